/*
 * Outbound command that asks the service app for the order that buys the game. Only the app id
 * travels with it, under the "appId" key, and doExec adds nothing when it is sent.
 */
package com.vivo.sdkplugin.request;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandParams;

/**
 * Asks the service app for the order that buys the game; answered by PayOrderInfoCallback.
 */
public class PayRequestInfo extends BaseCommand {

    public PayRequestInfo() {
        super(CommandParams.COMMAND_PAY_GAME_ORDER_INFO);
    }

    public void setAppId(String appId) {
        addParam("appId", appId);
    }

    @Override
    protected void doExec(Context context, String pkgName) {
        // only carries the app id
    }
}
