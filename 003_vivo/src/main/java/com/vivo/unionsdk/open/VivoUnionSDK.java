/*
 * Static entry point for games. Most methods forward straight to the single ISdkClient that
 * PluginClassLoaderManager supplies when this class loads. getRealNameInfo instead wraps its
 * callback in a named SdkCall and lets HandlerFactory pick a handler for it. onPrivacyAgreed
 * writes prefs and calls PrivacyManager directly, and reportRoleInfo builds a map for
 * ReportClient.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.manager.PrivacyManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.sdkcall.handler.HandlerFactory;
import com.vivo.unionsdk.utils.Helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry for games. It holds the program's one client and hands each call to it.
 */
public class VivoUnionSDK {
    /**
     * Fixed when the class loads. PluginClassLoaderManager always returns the same
     * GenericPhoneClient, so every call uses one client.
     */
    private static final ISdkClient sClient = PluginClassLoaderManager.getInstance().getUnionApi();

    public static void initSdk(Context context, String appId, boolean isDebug) {
        // Only the debug flag is passed. App type is left out, and no init callbacks are given.
        Map<String, String> config = new HashMap<>();
        config.put(VivoConfigInfo.KEY_DEBUG, String.valueOf(isDebug));
        sClient.initSdk(context, appId, config, null, null);
    }

    /**
     * The player agreed to the privacy policy: it is stored for the game and the privacy pass runs.
     */
    public static void onPrivacyAgreed(Activity activity) {
        // The agreement is recorded under the game's package name before PrivacyManager's pass
        // runs.
        SdkPrefs.getInstance(activity).setPrivacyAgree(activity.getPackageName());
        PrivacyManager.getInstance().reportPassed(activity);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sClient.registerAccountCallback(activity, callback);
    }

    public static void login(Activity activity) {
        sClient.login(activity);
    }

    /**
     * Runs as the SDK call "getRealNameInfo".
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        // No parameters are passed, and SdkCall turns the null into an empty map.
        SdkCall call = new SdkCall(activity, "getRealNameInfo", null, new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> result) {
                // A result whose success field does not read as true goes to
                // onGetRealNameInfoFailed. The other fields are read with false and 0 as their
                // defaults.
                if (Helpers.stringToBoolean(result.get("success"), false)) {
                    callback.onGetRealNameInfoSucc(Helpers.stringToBoolean(result.get("isRealName"), false),
                            Helpers.stringToInt(result.get("age"), 0));
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        });
        // Dispatch goes through HandlerFactory instead of sClient.getRealNameInfo, and the handler
        // receives both the client and the call.
        HandlerFactory.create(call).handleCall(sClient, call);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        sClient.exit(activity, callback);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        sClient.payV2(activity, payInfo, callback);
    }

    /**
     * Reports the player's role to the channel.
     */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        // Needs SdkConfig.appContext to have been set. Without it, or with a null role, the report
        // is silently dropped.
        Context context = SdkConfig.appContext;
        if (context == null || roleInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The key entry names the report's kind, and the remaining entries copy the role's getters
        // one to one.
        params.put("key", "roleInfo");
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("roleName", roleInfo.getRoleName());
        params.put("serviceAreaId", roleInfo.getServiceAreaId());
        params.put("serviceAreaName", roleInfo.getServiceAreaName());
        ReportClient.report(params, context);
    }
}
