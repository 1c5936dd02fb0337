/*
 * Turns a server JSON response into a BaseData whose code is the response's "code" and whose data
 * is a list of ShortcutMenuItem. Each object in the "data" array becomes one item with every field
 * copied by key.
 */
package com.vivo.unionsdk.shortcutmenu;

import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortcutMenuParser extends BaseJsonParser {
    @Override
    protected BaseData parseData(JSONObject jsonObject) {
        // The list is returned even when empty, so callers get a list rather than null when "data"
        // is missing or has no entries.
        List<ShortcutMenuItem> menuItems = new ArrayList<>();
        JSONArray json = JsonParser.getJSONArray(jsonObject, "data");
        if (json != null && json.length() > 0) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.optJSONObject(i);
                // Array entries that are not JSON objects are skipped instead of aborting the
                // whole parse.
                if (obj == null) {
                    continue;
                }
                ShortcutMenuItem menuItem = new ShortcutMenuItem();
                // Missing keys take whatever default JsonParser returns for that type.
                menuItem.setId(JsonParser.getLong(obj, "id"));
                menuItem.setType(JsonParser.getInt(obj, "type"));
                menuItem.setMenuName(JsonParser.getString(obj, "menuName"));
                menuItem.setMenuIcon(JsonParser.getString(obj, "menuIcon"));
                menuItem.setShowPriority(JsonParser.getInt(obj, "showPriority"));
                menuItem.setLinkAddr(JsonParser.getString(obj, "linkAddr"));
                menuItem.setGameCenterVersionRange(JsonParser.getString(obj, "gameCenterVersionRange"));
                menuItem.setGameCenterVersionExclude(JsonParser.getString(obj, "gameCenterVersionExclude"));
                menuItem.setEffectiveAfter(JsonParser.getLong(obj, "effectiveAfter"));
                menuItem.setEffectiveBefore(JsonParser.getLong(obj, "effectiveBefore"));
                menuItems.add(menuItem);
            }
        }
        BaseData baseData = new BaseData();
        baseData.setCode(JsonParser.getInt(jsonObject, "code"));
        // Items keep server order here. Filtering and sorting by priority are left to the caller.
        baseData.setData(menuItems);
        return baseData;
    }
}
