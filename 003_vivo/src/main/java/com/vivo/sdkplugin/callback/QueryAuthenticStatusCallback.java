/*
 * Turns an authentication-result command into an integer status and reports it to
 * UnionManager.onAuthenticResult, but only when doExec is called with fromRemote true.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

public class QueryAuthenticStatusCallback extends Callback {
    public QueryAuthenticStatusCallback() {
        super(CommandParams.COMMAND_AUTHENTIC_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean fromRemote) {
        if (!fromRemote) {
            return;
        }

        int authenticStatus = 103;
        try {
            String origin = getParam("authenticOriginCode");
            String result = getParam("authenticResultCode");
            LOG.d("Authentic.QueryAuthenticStatusCallback", "doExec: origin = " + origin + "; result = " + result);
            authenticStatus = Integer.valueOf(result);
        } catch (Exception e) {
            // Any parse failure reports 104 instead, for example a null authenticResultCode or a
            // non-numeric one such as "abc".
            authenticStatus = 104;
            LOG.e("Authentic.QueryAuthenticStatusCallback", "parser result is error. " + e);
        } finally {
            // The finally block makes exactly one onAuthenticResult call per remote execution,
            // whatever the parse outcome. The origin code is only logged.
            UnionManager.getInstance().onAuthenticResult(authenticStatus);
        }
    }
}
