/*
 * Builds a payment-info object from the parameters of an incoming pay-order command and hands it
 * to UnionManager. The constructor binds the callback to COMMAND_PAY_GAME_ORDER_INFO_CALLBACK.
 * doExec calls createPayInfo, which reads each field with getParam, and then stores the result
 * through setPayInfo.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

public class PayOrderInfoCallback extends Callback {
    public PayOrderInfoCallback() {
        super(CommandParams.COMMAND_PAY_GAME_ORDER_INFO_CALLBACK);
    }

    /**
     * Returns null unless resultCode is exactly "0". TextUtils.equals is null-safe, so a missing
     * resultCode also yields null.
     */
    private VivoPayInfo createPayInfo() {
        String retCode = getParam("resultCode");

        LOG.d("authentic.UnionRemotePayGameOrderInfoCallback", "createVivoPayInfo retCode = " + retCode);
        if (!TextUtils.equals(retCode, "0")) {
            return null;
        }

        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(getParam("appId"))
                .setCpOrderNo(getParam("cpOrderNumber"))
                .setProductName(getParam("productName"))
                .setProductDesc(getParam("productDesc"))
                .setOrderAmount(getParam("orderAmount"))
                .setVivoSignature(getParam("vivoSignature"))
                .setExtUid(getParam("extuid"))
                .setNotifyUrl(getParam("notifyUrl"))
                .setExpireTime(getParam("expireTime"))
                .appendExtParams("subPkgName", "com.vivo.game")
                .appendExtParams("payOperationType", getParam("payOperationType"))
                .setExtInfo(getParam("extInfo"));
        return builder.build();
    }

    @Override
    protected void doExec(Context context, boolean fromRemote) {
        VivoPayInfo payInfo = createPayInfo();
        // The value is stored even when it is null, so a non-zero result code replaces whatever
        // pay info was set before.
        UnionManager.getInstance().setPayInfo(payInfo);
    }
}
