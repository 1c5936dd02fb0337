/*
 * Wraps org.json's opt getters so that every call also accepts a null object. Callers such as
 * WebActivity's bridge read page answers that may lack whole objects or fields.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Getters that never throw: a null object, a missing key or a value of another type gives 0,
 * false or null.
 */
public class JsonParser {

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null; without that check, optString
        // would turn JSON null into the text "null". Non-string values come back as text, so 123
        // gives "123".
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
