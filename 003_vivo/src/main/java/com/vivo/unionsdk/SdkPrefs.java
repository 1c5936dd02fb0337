/*
 * Stores the SDK's small state values in one private SharedPreferences file, reached through a
 * process-wide singleton. These values are the user id, channel info and its verify state, config
 * values and timestamps, plugin version sets and info, crash counts, rollback markers and privacy
 * flags. Each public getter or setter builds its key from a fixed constant, sometimes followed by
 * a suffix such as an app id, sdkType or method name, and passes it to a few private helpers.
 * Writes are applied at once unless a batch is open: beginBatch creates one shared editor that the
 * put helpers fill, and the outermost endBatch applies it. Every beginBatch therefore needs a
 * matching endBatch. Reads always go to the stored file, so they do not see writes still waiting
 * in an open batch.
 */
package com.vivo.unionsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.unionsdk.plugin.version.PluginInfo;
import com.vivo.unionsdk.utils.Helpers;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public class SdkPrefs
{
    // 存储 名字
    private static final String PREFS_NAME = "prefs_vivounionsdk";
    private static final String USER_ID = "prefs.UserId";
    // 激活上报标记 前缀
    private static final String REPORT_ACTIVATE = "prefs.ReportActivate.";
    // 渠道信息
    private static final String CHANNEL_INFO = "prefs.channelInfo";
    // channelInfo 的验签结果
    private static final String CHANNEL_INFO_VERIFY_STATE = "prefs.channelInfoVerifyState";
    // 通用配置 前缀
    private static final String COMMON_CONFIG = "prefs.commonConfig.";
    // 配置最后一次更新时间
    private static final String CONFIG_LAST_UPDATE = "prefs.configLastUpdate.";
    private static final String CONTEXT_MENU_LAST_UPDATE = "prefs.contextMenuLastUpdate.";
    private static final String FINGER_OUTERCODE = "prefs.fingerOuterCode";
    // SDK更新版本
    private static final String SDK_UPDATE_VERSION = "prefs.sdkUpdateVersion.";
    // 撤销版本
    private static final String SDK_REVOKED_VERSIONS = "prefs.sdkRevokedVersions.";
    /**
     * Prefix key; the plugin's sdkType is appended, so each sdkType has its own serialized entry.
     */
    private static final String SDK_VERSION_INFO = "prefs.sdkVersionInfo.";
    // 崩溃数量
    private static final String CRASH_COUNT = "prefs.crashCount";
    // 动态环境下崩溃数量 key 的后缀
    private static final String CRASH_COUNT_NEW_SUFFIX = "_New";
    private static final String LOG_REPORT_INFO = "prefs.logReportInfo";
    private static final String LAST_ROLLBACK_DAY = "prefs.lastRollbackDay";
    private static final String LAST_ROLLBACK_VERSION = "prefs.lastRollbackVersion";
    private static final String LAST_MOBDOWN_TIME = "prefs.lastMobDownTime";

    /**
     * Prefix key; the method name passed to the privacy methods is appended, giving one consent
     * flag per method.
     */
    private static final String PRIVACY_AGREE = "prefs.privacyAgree.";
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static SdkPrefs instance;
    @SuppressLint("CommitPrefEdits")
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Number of beginBatch calls not yet closed by endBatch; the shared editor is applied only
     * when this falls back to zero.
     */
    private int batchDepth = 0; // 批量操作模式的深度

    private SdkPrefs(Context context)
    {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a short-lived Activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SdkPrefs getInstance(Context context)
    {
        // Only the first caller's context is used; the context argument of later calls is ignored.
        if (instance == null)
        {
            instance = new SdkPrefs(context);
        }

        return instance;
    }

    /**
     * Outside a batch, each call opens its own editor and applies it asynchronously. Inside a
     * batch, the value waits in the shared editor until the outermost endBatch.
     */
    private void setLong(String key, long val)
    {
        if (editor == null)
        {
            prefs.edit().putLong(key, val).apply();
        }
        else
        {
            editor.putLong(key, val);
        }
    }

    private long getLong(String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    private boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    private String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    private void putString(String key, String value)
    {
        putStringCommit(key, value, false);
    }

    // isSync 为 true 时同步 commit，否则异步 apply；批量模式下只写入 editor
    @SuppressLint("ApplySharedPref")
    private void putStringCommit(String key, String value, boolean isSync)
    {
        if (editor == null)
        {
            if (isSync)
            {
                // commit blocks until the value is written to storage, while apply only queues the
                // write. Even with isSync true, a write made inside a batch is not committed here;
                // it waits for endBatch.
                prefs.edit().putString(key, value).commit();
            }
            else
            {
                prefs.edit().putString(key, value).apply();
            }
        }
        else
        {
            editor.putString(key, value);
        }
    }

    private void putBoolean(String key, boolean value)
    {
        if (editor == null)
        {
            prefs.edit().putBoolean(key, value).apply();
        }
        else
        {
            editor.putBoolean(key, value);
        }
    }

    private int getInt(String key, int defValue)
    {
        return prefs.getInt(key, defValue);
    }

    private void putInt(String key, int value)
    {
        if (editor == null)
        {
            prefs.edit().putInt(key, value).apply();
        }
        else
        {
            editor.putInt(key, value);
        }
    }

    private void putStringSet(String key, Set<String> values) {
        if (editor == null) {
            prefs.edit().putStringSet(key, values).apply();
        } else {
            editor.putStringSet(key, values);
        }
    }

    /**
     * Takes no part in batching: removal is applied at once on a fresh editor even while a batch
     * is open. The contains check skips opening an editor when the key is absent.
     */
    private void remove(final String key) {
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Starts a batch: writes go to one shared editor until the matching
     * outermost {@link #endBatch()}. Batches can be nested.
     */
    @SuppressLint("CommitPrefEdits")
    public void beginBatch() {
        // Nested calls reuse the editor created by the first call.
        if (editor == null) {
            editor = prefs.edit();
        }
        batchDepth++;
    }

    /**
     * Ends a batch; the outermost call applies the collected writes.
     */
    public void endBatch() {
        // Example: beginBatch, beginBatch gives depth 2. The first endBatch leaves depth 1 and
        // applies nothing; the second reaches 0, applies every collected write and drops the
        // editor.
        batchDepth--;
        if (editor != null && batchDepth == 0) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * The key is the prefix plus appId; for appId "123" it is "prefs.ReportActivate.123".
     * defaultReport is returned when that key has never been stored.
     */
    public boolean isReportActivate(String appId, boolean defaultReport) {
        return getBoolean(REPORT_ACTIVATE + appId, defaultReport);
    }

    public void setUserId(String value) {
        putString(USER_ID, value);
    }

    public String getUserId() {
        return getString(USER_ID, null);
    }
    
    public String getChannelInfo() {
        return getString(CHANNEL_INFO, null);
    }

    public void setChannelInfo(String value) {
        putString(CHANNEL_INFO, value);
    }

    public void setChannelInfoVerifyState(int state){
        putInt(CHANNEL_INFO_VERIFY_STATE, state);
    }

    public int getChannelInfoVerifyState(){
        return getInt(CHANNEL_INFO_VERIFY_STATE, 0);
    }

    /**
     * Uses the caller's key as is, with no prefix; getFlag reads the same raw key and defaults to
     * false.
     */
    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getFlag(String key){
        return getBoolean(key, false);
    }

    public void setCommonConfig(String key, String value) {
        // A null or empty key is ignored, so nothing is ever stored under the bare prefix.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        putString(COMMON_CONFIG + key, value);
    }

    public String getCommonConfig(String key, String defValue) {
        return getString(COMMON_CONFIG + key, defValue);
    }

    public void setConfigLastUpdate(long lastUpdate) {
        setLong(CONFIG_LAST_UPDATE, lastUpdate);
    }

    public long getConfigLastUpdate() {
        return getLong(CONFIG_LAST_UPDATE, 0);
    }

    public void setContextMenuLastUpdate(long lastUpdate) {
        setLong(CONTEXT_MENU_LAST_UPDATE, lastUpdate);
    }

    public long getContextMenuLastUpdate() {
        return getLong(CONTEXT_MENU_LAST_UPDATE, 0);
    }

    public void setFingerOuterCode(String outerCode) {
        // 同步写入
        putStringCommit(FINGER_OUTERCODE, outerCode, true);
    }

    public String getFingerOuterCode() {
        return getString(FINGER_OUTERCODE, null);
    }

    public void setSdkUpdateVersions(Set<String> versions) {
        putStringSet(SDK_UPDATE_VERSION, versions);
    }

    public Set<String> getSdkUpdateVersions() {
        // When the key is absent, a new empty set is returned instead of null.
        return prefs.getStringSet(SDK_UPDATE_VERSION, new HashSet<String>());
    }

    public void setSdkRevokedVersions(Set<String> versions){
        putStringSet(SDK_REVOKED_VERSIONS, versions);
    }

    public Set<String> getSdkRevokedVersions() {
        return prefs.getStringSet(SDK_REVOKED_VERSIONS, new HashSet<String>());
    }

    public void setSdkVersionInfo(PluginInfo info){
        // info must be non-null, because its sdkType forms the key and the whole object is stored
        // as a serialized string.
        putString(SDK_VERSION_INFO + info.sdkType, PluginInfo.serialize(info));
    }

    public PluginInfo getSdkVersionInfo(String sdkType){
        // A missing entry reaches deserialize as an empty string.
        return PluginInfo.deserialize(getString(SDK_VERSION_INFO + sdkType, ""));
    }

    public void removeSdkVersionInfo(String sdkType){
        remove(SDK_VERSION_INFO + sdkType);
    }

    /**
     * The key depends on Helpers.isDynamicEnv: "prefs.crashCount_New" in a dynamic environment,
     * otherwise "prefs.crashCount". This keeps two separate counters, each read back as "" when
     * unset.
     */
    public String getCrashCount() {
        String key = CRASH_COUNT;
        if (Helpers.isDynamicEnv()) {
            key = CRASH_COUNT + CRASH_COUNT_NEW_SUFFIX;
        }
        return getString(key, "");
    }

    public void setCrashCount(String value) {
        String key = CRASH_COUNT;
        if (Helpers.isDynamicEnv()) {
            key = CRASH_COUNT + CRASH_COUNT_NEW_SUFFIX;
        }
        putString(key, value);
    }

    public void setCrashCountNew(String value) {
        // Unlike setCrashCount, this always writes the "_New" key, whatever the environment.
        putString(CRASH_COUNT + CRASH_COUNT_NEW_SUFFIX, value);
    }

    public String getLogReportInfo() {
        return getString(LOG_REPORT_INFO, "");
    }

    public void setLogReportInfo(String value) {
        putString(LOG_REPORT_INFO, value);
    }

    public long getLastRollbackDay() {
        // Any Throwable from the read is swallowed and 0 is returned, for example when a value of
        // another type is stored under this key.
        try {
            return getLong(LAST_ROLLBACK_DAY, 0L);
        } catch (Throwable e) {
        }

        return 0L;
    }

    public void setLastRollbackDay(long value) {
        // Failures while storing are swallowed, so the caller is never told that the write did not
        // happen.
        try {
            setLong(LAST_ROLLBACK_DAY, value);
        } catch (Throwable e) {
        }
    }

    public String getLastRollbackVersion() {
        return getString(LAST_ROLLBACK_VERSION, "");
    }

    public void setLastRollbackVersion(String value) {
        putString(LAST_ROLLBACK_VERSION, value);
    }

    public long getLastMobDownTime() {
        // Like getLastRollbackDay, this returns 0 both when the value is unset and when reading it
        // fails.
        try {
            return getLong(LAST_MOBDOWN_TIME, 0L);
        } catch (Throwable e) {
        }
        return 0L;
    }
    public void setLastMobDownTime(long value) {
        try {
            setLong(LAST_MOBDOWN_TIME, value);
        } catch (Throwable e) {
        }
    }

    public boolean getPrivacyAgree(String method, boolean defValue) {
        return getBoolean(PRIVACY_AGREE + method, defValue);
    }

    public void setPrivacyAgree(String method) {
        // Only ever records true. getPrivacyAgree returns the caller's default until this has been
        // called for the same method name.
        putBoolean(PRIVACY_AGREE + method, true);
    }
}
