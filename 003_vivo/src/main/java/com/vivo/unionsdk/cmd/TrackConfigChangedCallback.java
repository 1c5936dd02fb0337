package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.report.ReportClient;

/**
 * 配置发送改变回调
 */
public class TrackConfigChangedCallback extends Callback {
    /**
     * Reports only when isRemoteCall is true; otherwise this callback does nothing.
     */
    public TrackConfigChangedCallback() {
        super(CommandParams.COMMAND_TRACK_CONFIG_CHANGED);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        if (isRemoteCall) {
            ReportClient.report(context, context.getPackageName());
        }
    }
}
