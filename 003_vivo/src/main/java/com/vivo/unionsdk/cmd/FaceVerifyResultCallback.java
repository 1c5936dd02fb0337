/*
 * Turns the face-verify reply's retCode and time strings into an int and a long, then reports both
 * to the UnionManager singleton. doExec simply delegates to doCallback, which never lets an
 * exception escape.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;

public class FaceVerifyResultCallback extends Callback {
    private static final String TAG = "FaceVerifyResult";

    public FaceVerifyResultCallback() {
        super(CommandParams.COMMAND_QUERY_FACE_VERIFY_CALLBACK);
    }

    private void doCallback() {
        // This outer catch covers anything thrown by getParam or onFaceVerifyResult, and it logs
        // under the tag "QueryFaceVerify" rather than TAG.
        try {
            String retCode =  getParam("retCode");
            String time =  getParam("time");
            // These defaults are kept whenever a parameter is absent or is not a number. For
            // example, retCode "abc" makes parseInt throw, the exception is logged, and 2 is
            // reported. Each value is parsed in its own try, so a bad time never discards a good
            // code.
            int code = 2;
            long timeSec = 0;
            if (retCode != null) {
                try {
                    code = Integer.parseInt(retCode);
                } catch (Throwable e) {
                    LOG.d(TAG, "doCallback", e);
                }
            }
            if (time != null) {
                try {
                    timeSec = Long.parseLong(time);
                } catch (Throwable e) {
                    LOG.d(TAG, "doCallback", e);
                }
            }
            UnionManager.getInstance().onFaceVerifyResult(code, timeSec);
        } catch (Throwable e) {
            LOG.d("QueryFaceVerify", "doCallback", e);
        }
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        doCallback();
    }
}
