/*
 * Outbound command that asks the service app for the game's unconfirmed orders; it carries no
 * params.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

/**
 * Asks the service app for the game's unconfirmed orders.
 */
public class QueryOrderCommand extends BaseCommand {

    public QueryOrderCommand() {
        super(CommandParams.COMMAND_QUERY_ORDER);
    }

    @Override
    protected void doExec(Context context, String pkgName) {
        // the answer comes back as COMMAND_QUERY_ORDER_CALLBACK
    }
}
