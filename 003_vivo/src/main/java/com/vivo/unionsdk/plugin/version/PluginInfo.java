/*
 * Stores and restores the plugin version of one SDK type as a JSON string with the keys "sdkType",
 * "version" and "versionName". serialize and deserialize undo each other, and a failure on either
 * side comes out as "" or null, never as an exception.
 */
package com.vivo.unionsdk.plugin.version;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Version of the SDK plugin of one SDK type, as stored by SdkPrefs.
 */
public class PluginInfo {
    public String sdkType;
    public int version;
    public String versionName;

    /**
     * org.json drops a key that is put with a null value, so a null sdkType or versionName is left
     * out and deserialize gives null back for it. A null info throws inside the try and yields "".
     */
    public static String serialize(PluginInfo info) {
        try {
            return new JSONObject().put("sdkType", info.sdkType).put("version", info.version)
                    .put("versionName", info.versionName).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null for an empty or unreadable value.
     */
    public static PluginInfo deserialize(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            PluginInfo info = new PluginInfo();
            info.sdkType = json.optString("sdkType", null);
            // A missing or unreadable "version" gives 0.
            info.version = json.optInt("version");
            info.versionName = json.optString("versionName", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
