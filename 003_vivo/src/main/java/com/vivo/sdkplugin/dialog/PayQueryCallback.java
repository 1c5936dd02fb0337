/*
 * Receives the queried pay order for the purchase flow. Null pay info reports failure 105 and
 * cancels the purchase dialog, which closes the host activity. Otherwise it starts payment on the
 * dialog's owner activity, and the result goes to an OrderPayCallback holding this callback.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;

import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;
import com.vivo.unionsdk.utils.LOG;

class PayQueryCallback implements PayInfoListener {
    final BuyClickListener buyClickListener;

    PayQueryCallback(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onPayInfoLoaded(VivoPayInfo vivoPayInfo) {
        if (vivoPayInfo == null) {
            AuthenticManager.getInstance().notifyFailed(105);
            buyClickListener.gameBuyDialog.cancel();
            return;
        }
        // The owner context is cast to Activity without a check.
        Activity activity = (Activity) buyClickListener.gameBuyDialog.getOwnerContext();
        LOG.d("Authentic.AuthenticDialogActivity", " queryPayGameOrderInfo success and go cashier tab !");
        PluginClassLoaderManager.getInstance().getUnionApi().payV2(activity, vivoPayInfo, new OrderPayCallback(this));
    }
}
