/*
 * Converts the enableSecretary parameter to a boolean, derives a check code from it, and stores
 * both in the UnionManager singleton in one call.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.Helpers;

public class GetSecretaryInfoCallback extends Callback {
    private static final String ENABLE_SECRETARY = "enableSecretary";

    public GetSecretaryInfoCallback() {
        super(CommandParams.COMMAND_REQUEST_SECRETARY_INFO_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        String secretary = getParam(ENABLE_SECRETARY);
        boolean isSecretary = Helpers.stringToBoolean(secretary, false);
        // 3: secretary not enabled
        int checkCode = isSecretary ? 0 : 3;
        UnionManager.getInstance().setSecretaryInfo(isSecretary, checkCode);
    }
}
