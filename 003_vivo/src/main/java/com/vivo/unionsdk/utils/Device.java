/*
 * Resolves the device's OAID and VAID ids, either from values cached in PrefsStore, from the host
 * app through MiitIds, or in-process through MiitHelper. needHostGetDeviceId decides between host
 * and in-process lookup by parsing the host version, and PrivacyManager consent must be passed
 * before any in-process fetch. The static sIdInfo holds the last in-process result and is shared
 * by the synchronous and callback paths, with MiitHelper's updater writing it.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.client.internal.HostInfoManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.ids.PrefsStore;
import com.vivo.unionsdk.ids.IdInfoImpl;
import com.vivo.unionsdk.open.AppIdsUpdater;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.manager.PrivacyManager;

public class Device {
    public static final String TAG = "Device";
    private static String sImei = "";
    private static String sProductName = "";
    private static final String CONFIG_KEY_VERSION_VIVO_SUPPORT_VAID = "vivoVaidVersion";
    private static final String CONFIG_KEY_VERSION_THIRD_SUPPORT_VAID = "thirdVaidVersion";
    /**
     * Volatile so a value written by an updater callback on another thread is seen by later
     * readers.
     */
    private static volatile IdInfo sIdInfo;

    /**
     * Example: a non-vivo device on SDK 28 with no config value compares 28 >= 29 and returns
     * false.
     */
    public static boolean isSupportVaid() {
        if (Helpers.isVivoMobile()) {
            String version = ConfigManager.getInstance().getString(CONFIG_KEY_VERSION_VIVO_SUPPORT_VAID, "");
            // Config can override the minimum SDK level. With no valid saved value, vivo devices
            // need at least 26 (O).
            int savedVersion = Helpers.stringToInt(version, Build.VERSION_CODES.O);
            return Build.VERSION.SDK_INT >= savedVersion;
        } else {
            String version = ConfigManager.getInstance().getString(CONFIG_KEY_VERSION_THIRD_SUPPORT_VAID, "");
            // Other devices need at least 29 (Q) unless config says otherwise.
            int savedVersion = Helpers.stringToInt(version, Build.VERSION_CODES.Q);
            return Build.VERSION.SDK_INT >= savedVersion;
        }
    }

    /**
     * An empty result is not cached, so it is fetched again on the next call.
     */
    public static String getProductName() {
        if (TextUtils.isEmpty(sProductName)) {
            sProductName = Helpers.getProductName();
        }
        return sProductName;
    }

    public static boolean needHostGetDeviceId() {
        String hostVersion;
        try {
            hostVersion = HostInfoManager.getInstance().getHostVersion();
            if (TextUtils.isEmpty(hostVersion)) {
                return false;
            }
            hostVersion = hostVersion.replace(".", "");
        } catch (Throwable e) {
            LOG.d(TAG, "needHostGet", e);
            return false;
        }
        try {
            long version = Long.parseLong(hostVersion);
            // Only hosts from version 4771 on can provide the device ids themselves
            if (version < 4771L) {
                return false;
            }

            LOG.d(TAG, "needHostGet, host can");
            return true;
        } catch (Throwable e) {
            LOG.e(TAG, "needHostGet", e);
            return false;
        }
    }

    /**
     * Stored ids win: if either oaid or vaid was saved, a new IdInfoImpl with both values is
     * returned, one of which may be empty.
     */
    public static IdInfo getDeviceAvalidIds(Context context) {
        IdInfo idInfo = null;

        try {
            PrefsStore store = new PrefsStore(context);
            String oaid = store.getString("oaid", "");
            String vaid = store.getString("vaid", "");
            if (TextUtils.isEmpty(vaid) && TextUtils.isEmpty(oaid)) {
                if (needHostGetDeviceId()) {
                    // Ids from the host are returned without being written to the store.
                    return MiitIds.getDeviceAvalidIds(context);
                } else {
                    idInfo = getDeviceAvalidIdsInner(context);
                    if (idInfo != null) {
                        store = new PrefsStore(context);
                        store.putString("vaid", idInfo.getVaid());
                        // Only an IdInfoImpl exposes an oaid, so other IdInfo results cache just
                        // the vaid.
                        if (idInfo instanceof IdInfoImpl) {
                            store.putString("oaid", ((IdInfoImpl) idInfo).getOaid());
                        }
                        return idInfo;
                    } else {
                        return null;
                    }
                }
            } else {
                IdInfoImpl tempInfo = new IdInfoImpl();
                tempInfo.setOaid(oaid);
                tempInfo.setVaid(vaid);
                return tempInfo;
            }
        } catch (Throwable e) {
            LOG.e(TAG, "getDeviceAvalidIds Exception : " + e.toString());
            // Holds the in-process result if the failure came after it was fetched, otherwise
            // null.
            return idInfo;
        }
    }

    private static IdInfo getDeviceAvalidIdsInner(Context context) {
        if (!PrivacyManager.getInstance().isPassed()) {
            LOG.d(TAG, "getDeviceAvalidIds, not agree privacy, return");
            // Without consent no fetch starts, but ids fetched earlier in this process are still
            // returned.
            return sIdInfo;
        } else {
            LOG.d(TAG, "getDeviceAvalidIdsInner, host not can, use inner");
            // A fetch runs only while nothing is cached and the SDK level supports VAID, so a
            // successful result is fetched once per process.
            if (sIdInfo == null && isSupportVaid()) {
                (new MiitHelper(new AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(IdInfo idInfo) {
                        Device.sIdInfo = idInfo;
                    }
                })).getDeviceIds(context);
            }
            // Returns whatever sIdInfo holds once getDeviceIds returns, which may still be null if
            // the updater has not run yet.
            return sIdInfo;
        }
    }

    /**
     * Unlike getDeviceAvalidIds, this path neither reads nor writes the stored ids.
     */
    public static void getDeviceIdsWithCallback(final Context context, final AppIdsUpdater callback) {
        try {
            if (needHostGetDeviceId()) {
                MiitIds.getDeviceIdsWithCallback(context, callback);
                LOG.d(TAG, "getDeviceIdsWithCallback, host can");
                return;
            }
            if (PrivacyManager.getInstance().isPassed()) {
                if (sIdInfo == null && isSupportVaid()) {
                    (new MiitHelper(new AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(IdInfo idInfo) {
                            Device.sIdInfo = idInfo;
                            if (callback != null) {
                                callback.OnIdsAvalid(idInfo);
                            }

                        }
                    })).getDeviceIds(context);
                } else if (callback != null) {
                    // Already cached or unsupported: the callback gets sIdInfo at once, which is
                    // null when VAID is unsupported and nothing was fetched.
                    callback.OnIdsAvalid(sIdInfo);
                }
            } else {
                LOG.d(TAG, "getDeviceIdsWithCallback, not agree privacy, return");
                if (callback != null) {
                    callback.OnIdsAvalid(sIdInfo);
                }
            }
        } catch (Throwable e) {
            LOG.e(TAG, "getDeviceIdsWithCallback", e);
            if (callback != null) {
                // Any failure on this path ends with the callback receiving null.
                callback.OnIdsAvalid(null);
            }
        }

    }

}
