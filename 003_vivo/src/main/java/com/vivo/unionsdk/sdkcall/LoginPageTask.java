/*
 * Runs on the UI thread after LoginCallback fires. It opens the login web page on the originating
 * LoginTask's activity, then sends a report with the fixed key and value.
 */
package com.vivo.unionsdk.sdkcall;

import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.report.ReportClient;

class LoginPageTask extends SafetyTask {
    final LoginCallback loginCallback;

    LoginPageTask(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void doTask() {
        WebManager.getInstance().openWebPage(loginCallback.loginTask.activity,
                "https://joint.example/game-subaccount-login", 0);
        ReportClient.report(loginCallback.loginTask.activity,
                "196", "1");
    }
}
