/*
 * Outbound command for the paid-game check. The caller copies the check's parameters in with
 * setParams, and CommandClient sends them under the authentic command id. Sending adds nothing,
 * because doExec is empty.
 */
package com.vivo.sdkplugin.remote;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandParams;

import java.util.Map;

/**
 * Asks the service app whether the game is purchased; answered by QueryAuthenticStatusCallback.
 */
public class RemotePayCallback extends BaseCommand {

    public RemotePayCallback() {
        super(CommandParams.COMMAND_AUTHENTIC);
    }

    /**
     * Every entry becomes a command param; a key given twice keeps the later value, because the
     * params are a map.
     */
    public void setParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void doExec(Context context, String pkgName) {
        // only carries the check's params
    }
}
