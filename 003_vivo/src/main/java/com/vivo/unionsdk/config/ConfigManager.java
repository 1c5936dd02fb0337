/*
 * Fetches the game's server-side config and stores every returned key in SdkPrefs common config;
 * reads go to SdkPrefs. fetch sends the package name to the config endpoint, and the parser keeps
 * only the response's "data" object. On success every key is written with optString, and then the
 * optional callback runs. A failure only logs, so stored values stay. Reads need
 * SdkConfig.appContext and fall back to the default without it.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.vivo.unionsdk.RequestUrls;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The channel's server-side config of a game. Fetched values are kept as the SDK's common config
 * (SdkPrefs), where the log upload reads its settings too.
 */
public class ConfigManager {
    /** Hours between two shortcut menu requests, unless the config says otherwise. */
    public static final long DEFAULT_CONTEXT_MENU_INTERVAL = 24;
    /**
     * Milliseconds per hour (3,600,000), so the default interval is 24 × 3,600,000 = 86,400,000
     * ms.
     */
    public static final long CONTEXT_MENU_INTERVAL_UNIT = 60 * 60 * 1000L;

    private static final ConfigManager INSTANCE = new ConfigManager();

    public interface ConfigCallback {
        void onConfigLoaded();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the config of the package; the callback, if any, runs on the main thread once the
     * values are stored. A failed load keeps the stored values and does not call back.
     */
    public void fetch(String pkgName, final ConfigCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pkgName", pkgName);
        HttpClient.request(RequestUrls.CONFIG, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData data) {
                // Null when the response has no "data" object, as built by the parser below.
                JSONObject values = (JSONObject) data.getData();
                Context context = SdkConfig.appContext;
                // Without values or a context nothing is stored, but the callback still runs
                // below.
                if (values != null && context != null) {
                    Iterator<String> keys = values.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns numbers and booleans into text, e.g. 12 is stored as
                        // "12".
                        SdkPrefs.getInstance(context).setCommonConfig(key, values.optString(key));
                    }
                }
                // A success always calls back, even when nothing was stored.
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                // A failure never calls back, so a caller that waits for onConfigLoaded waits on.
                LOG.e("ConfigManager", "fetch config failed: " + error);
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject json) {
                BaseData data = new BaseData();
                // Only this object becomes the payload; other fields of the response are dropped.
                data.setData(JsonParser.getJSONObject(json, "data"));
                return data;
            }
        });
    }

    public String getString(String key, String defValue) {
        Context context = SdkConfig.appContext;
        // Before init there is no context, so every key gives the default.
        return context == null ? defValue : SdkPrefs.getInstance(context).getCommonConfig(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return getString(key, defValue);
    }
}
