/*
 * Fallback for a call name that no handler takes. It logs the name as an error and, when the call
 * carries a callback, answers errCode "1" with an errInfo that names the call.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * A call name the SDK does not know: answered with errCode "1".
 */
public class DefaultHandler implements SdkCallHandler {

    @Override
    public void handleCall(ISdkClient client, SdkCall call) {
        LOG.e("DefaultHandler", "unknown call " + call.getCall());
        // Without a callback the call is only logged, and the caller hears nothing.
        if (call.getCallback() != null) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("errCode", "1");
            result.put("errInfo", "unknown call " + call.getCall());
            call.getCallback().onSdkResult(result);
        }
    }
}
