/*
 * Handles queryFaceVerifyResult. On a BrandPhoneClient it asks UnionManager and forwards retCode
 * and time through reportResult; any other client gets retCode 2 and time 0 at once. Both
 * reportResult and handleCall catch every Throwable and only log it, so a failing query or caller
 * callback does not propagate.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.FaceVerifyCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class FaceVerifyHandler implements SdkCallHandler {

    /**
     * Packs both numbers as decimal strings, e.g. retCode 0 and time 1500 give {retCode="0",
     * time="1500"}.
     */
    private void reportResult(final int retCode, final long time, final SdkCall call) {
        try {
            Map<String, String> result = new HashMap<String, String>();
            result.put("retCode", String.valueOf(retCode));
            result.put("time", String.valueOf(time));
            call.getCallback().onSdkResult(result);
        } catch (Throwable t) {
            LOG.d("QueryFaceVerify", "doCallback", t);
        }
    }

    @Override
    public void handleCall(ISdkClient client, final SdkCall call) {
        try {
            if (client instanceof BrandPhoneClient) {
                /**
                 * 回调
                 */
                FaceVerifyCallback faceVerifyCallback = new FaceVerifyCallback() {
                    @Override
                    public void onGetFaceVerifyResult(int retCode, long time) {
                        reportResult(retCode, time, call);
                    }
                };

                UnionManager.getInstance()
                        .queryFaceVerify(call.getContext(), faceVerifyCallback);
            } else {
                LOG.e("QueryFaceVerifyHandler", "handleCall: non acme phone not support");
                reportResult(2, 0L, call);
            }
        } catch (Throwable t) {
            LOG.d("QueryFaceVerify", "call", t);
        }
    }
}
