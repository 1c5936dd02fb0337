/*
 * Builds a key/value map for each stability event and passes it to ReportClient.report, with the
 * "key" entry naming the event id. Numeric values are sent as decimal strings.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.report.ReportClient;

import java.util.HashMap;

public class StabilityReporter {
    /**
     * Sends the full stack trace text under "broken_log".
     */
    public static void reportBrokenLog(Context context, String log) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9047");
        map.put("broken_log", log);
        ReportClient.report(map, context);
    }

    /**
     * Only loadTimeMain and loadTimeTotal are sent; the init times in LoadTime are not.
     */
    public static void reportLoadTime(Context context, int updateState, LoadTime loadTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9045");
        map.put("update_result", String.valueOf(updateState));
        map.put("load_time", String.valueOf(loadTime.loadTimeMain));
        map.put("total_load_time", String.valueOf(loadTime.loadTimeTotal));
        ReportClient.report(map, context);
    }

    /**
     * CrashManager calls this with type 2 when it marks a version as crashed.
     */
    public static void reportPluginVersion(Context context, int type, String version) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9048");
        map.put("plugin_type", String.valueOf(type));
        map.put("plugin_version", version);
        ReportClient.report(map, context);
    }

    /**
     * updateResult and updateSource are sent as strings alongside the version.
     */
    public static void reportUpdateResult(Context context, int updateResult, String updateVersion, int updateSource) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9046");
        map.put("update_result", String.valueOf(updateResult));
        map.put("update_version", updateVersion);
        map.put("update_source", String.valueOf(updateSource));
        ReportClient.report(map, context);
    }

    /**
     * Sends only the version under event "9052".
     */
    public static void reportUpdateVersion(Context context, String version) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9052");
        map.put("update_version", version);
        ReportClient.report(map, context);
    }

    /**
     * version is sent as "update_version", result as "result", and errorCode as "reason".
     */
    public static void reportUpdateFailure(Context context, int result, int errorCode, String version) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "9051");
        map.put("update_version", version);
        map.put("result", String.valueOf(result));
        map.put("reason", String.valueOf(errorCode));
        ReportClient.report(map, context);
    }

    /**
     * Timing holder for load reporting; toString exists for logging.
     */
    public static class LoadTime {
        public long initTimeMain;
        public long initTimeTotal;
        public long loadTimeMain;
        public long loadTimeTotal;

        @Override
        public String toString() {
            return "LoadTime{loadTimeTotal=" + this.loadTimeTotal + ", loadTimeMain=" + this.loadTimeMain + ", initTimeTotal=" + this.initTimeTotal + ", initTimeMain=" + this.initTimeMain + '}';
        }
    }
}
