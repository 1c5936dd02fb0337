/*
 * Handles the Buy button: it reports the tap, closes the dialog and asks for the game's pay order
 * using the app id from AuthenticManager. It closes the dialog with dismiss rather than cancel, so
 * the cancel listener does not fire and the host activity stays open while payment runs. The query
 * result goes to a PayQueryCallback that holds this listener.
 */
package com.vivo.sdkplugin.dialog;

import android.view.View;

import com.vivo.sdkplugin.request.PayRequestInfo;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.manager.UnionManager;

class BuyClickListener implements View.OnClickListener {
    /**
     * PayQueryCallback and OrderPayCallback reach this dialog through the listener chain so they
     * can cancel it at the end.
     */
    final AuthenticDialogActivity.GameBuyDialog gameBuyDialog;

    BuyClickListener(AuthenticDialogActivity.GameBuyDialog gameBuyDialog) {
        this.gameBuyDialog = gameBuyDialog;
    }

    @Override
    public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(gameBuyDialog.getContext(), "291", "0");
        gameBuyDialog.dismiss();
        PayRequestInfo request = new PayRequestInfo();
        request.setAppId(AuthenticManager.getInstance().getAppId());
        UnionManager.getInstance().queryPayGameOrderInfo(request, new PayQueryCallback(this), gameBuyDialog.getContext().getPackageName());
    }
}
