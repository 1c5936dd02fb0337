/*
 * Adapts the client's getRealNameInfo to the generic call interface by turning its two outcomes
 * into string maps. Success gives success "true" with isRealName and age, and failure gives
 * success "false" alone. Unlike the other handlers, it neither checks the client type nor catches
 * exceptions.
 */
package com.vivo.unionsdk.sdkcall.handler;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;

public class RealNameHandler implements SdkCallHandler {

    @Override
    public void handleCall(final ISdkClient client, final SdkCall call) {
        // The call's context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here before any request is made.
        client.getRealNameInfo((Activity) call.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("success", String.valueOf(true));
                result.put("isRealName", String.valueOf(isRealName));
                result.put("age", String.valueOf(age));
                call.getCallback().onSdkResult(result);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("success", String.valueOf(false));
                call.getCallback().onSdkResult(result);
            }
        });
    }
}
