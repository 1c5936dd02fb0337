/*
 * Turns the enable parameter of an incoming command into a vibrate status on UnionManager.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;

/**
 * 震动开关状态回调
 */
public class VibrateEnableStatusCallbackCommand extends Callback {

    private static final String KEY_ENABLE = "enable";

    public VibrateEnableStatusCallbackCommand() {
        super(CommandParams.COMMAND_VIBRATE_ENABLE_STATUS_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        boolean enable = Boolean.parseBoolean(getParam(KEY_ENABLE));
        // parseBoolean gives true only for the text true in any case and false for null or
        // anything else, so only that text maps to 0 and every other value maps to 3.
        UnionManager.getInstance().setVibrateStatus(enable ? 0 : 3);
    }
}
