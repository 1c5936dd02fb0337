package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.report.ReportClient;

/**
 * 配置发送改变回调
 */
public class TrackConfigChangedCallback extends Callback {
    /**
     * Reports only when z is true; with z false this callback does nothing.
     */
    public TrackConfigChangedCallback() {
        super(12);
    }

    @Override
    protected void doExec(Context context, boolean z) {
        if (z) {
            ReportClient.report(context, context.getPackageName());
        }
    }
}
