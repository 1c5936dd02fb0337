/*
 * Handles queryPhoneNumResult. On a BrandPhoneClient it asks UnionManager for the number linked to
 * the given openid and forwards the map it returns unchanged. Any other client is answered at once
 * with errCode 1 and an error text. Throwables from the query and the callback are caught and
 * logged.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumHandler implements SdkCallHandler {

    private void sendResult(final Map<String, String> result, final SdkCall call) {
        try {
            call.getCallback().onSdkResult(result);
        } catch (Throwable t) {
            LOG.d("QueryPhoneNumHandler", "doCallback", t);
        }
    }

    @Override
    public void handleCall(ISdkClient client, final SdkCall call) {
        try {
            if (client instanceof BrandPhoneClient) {
                /**
                 * 回调
                 */
                SdkCallback sdkCallback = new SdkCallback() {
                    @Override
                    public void onSdkResult(Map<String, String> result) {
                        sendResult(result, call);
                    }
                };

                UnionManager.getInstance()
                        .queryPhoneNum(call.getContext(), call.getCallParams().get("openid"), sdkCallback);
            } else {
                LOG.e("QueryPhoneNumHandler", "handleCall: non acme phone not support");
                Map<String, String> result = new HashMap<String, String>();
                result.put("errCode", "1");
                result.put("errInfo", "non acme phone not support");
                sendResult(result, call);
            }
        } catch (Throwable t) {
            LOG.d("QueryPhoneNumHandler", "call", t);
        }
    }
}
