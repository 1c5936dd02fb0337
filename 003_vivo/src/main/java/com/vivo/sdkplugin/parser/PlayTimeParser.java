/*
 * Fills an AuthenticResult from the response's "data" object. The field names differ between the
 * two: code comes from "accountType", status from "timeAvailable", url from "quitWarnPrompt" and
 * message from "uuid". When "data" is absent, an empty result is returned rather than null.
 */
package com.vivo.sdkplugin.parser;

import com.vivo.sdkplugin.model.AuthenticResult;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONObject;

public class PlayTimeParser extends BaseJsonParser {
    @Override
    protected BaseData parseData(JSONObject json) {
        AuthenticResult result = new AuthenticResult();
        JSONObject data = JsonParser.getJSONObject(json, "data");
        if (data != null) {
            result.setCode(JsonParser.getInt(data, "accountType"));
            result.setTimeUpPrompt(JsonParser.getString(data, "timeUpPrompt"));
            result.setStatus(JsonParser.getInt(data, "timeAvailable"));
            result.setUrl(JsonParser.getString(data, "quitWarnPrompt"));
            result.setMessage(JsonParser.getString(data, "uuid"));
            result.setGameType(JsonParser.getInt(data, "gameType"));
            result.setInterval(JsonParser.getInt(data, "interval"));
        }
        return result;
    }
}
