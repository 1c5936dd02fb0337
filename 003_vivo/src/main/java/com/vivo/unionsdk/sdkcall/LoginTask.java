/*
 * Runs one sign-in for the game. When AccountInfoManager holds a sign-in for the activity's
 * package, that sign-in is handed to WebManager on the UI thread as a result with code 0. When
 * none is stored, LoginCallback is told a sign-in is needed.
 */
package com.vivo.unionsdk.sdkcall;

import android.app.Activity;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * A sign-in of the game: a stored sign-in is reported at once; otherwise the sign-in page opens.
 */
class LoginTask extends SafetyTask {
    final BaseClient client;
    final Activity activity;

    LoginTask(BaseClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        final UserInfo stored = AccountInfoManager.getInstance().getUserInfo(activity.getPackageName());
        // With no stored sign-in, the work goes to LoginCallback's onNeedLogin and nothing is
        // posted to the UI thread here.
        if (stored == null) {
            new LoginCallback(this).onNeedLogin();
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Same order as WebActivity's sign-in answer: login info first, then the result
                // with code 0.
                WebManager.getInstance().setLoginInfo(stored);
                WebManager.getInstance().onLoginResult(0, stored, 0);
            }
        });
    }
}
