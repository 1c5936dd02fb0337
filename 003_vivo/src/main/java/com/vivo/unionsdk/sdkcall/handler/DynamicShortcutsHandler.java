/*
 * Handles the setDynamicShortcuts call. On a BrandPhoneClient it forwards the requested visibility
 * to UnionManager and relays the reported status back through the call's callback as a string map;
 * any other client is answered at once with status -3 in the same map shape.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class DynamicShortcutsHandler implements SdkCallHandler {

    @Override
    public void handleCall(ISdkClient client, final SdkCall call) {
        DynamicShortcutsCallback callback = new DynamicShortcutsCallback() {
            @Override
            public void onDynamicShortcutsStatus(int status) {
                // The status is sent as a decimal string under the key status, e.g. 0 becomes "0".
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("status", String.valueOf(status));
                call.getCallback().onSdkResult(result);
            }
        };
        if (client instanceof BrandPhoneClient) {
            // true is passed as the default to stringToBoolean, so the request asks for visible
            // shortcuts when the parameter gives no value.
            boolean visibility = Helpers
                    .stringToBoolean(call.getCallParams().get("visibility"), true);
            UnionManager.getInstance().setDynamicShortcuts(call.getContext(), visibility, callback);
            LOG.d("DynamicShortcutsCallHandler", "setDynamicShortcuts visibility " + visibility);
        }
        // 其他手机返回暂不支持
        else {
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("status", String.valueOf(-3));
            call.getCallback().onSdkResult(result);
        }
    }
}
