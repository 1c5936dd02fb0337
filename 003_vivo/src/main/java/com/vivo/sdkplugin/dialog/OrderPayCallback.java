/*
 * Turns the pay result into an authentication outcome. Code 0 means success; any other code is
 * passed on as the failure code. The purchase dialog is then cancelled, which fires its cancel
 * listener and closes the host activity.
 */
package com.vivo.sdkplugin.dialog;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;

class OrderPayCallback implements VivoPayCallback {
    final PayQueryCallback payQueryCallback;

    OrderPayCallback(PayQueryCallback payQueryCallback) {
        this.payQueryCallback = payQueryCallback;
    }

    @Override
    public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
        if (code == 0) {
            AuthenticManager.getInstance().notifySuccess();
        } else {
            AuthenticManager.getInstance().notifyFailed(code);
        }
        payQueryCallback.buyClickListener.gameBuyDialog.cancel();
    }
}
