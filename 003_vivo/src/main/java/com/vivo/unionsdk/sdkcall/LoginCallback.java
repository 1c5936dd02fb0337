/*
 * Bridges the login-needed signal to the UI thread: onNeedLogin posts a LoginPageTask, which reads
 * the Activity through loginTask.
 */
package com.vivo.unionsdk.sdkcall;

import com.vivo.unionsdk.manager.NeedLoginListener;
import com.vivo.unionsdk.utils.ThreadUtils;

class LoginCallback implements NeedLoginListener {
    final LoginTask loginTask;

    LoginCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onNeedLogin() {
        ThreadUtils.runOnUiThread(new LoginPageTask(this));
    }
}
