/*
 * Outbound command that reports confirmed orders to the service app. All order numbers travel in
 * one "orderNumbers" param, and doExec adds nothing.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * Tells the service app which orders the game has confirmed.
 */
public class SendCompleteOrderCommand extends BaseCommand {

    public SendCompleteOrderCommand() {
        super(CommandParams.COMMAND_SEND_COMPLETE_ORDER);
    }

    /**
     * @param orderNumbers the order numbers joined with "|"
     */
    public void setParams(String orderNumbers) {
        // Calling it again replaces the earlier list, because params are keyed by name.
        addParam("orderNumbers", orderNumbers);
    }

    @Override
    protected void doExec(Context context, String pkgName) {
        // only carries the order numbers
    }
}
