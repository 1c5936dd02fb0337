/*
 * Decides whether the game account is frozen and shows the freeze page when it is. onLogin reads
 * the frozenFlag and frozenInterval config values and starts AccountMonitor. The monitor then
 * calls requestState, which posts the user's tokens and device parameters to QUERY_ACCOUNT_STATE,
 * parses data.frozen into 1 or 0, and passes it to handleFreezeState. The frozen, querying and
 * interval fields are singleton state that AccountMonitor reads.
 */
package com.vivo.sdkplugin.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.RequestUrls;
import com.vivo.unionsdk.UnionActivityManager;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.cmd.HookUtil;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountStateManager {

    /**
     * Set from config in onLogin and cleared by reset, and it gates whether AccountMonitor queries
     * at all. handleFreezeState's parameter of the same name shadows it, so a server response
     * leaves this field unchanged.
     */
    private boolean frozen = false;

    /**
     * Prevents overlapping requests. It is set just before the HTTP call and cleared in both the
     * failure and success callbacks, or by reset.
     */
    private boolean querying = false;

    /**
     * Milliseconds between monitor ticks. It stays -1 until onLogin parses a value.
     */
    private long interval = -1;

    private static class Holder {
        private static final AccountStateManager INSTANCE = new AccountStateManager();
    }

    public static AccountStateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Shows the freeze page only when the server reports frozen, no freeze page is already
     * open for the package, and a logged-in activity exists.
     */
    private void handleFreezeState(String pkgName, boolean frozen) {
        if (!frozen) {
            LOG.d("AccountStateManager", "onGetAccountFreezeState, no need to freeze");
            return;
        }
        LOG.d("AccountStateManager", "onAccountFreeze, need show dialog!");
        if (UnionActivityManager.getInstance().hasCallbackWithId(pkgName, CommandParams.FAKE_ACCOUNT_FREEZE_ACTIVITY)) {
            LOG.d("AccountStateManager", "onAccountFreeze, has freeze page");
            return;
        }
        if (!WebManager.getInstance().hasLoggedInActivity()) {
            LOG.i("AccountStateManager", "onAccountFreeze, is backGround");
            return;
        }
        // The page opens on the UI thread against the current top activity and is skipped if there
        // is none or it is finishing. jumpToForceClient receives the activity returned by
        // hookActivity for pkgName.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                Activity activity = UnionManager.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    HookUtil hookUtil = new HookUtil();
                    Activity proxy = hookUtil.hookActivity(activity, pkgName);
                    JumpUtils.jumpToForceClient(proxy, CommandParams.FAKE_ACCOUNT_FREEZE_ACTIVITY, pkgName, null);
                }
            }
        });
    }

    public void requestState(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (querying) {
            LOG.d("AccountStateManager", "requestState, pkg=" + pkgName + ", is now querying!");
            return;
        }
        LOG.d("AccountStateManager", "requestState, PKG " + pkgName);
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = AccountInfoManager.getInstance().getUserInfo(pkgName);
        if (userInfo == null) {
            LOG.d("AccountStateManager", "requestState, user info is null, pkg =" + pkgName);
            return;
        }
        // querying is set only after the user check passes, so a missing user never leaves the
        // flag stuck at true.
        querying = true;
        params.put("pkgName", pkgName);
        params.put("vivotoken", userInfo.getVivoToken());
        params.put("openid", userInfo.getOpenId());
        params.put("subopenid", userInfo.getSubOpenId());
        UrlHelpers.appendDeviceParams(context, params);
        HttpClient.request(RequestUrls.QUERY_ACCOUNT_STATE, params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError loadError) {
                querying = false;
            }

            @Override
            public void onDataLoadSucceeded(BaseData baseData) {
                querying = false;
                LOG.d("AccountStateManager", "requestState, success, pkg =" + pkgName);
                // The response counts as frozen only when the parser set result to 1. For example,
                // {"data":{"frozen":true}} gives 1, while a missing data object leaves BaseData's
                // default result untouched.
                handleFreezeState(pkgName, baseData.getResult() == 1);
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject jsonObject) {
                BaseData baseData = new BaseData();
                if (jsonObject == null) {
                    return baseData;
                }
                JSONObject json = JsonParser.getJSONObject(jsonObject, "data");
                if (json != null) {
                    baseData.setResult(JsonParser.getBoolean(json, "frozen") ? 1 : 0);
                }
                return baseData;
            }
        });
    }

    /**
     * Called from AccountMonitor.init. It clears both flags but keeps the last parsed interval.
     */
    public void reset() {
        frozen = false;
        querying = false;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public long getInterval() {
        return interval;
    }

    public void onLogin(String pkgName) {
        // Only the exact, case-sensitive string "true" enables querying. The default "false" or a
        // value such as "TRUE" leaves frozen false, and then no monitor starts.
        frozen = TextUtils.equals(ConfigManager.getInstance().getString("frozenFlag", "false"), "true");
        if (!frozen) {
            LOG.d("AccountStateManager", "onLogin, do not need query");
            return;
        }
        String intervalStr = ConfigManager.getInstance().getString("frozenInterval", "120");
        if (!TextUtils.isEmpty(intervalStr)) {
            try {
                // The config value in seconds becomes milliseconds, so the default "120" gives
                // 120000. A non-numeric value keeps the previous interval, which is -1 on a first
                // login, so startMonitor then does nothing.
                interval = Long.parseLong(intervalStr) * 1000;
            } catch (Exception e) {
                // 解析失败时保留原间隔
            }
        }
        LOG.d("AccountStateManager", "onLogin, interval=" + interval);
        AccountMonitor.getInstance().startMonitor(interval);
    }
}
