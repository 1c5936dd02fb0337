/*
 * Sets up the SDK for the game on the first init and keeps per-process state that lifecycle
 * callbacks update: the top accepted activity, the activities now resumed, and a resumed flag per
 * activity class. That state drives GameMonitor foreground and background reports, the target of
 * openWebPage and hasLoggedInActivity. Login results are stored in preferences and UserStore, then
 * sent to the VivoAccountCallback of each registered activity class. Each callback except the
 * plugin activity's also sends a report. Reports use the package and app type that the first init
 * records.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.sdkplugin.monitor.AccountStateManager;
import com.vivo.sdkplugin.monitor.GameMonitor;
import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.user.UserStore;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.dynamic.client.hook.PluginActivity;
import com.vivo.unionsdk.dynamic.client.internal.HostInfoManager;
import com.vivo.unionsdk.log.LogUploadController;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.report.ReportClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebManager {

    private static WebManager sInstance;

    private String packageName;
    private int appType;
    private Context appContext;

    /**
     * The last resumed activity that ActivityFilter accepts; cleared only when that same activity
     * is destroyed.
     */
    private Activity topActivity = null;
    /**
     * Keyed by canonical class name: true after an accepted resume and false after any pause, so
     * instances of one class share one entry.
     */
    private HashMap<String, Boolean> activityLoginStates = new HashMap<String, Boolean>();
    /**
     * Accepted activities that have resumed and not yet paused; the contains check keeps
     * duplicates out.
     */
    private ArrayList<Activity> resumedActivities = new ArrayList<>();

    /**
     * Created on the first addCallback; holds one callback per activity class name, the latest one
     * winning.
     */
    private HashMap<String, VivoAccountCallback> callbacks;
    private boolean resumed;

    private UserInfo loginInfo;

    public static synchronized WebManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebManager();
        }
        return sInstance;
    }

    /**
     * Collects device ids here only when the host does not have to get them; any Throwable is
     * logged so the caller carries on.
     */
    private void collectDeviceIds(Context context) {
        try {
            if (!Device.needHostGetDeviceId()) {
                Device.getDeviceAvalidIds(context.getApplicationContext());
            }
        } catch (Throwable e) {
            LOG.e("WebManager", "error", e);
        }

    }

    /**
     * Returns the callbacks it registered so init can replay a resume that happened before
     * registration.
     */
    private Application.ActivityLifecycleCallbacks registerLifecycle(Application context) {
        Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                resumed = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (ActivityFilter.accept(activity.getClass().getCanonicalName())) {
                    topActivity = activity;
                    resumed = true;
                    activityLoginStates.put(activity.getClass().getCanonicalName(), true);
                    if (!resumedActivities.contains(activity)) {
                        resumedActivities.add(activity);
                    }
                    GameMonitor.getInstance().onGameForeground(packageName);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed = false;
                activityLoginStates.put(activity.getClass().getCanonicalName(), false);
                resumedActivities.remove(activity);
                // Every pause removes its activity and reports background whenever the list is
                // empty afterwards, also for activities the filter did not accept.
                if (resumedActivities.isEmpty()) {
                    GameMonitor.getInstance().onGameBackground(packageName);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                resumed = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                resumed = false;
                if (topActivity == activity) {
                    topActivity = null;
                }
                // Destroying one activity removes the callback kept for its whole class, including
                // one registered by another instance of that class.
                if (callbacks != null) {
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }
        };
        context.registerActivityLifecycleCallbacks(lifecycle);
        return lifecycle;
    }

    public void init(Context context, VivoConfigInfo configInfo) {
        // Runs on every call, before the first-call check.
        LogUploadController.ensureCommonTags(context);
        if (appContext == null) {
            appContext = context.getApplicationContext();
            packageName = appContext.getPackageName();
            // configInfo is read only on the first call; later calls ignore it.
            appType = configInfo.getAppType();

            LOG.i("WebManager", "CP invoke init, pkg = " + packageName + "  appType = " + appType + ", sdkVersion = " + SdkConstants.SDK_VERSION + ", hostVersion = " + HostInfoManager.getInstance().getVersion());

            // With privacy consent already stored for this package, the post-consent work starts
            // during init, before the lifecycle callbacks are registered.
            if (SdkPrefs.getInstance(context).getPrivacyAgree(context.getPackageName(), false)) {
                PrivacyManager.getInstance().reportPassed(context);
            }
            Application.ActivityLifecycleCallbacks lifecycle = registerLifecycle((Application) appContext);

            LogUploadController.onLoginChanged(false, appContext);

            GameMonitor.getInstance().init(appContext, packageName);
            // The game's Activity may have resumed before init: it is tracked as resumed now.
            if (context instanceof Activity && ((Activity) context).isResumed()) {
                lifecycle.onActivityResumed((Activity) context);
            }

        } else {
            LOG.w("WebManager", "example sdk has initailed!");

            // Later calls only log and repeat the login-state reset.
            LogUploadController.onLoginChanged(false, appContext);
        }
    }

    public void addCallback(Activity context, VivoAccountCallback callback) {
        // A null activity is ignored; a second callback from the same class replaces the first.
        if (context == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(context.getClass().getCanonicalName(), callback);
    }

    /**
     * Result 0 with user info counts as login, 2 as logout, and everything else, including 0
     * without info, as cancel. Once init has run, the login flag is committed synchronously for
     * every result, and it is true only for a login.
     */
    public void onLoginResult(int resultCode, UserInfo info, int reason) {
        if (appContext != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            boolean loggedIn = false;
            if (resultCode == 0 && info != null) {
                loggedIn = true;
                AccountStateManager.getInstance().onLogin(packageName);
            }
            preferences.edit().putBoolean("com.vivo.unionsdk.IS_LOGIN", loggedIn).commit();
        }

        // 缓存用户id
        if (info != null) {
            UserStore.getInstance(appContext).saveUserId(info.getUserId());
        }

        // Each non-null callback is called in map order, and each one not registered from
        // PluginActivity also sends one login report, so two such callbacks send two reports.
        if (callbacks != null) {
            Iterator<Map.Entry<String, VivoAccountCallback>> it = callbacks.entrySet().iterator();
            String callbackKey = "";
            while (it.hasNext()) {
                Map.Entry<String, VivoAccountCallback> entry = it.next();
                final VivoAccountCallback callback = entry.getValue();
                // The key is reset each round so that a null key does not reuse the previous
                // entry's key.
                callbackKey = "";
                if (callback == null) {
                    continue;
                }
                if (entry.getKey() != null) {
                    callbackKey = entry.getKey();
                    LOG.d("WebManager", "callbackKey = " + callbackKey);
                }
                LOG.d("WebManager", "callback = " + callback.toString());
                if (resultCode == 0 && info != null) {
                    callback.onVivoAccountLogin(info.getUserName(), info.getOpenId(), info.getAuthToken());
                    try {
                        // 获取pkg+className，然后比较className是否相同
                        if (TextUtils.equals(PluginActivity.class.getCanonicalName(), callbackKey)) {
                            LOG.d("WebManager", "callbackKey = " + callbackKey + ", no need to cal");
                            continue;
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                    reportLoginResult(resultCode, info.getUserId(), info.getAuthToken());
                } else if (resultCode == 2) {
                    callback.onVivoAccountLogout(reason);
                } else {
                    callback.onVivoAccountLoginCancel();
                    try {
                        if (TextUtils.equals(PluginActivity.class.getCanonicalName(), callbackKey)) {
                            LOG.d("WebManager", "callbackKey = " + callbackKey + ", no need to cal");
                            continue;
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                    // A cancel reports with no user id or token; for result 0 without info the
                    // status sent is still "0".
                    reportLoginResult(resultCode, null, null);
                }
            }
        }

        // Passes true for any non-zero result, logouts included.
        LogUploadController.onPayChanged(resultCode != 0, appContext);
    }

    /**
     * Maps result 0 to "0", 2 to null and anything else to "1"; custom2 is always "5".
     */
    private void reportLoginResult(int result, String userId, String authToken) {
        String status = null;
        if (result == 0) {
            status = "0";
        } else if (result != 2) {
            status = "1";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "197");
        map.put("custom1", status);
        map.put("custom2", "5");
        ReportClient.report(map, appContext, appType, packageName, userId, authToken);
    }

    public void reportAccountState(String userId) {
        // Sends "1" when the user id is null or empty, otherwise "0".
        ReportClient.report(appContext, "9034", TextUtils.isEmpty(userId) ? "1" : "0");
    }

    public void openWebPage(Activity context, String url, int openType) {
        // Only http and https URLs are opened; any other URL returns with nothing done.
        if (!URLUtil.isNetworkUrl(url)) return;

        try {
            // openType 0 loads the login log tags and 1 the pay tags, while other values load
            // neither; failures here are ignored so the page still opens.
            if (openType == 0) {
                LogUploadController.loadLoginTags(context.getApplicationContext());
            } else if (openType == 1) {
                LogUploadController.loadPayTags(context.getApplicationContext());
            }
            collectDeviceIds(context.getApplicationContext());
        } catch (Throwable e) {
            // ignore
        }

        HashMap<String, String> data = new HashMap<>();
        data.put(CommandParams.KEY_JUMP_TYPE, String.valueOf(CommandParams.FAKE_SDK_WEB_ACTIVITY));
        data.put("webUrl", url);
        data.put("pageType", String.valueOf(openType));
        // Starts from the tracked top activity when there is one, else from the caller; the
        // package name always comes from the caller.
        Activity target = topActivity == null ? context : topActivity;
        JumpUtils.jumpToClientActivity(target, "unionapp://union.example/openjump", context.getPackageName(), data);
    }

    public UserInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(UserInfo userInfo) {
        this.loginInfo = userInfo;
    }

    public boolean hasLoggedInActivity() {
        // True while any tracked class has resumed and not paused since, which is all that the map
        // records.
        return activityLoginStates.containsValue(true);
    }
}
