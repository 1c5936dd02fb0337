/*
 * Watches a logged-in game's account for a frozen state. init records the context and package and
 * resets AccountStateManager. onGameForeground checks the user, any open freeze page and the
 * frozen flag, then queries once and starts a repeating "MONITOR_ACCOUNT" task. Each tick comes
 * back through onMonitorEvent, which repeats the guards before querying again, and
 * onGameBackground stops the task.
 */
package com.vivo.sdkplugin.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.UnionActivityManager;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * 账户安全相关监听
 */
public class AccountMonitor implements MonitorListener {

    /**
     * context and pkgName stay null until init runs. With a null pkgName, every start, foreground
     * and monitor event returns early.
     */
    private Context context;

    private String pkgName;

    private static class Holder {
        private static final AccountMonitor INSTANCE = new AccountMonitor();
    }

    public static AccountMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
        AccountStateManager.getInstance().reset();
    }

    /**
     * Starts nothing when the package is empty, when no logged-in activity exists, or when the
     * interval is zero or negative (such as the -1 AccountStateManager holds before it parses a
     * value). A limit of 0 means the handler never stops on its own count, and MonitorManager
     * ignores the call if the task already runs.
     */
    public void startMonitor(long interval) {
        if (TextUtils.isEmpty(pkgName) || interval <= 0) {
            return;
        }
        if (!WebManager.getInstance().hasLoggedInActivity()) {
            LOG.d("UnionAccountMonitor","startMonitor, current client is background!");
            return;
        }
        LOG.d("UnionAccountMonitor","startMonitor, pkg=" + pkgName);
        MonitorManager.getInstance().startMonitor("MONITOR_ACCOUNT", interval, 0, this);
    }

    public void stopMonitor() {
        LOG.d("UnionAccountMonitor", "stopMonitor");
        MonitorManager.getInstance().stopMonitor("MONITOR_ACCOUNT");
    }

    /**
     * If a logged-in activity is still present, the game is not treated as backgrounded and the
     * monitor keeps running. The argument is only checked for emptiness and is never compared with
     * the stored pkgName.
     */
    public void onGameBackground(String pkgName) {
        if (WebManager.getInstance().hasLoggedInActivity()) {
            LOG.i("UnionAccountMonitor", "onGameBackground, not real backGround");
            return;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            stopMonitor();
        }
    }

    public void onGameForeground(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LOG.d("UnionAccountMonitor", "onGameForeground, pkg error!");
            return;
        }
        UserInfo userInfo = AccountInfoManager.getInstance().getUserInfo(pkgName);
        if (userInfo == null) {
            LOG.d("UnionAccountMonitor", "onGameForeground, no login user");
            return;
        }
        if (UnionActivityManager.getInstance().hasCallbackWithId(pkgName, CommandParams.FAKE_ACCOUNT_FREEZE_ACTIVITY)) {
            LOG.d("UnionAccountMonitor", "onGameForeground, has freeze page");
            return;
        }
        if (!AccountStateManager.getInstance().isFrozen()) {
            LOG.d("UnionAccountMonitor", "onGameForeground,no need to query, return!");
            return;
        }
        // Queries at once, because the monitor's first tick arrives only one interval after it
        // starts.
        AccountStateManager.getInstance().requestState(context, pkgName);
        startMonitor(AccountStateManager.getInstance().getInterval());
    }

    /**
     * Runs on the monitor's HandlerThread once per interval. The guards are rechecked each time
     * because login, foreground state and the frozen flag can change between ticks.
     */
    @Override
    public void onMonitorEvent(String taskName) {
        if (TextUtils.isEmpty(pkgName)) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkg error!");
            return;
        }
        UserInfo userInfo = AccountInfoManager.getInstance().getUserInfo(pkgName);
        if (userInfo == null) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkgName=$pkgName not login!");
            return;
        }
        if (!WebManager.getInstance().hasLoggedInActivity()) {
            LOG.d("UnionAccountMonitor", "onMonitorEvent, pkgName=$pkgName is background, return");
            return;
        }
        if (!AccountStateManager.getInstance().isFrozen()) {
            LOG.d("UnionAccountMonitor","onMonitorEvent, PKG=$pkgName no need to query!");
            return;
        }
        LOG.i("UnionAccountMonitor","onMonitorEvent, pkg=$pkgName start request account safe net api!");
        AccountStateManager.getInstance().requestState(context, pkgName);
    }
}
