/*
 * Counts SDK crashes per day and per version in SdkPrefs, reports crash logs, and marks a plugin
 * version as crashed after repeated fatal crashes. init loads the stored counters or starts fresh
 * ones, and releases a rollback older than seven days. recordCrash initializes lazily through
 * ensureInitialized, updates the counters, may mark the version crashed, and persists the result
 * after each crash.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.dynamic.client.internal.HostInfoManager;
import com.vivo.unionsdk.plugin.store.PluginStore;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONObject;

public class CrashManager {
    /**
     * In-memory copy of the persisted counters; null until init runs.
     */
    private CrashInfo crashInfo;
    private Context context;

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Marks the current version as crashed once it has had more than five fatal crashes.
    private void reportCrash() {
        // In the built-in, non-dynamic SDK version only a log line is written. Elsewhere the
        // version is marked on the sixth fatal crash (versionCount 6 > 5), and the rollback time
        // and version are recorded.
        if (!Helpers.isDynamicEnv() && TextUtils.equals(SdkConstants.SDK_VERSION, this.crashInfo.version)) {
            LOG.e("CrashManager", "origin version crashed");
        } else if (this.crashInfo.versionCount > 5 && !PluginStore.getInstance(this.context).isCrashedVersion(this.crashInfo.version)) {
            PluginStore.getInstance(this.context).addCrashedVersion(this.crashInfo.version);
            SdkPrefs.getInstance(this.context).setLastRollbackDay(System.currentTimeMillis());
            SdkPrefs.getInstance(this.context).setLastRollbackVersion(this.crashInfo.version);
            StabilityReporter.reportPluginVersion(this.context, 2, this.crashInfo.version);
        }
    }

    /**
     * recordCrash can run before init; in the dynamic environment the host's context is borrowed.
     * A false result leaves the crash unrecorded.
     */
    private boolean ensureInitialized() {
        if (this.context == null) {
            if (Helpers.isDynamicEnv()) {
                this.context = HostInfoManager.getInstance().getContext();
            }

            if (this.context == null) {
                LOG.e("CrashManager", "check init failure, context is null");
                return false;
            }

            this.init(this.context);
        }

        return true;
    }

    /**
     * Stored counters are dropped when they cannot be parsed or belong to another day or version.
     */
    public void init(Context context) {
        this.context = context;
        this.crashInfo = CrashInfo.fromJson(SdkPrefs.getInstance(context).getCrashCount());
        // Crash info is kept per day and per version.
        long today = System.currentTimeMillis() / 86400000L;
        // Day index is milliseconds divided by 86400000; for example, 90000000 ms gives day 1.
        if (this.crashInfo == null || this.crashInfo.day != today || !TextUtils.equals(SdkConstants.SDK_VERSION, this.crashInfo.version)) {
            this.crashInfo = null;
        } else {
            LOG.d("CrashManager", "load crash info : " + this.crashInfo);
        }

        if (this.crashInfo == null) {
            this.crashInfo = new CrashInfo();
            this.crashInfo.day = System.currentTimeMillis() / 86400000L;
            this.crashInfo.version = SdkConstants.SDK_VERSION;
        }

        // The stored rollback "day" is really a millisecond timestamp, with 0 meaning no rollback;
        // 604800000 ms is seven days.
        if (SdkPrefs.getInstance(context).getLastRollbackDay() != 0L) {
            // Seven days after a rollback, release the rolled-back version and clear the record.
            if (System.currentTimeMillis() - SdkPrefs.getInstance(context).getLastRollbackDay() > 604800000L) {
                PluginStore.getInstance(context).rollbackVersion(SdkPrefs.getInstance(context).getLastRollbackVersion());
                SdkPrefs.getInstance(context).setLastRollbackDay(0L);
                SdkPrefs.getInstance(context).setLastRollbackVersion("");
                if (!TextUtils.equals(this.crashInfo.version, SdkConstants.SDK_VERSION)) {
                    return;
                }

                this.crashInfo = new CrashInfo();
                this.crashInfo.day = System.currentTimeMillis() / 86400000L;
                this.crashInfo.version = SdkConstants.SDK_VERSION;
                // Fresh, zeroed counters are written back after the rollback record is cleared.
                SdkPrefs.getInstance(this.context).setCrashCountNew(CrashInfo.toJson(this.crashInfo));
            }

        }
    }

    /**
     * SdkRethrowException passes straight through, unrecorded. Other errors are unwrapped to their
     * root cause before logging.
     */
    public void recordCrash(Throwable e, boolean fatal) {
        if (e instanceof SdkRethrowException) {
            throw (SdkRethrowException) e;
        } else {
            LOG.e("CrashManager", "sdk crashed, fatal=" + fatal, e);
            if (this.ensureInitialized()) {
                while (e.getCause() != null) {
                    e = e.getCause();
                }

                String log = LOG.getStackTraceString(e);
                // count rises on every crash, while versionCount rises only on fatal ones.
                this.crashInfo.count += 1;
                // At most ten crash logs are reported.
                if (this.crashInfo.report < 10) {
                    this.crashInfo.report += 1;
                    StabilityReporter.reportBrokenLog(this.context, log);
                }

                if (fatal) {
                    this.crashInfo.versionCount += 1;
                    this.reportCrash();
                }

                // Persisted on each call, so counts survive a restart on the same day.
                SdkPrefs.getInstance(this.context).setCrashCount(CrashInfo.toJson(this.crashInfo));
            }

        }
    }

    /**
     * count holds all crashes, report the logs sent, day the day index, and versionCount the fatal
     * crashes of this version.
     */
    private static class CrashInfo {
        public int count;
        public int report;
        public long day;
        public String version;
        public int versionCount;

        private CrashInfo() {
        }

        /**
         * Returns null for empty input or any missing key or parse error, which init treats as
         * having no record.
         */
        public static CrashInfo fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                try {
                    CrashInfo info = new CrashInfo();
                    JSONObject jsonObject = new JSONObject(json);
                    info.day = jsonObject.getLong("day");
                    info.report = jsonObject.getInt("report");
                    info.count = jsonObject.getInt("count");
                    info.version = jsonObject.getString("version");
                    info.versionCount = jsonObject.getInt("versionCount");
                    return info;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        /**
         * A null info or a JSON error gives null.
         */
        public static String toJson(CrashInfo info) {
            if (info == null) {
                return null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("day", info.day);
                    jsonObject.put("report", info.report);
                    jsonObject.put("count", info.count);
                    jsonObject.put("version", info.version);
                    jsonObject.put("versionCount", info.versionCount);
                    return jsonObject.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }

        @Override
        public String toString() {
            return "CrashInfo{count=" + this.count + ", report=" + this.report + ", day=" + this.day + ", version='" + this.version + '\'' + ", versionCount=" + this.versionCount + '}';
        }
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CrashManager INSTANCE = new CrashManager();
    }
}
