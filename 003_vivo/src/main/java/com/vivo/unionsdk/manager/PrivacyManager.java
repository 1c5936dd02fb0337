/*
 * Holds the privacy-consent state in one process-wide instance and runs the work that follows
 * consent. reportPassed marks consent and sends one of two reports depending on PrivacyChecker.
 * When the check fails it also tells UnionManager, and in either case it then calls doPassAction.
 * doPassAction fetches config, may preload plugins on non-vivo devices, and on vivo devices
 * schedules a shortcut request. The fields passed, passType and sdkType are shared between the
 * setters and reportPassed.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.plugin.loader.preload.PluginPreloader;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.report.ReportClient;

import java.util.HashMap;

public class PrivacyManager {

    /**
     * Starts true, and reportPassed sets it true again; while it is true, setPassType changes
     * nothing.
     */
    private boolean passed = true; // 默认是通过的
    private int passType = 1;
    /**
     * Passed to PrivacyChecker and to the report in reportPassed; once it holds -1, setPassed no
     * longer changes it.
     */
    private int sdkType = 1;

    public static PrivacyManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Chooses one of two config keys by device type. When the config callback fires, it stores
     * under that same key in SdkPrefs whether this device is listed. Example: a list "A1,all"
     * gives true on any device; an empty or missing list gives false.
     */
    private void loadModelConfig(Context context) {
        final String modelList = Helpers.isVivoMobile() ? "H5ModelList" : "APKModelList";
        ConfigManager.getInstance().fetch(context.getPackageName(), new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded() {
                String models = ConfigManager.getInstance().getString(modelList, "");
                boolean isCurrentModel = !TextUtils.isEmpty(models) && (models.contains("all") || models.contains(Device.getProductName()));
                SdkPrefs.getInstance(context).setBoolean(modelList, isCurrentModel);
            }
        });
    }

    public boolean isPassed() {
        return passed;
    }

    /**
     * passed is always overwritten, but sdkType only while it is not -1, so a -1 set earlier
     * stays.
     */
    public void setPassed(boolean passed, int sdkType) {
        this.passed = passed;
        if (this.sdkType == -1) {
            // ignore
        } else {
            this.sdkType = sdkType;
        }
    }

    public void reportPassed(Context context) {
        passed = true;
        Context appContext = context.getApplicationContext();
        // A passing check sends the "108" report with the app context and type 1; a failing one
        // sends "142" with passType and the current sdkType.
        if (PrivacyChecker.getInstance().check(context, sdkType)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("startTime", String.valueOf(System.currentTimeMillis()));
            map.put("key", "108");
            map.put("value", "--");
            ReportClient.report(map, appContext, 1, appContext.getPackageName(), null);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", "142");
            map.put("value", String.valueOf(passType));
            ReportClient.report(map, context, sdkType, context.getPackageName(), null);
        }
        // The check runs again here; when it fails, UnionManager stops its session monitor and
        // clears shortcuts, and doPassAction still runs below.
        if (!PrivacyChecker.getInstance().check(context, sdkType)) {
            UnionManager.getInstance().onPrivacyRejected();
        }
        LOG.d("PrivacyManager", "doPassAction is pass..");
        doPassAction(context);
    }

    /**
     * Records the type only while consent is not passed; with the default passed = true the call
     * is ignored.
     */
    public void setPassType(int passType) {
        if (passed) {
            return;
        }
        this.passType = passType;
    }

    public void doPassAction(Context context) {
        if (context == null) {
            LOG.e("PrivacyManager", "doPassAction, context is null!");
            return;
        }
        LOG.setLog(context);
        loadModelConfig(context);
        // Both values have defaults: a missing "useSdkLoad" reads as "1", and a missing
        // "loadMinVer" reads as "23" and is parsed with 23 as the fallback. Example: on API 30
        // with no config, a third-party app on a non-vivo device preloads plugins.
        boolean useSdkLoad = TextUtils.equals("1", ConfigManager.getInstance().getString("useSdkLoad", "1"));
        int loadMinVer = Helpers.stringToInt(ConfigManager.getInstance().getString("loadMinVer", String.valueOf(23)), 23);
        boolean isThirdApp = Helpers.isThirdApp();
        if (isThirdApp && useSdkLoad && Build.VERSION.SDK_INT >= loadMinVer) {
            if (!Helpers.isVivoMobile()) {
                PluginPreloader.preload(context);
            }
        }
        LOG.d("PrivacyManager", "doPassAction, request config, isVivoMobile:" + Helpers.isVivoMobile());
        boolean isVivoMobile = Helpers.isVivoMobile();
        if (isVivoMobile) {
            // On vivo devices the shortcut request runs on the UI thread after 300 ms, and only
            // while UnionManager has no shortcut request on record, so a request already made is
            // not repeated.
            ThreadUtils.runOnUiThread(300, new SafetyTask() {
                @Override
                public void doTask() {
                    LOG.d("PrivacyManager", "setDynamicShortcuts mHasSetDynamicShortcuts " + UnionManager.getInstance().dynamicShortcuts);
                    if (UnionManager.getInstance().dynamicShortcuts == null) {
                        UnionManager.getInstance().setDynamicShortcuts(context, true, new DynamicShortcutsCallback() {
                            @Override
                            public void onDynamicShortcutsStatus(int code) {
                                LOG.d("PrivacyManager", "setDynamicShortcuts onDynamicShortcutsStatus " + code);
                            }
                        });
                        LOG.d("PrivacyManager", "setDynamicShortcuts visibility true");
                    }
                }
            });
        }
    }

    /**
     * The instance is created when getInstance first loads this holder class, and the JVM
     * initializes the class once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final PrivacyManager instance = new PrivacyManager();
    }
}
