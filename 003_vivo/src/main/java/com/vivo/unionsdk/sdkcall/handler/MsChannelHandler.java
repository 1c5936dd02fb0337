/*
 * Handles queryMsChannelResult. On a BrandPhoneClient it asks UnionManager and passes the map it
 * returns straight to the call's callback. Any other client gets errCode 1 with an error text,
 * followed by a report keyed 442 with result -1. Every Throwable from the query, the callback or
 * the report is caught and logged.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.report.ReportClient;

import java.util.HashMap;
import java.util.Map;

public class MsChannelHandler implements SdkCallHandler {

    private void sendResult(final Map<String, String> result, final SdkCall call) {
        try {
            call.getCallback().onSdkResult(result);
        } catch (Throwable t) {
            LOG.d("QueryMsChannelHandler", "doCallback", t);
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
                        .queryMsChannel(call.getContext(), sdkCallback);
            } else {
                LOG.e("QueryMsChannelHandler", "handleCall: non acme phone not support");
                Map<String, String> result = new HashMap<String, String>();
                result.put("errCode", "1");
                result.put("errInfo", "non acme phone not support");
                sendResult(result, call);

                // The report is sent after the caller has been answered, so a report failure
                // cannot keep the result from being delivered; the outer catch still logs it.
                HashMap<String, String> reportParams = new HashMap<String, String>();
                reportParams.put("key", "442");
                reportParams.put("result", "-1");
                ReportClient.report(reportParams, call.getContext());
            }
        } catch (Throwable t) {
            LOG.d("QueryMsChannelHandler", "call", t);
        }
    }
}
