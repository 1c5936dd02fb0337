/*
 * Builds a report event and posts it to RequestUrls.REPORT through HttpClient. The short overloads
 * all end in the six-argument report, which copies the caller's map, adds the fixed fields and the
 * device ids from IdProvider, and logs the outcome by the event's "key". report(Context, String)
 * sends nothing; it only asks ConfigManager to fetch the game's config again.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.RequestUrls;
import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends events to the channel's report server. Each event carries its id under "key", the game's
 * package, the SDK version, the model and the device ids.
 */
public class ReportClient {
    private static final String TAG = "ReportClient";

    public static void report(Map<String, String> params, Context context) {
        // Defaults are sdkType 1, the context's own package, no user and no token.
        report(params, context, 1, context.getPackageName(), null, null);
    }

    public static void report(Map<String, String> params, Context context, int sdkType, String pkgName,
            String userId) {
        report(params, context, sdkType, pkgName, userId, null);
    }

    public static void report(Map<String, String> params, Context context, int sdkType, String pkgName,
            String userId, String authToken) {
        // Works on a copy, so the fields added below never show up in the caller's map.
        final Map<String, String> event = new HashMap<>(params);
        // The fixed fields are put after the caller's values, so a caller's own "pkgName",
        // "sdkType", "sdkVersion" or "model" is replaced. "userId" and "token" are replaced only
        // when they are given.
        event.put("pkgName", pkgName);
        event.put("sdkType", String.valueOf(sdkType));
        event.put("sdkVersion", SdkConstants.SDK_VERSION);
        event.put("model", Device.getProductName());
        if (userId != null) {
            event.put("userId", userId);
        }
        if (authToken != null) {
            event.put("token", authToken);
        }
        // Runs last, so it also overwrites any "vaid" or "oaid" the caller passed.
        IdProvider.appendIds(event, context);
        HttpClient.request(RequestUrls.REPORT, event, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData data) {
                LOG.d(TAG, "reported " + event.get("key"));
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(TAG, "report " + event.get("key") + " failed: " + error);
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject json) {
                return new BaseData();
            }
        });
    }

    /**
     * An event with its values, sent as a JSON array under "values".
     */
    public static void report(Context context, String eventId, String... values) {
        Map<String, String> params = new HashMap<>();
        params.put("key", eventId);
        // Example: report(context, "288", "a", "b") sends key "288" and values ["a","b"] as one
        // JSON string; no values give "[]".
        params.put("values", new JSONArray(java.util.Arrays.asList(values)).toString());
        report(params, context);
    }

    /**
     * The service app says the tracking config of a game changed: the config is fetched again.
     */
    public static void report(Context context, String pkgName) {
        ConfigManager.getInstance().fetch(pkgName, null);
    }
}
