/*
 * Stores device ids as strings in the app-private "vivounionsdk_ids" shared preferences.
 */
package com.vivo.unionsdk.ids;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored device ids.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("vivounionsdk_ids", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}
