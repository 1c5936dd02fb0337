/*
 * Handles the degrade command (id 0x13) by logging the degrade_reason parameter and then telling
 * the PrivacyChecker singleton to react. The reason is only logged and is not passed on.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.PrivacyChecker;
import com.vivo.unionsdk.utils.LOG;

public class DegradeCallback extends Callback {
    private static final String TAG = "DegradeCallback";

    public static final String DEGRADE_REASON = "degrade_reason";

    public DegradeCallback() {
        super(CommandParams.COMMAND_APK_DEGRADE);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        String reason = getParam(DEGRADE_REASON);
        LOG.d(TAG, "reason: " + reason);
        PrivacyChecker.getInstance().onDegrade();
    }
}
