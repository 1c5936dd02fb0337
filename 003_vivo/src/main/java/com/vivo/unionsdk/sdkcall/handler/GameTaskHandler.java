/*
 * Handles registerGameTaskCallback. The listener turns each of the three task events into a map:
 * gameTaskStatus names the event, and it also carries taskId and, for fail and end, the reason as
 * a decimal string. Each map is sent through the call's callback.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;

import java.util.HashMap;
import java.util.Map;

public class GameTaskHandler implements SdkCallHandler {

    @Override
    public void handleCall(ISdkClient client, final SdkCall call) {

        GameTaskCallback callback = new GameTaskCallback() {
            @Override
            public void onGameTaskStart(String taskId) {
                Map<String, String> result = new HashMap<String, String>();
                result.put("gameTaskStatus", "onGameTaskStart");
                result.put("taskId", taskId);
                call.getCallback().onSdkResult(result);
            }

            @Override
            public void onGameTaskFail(String taskId, int reason) {
                Map<String, String> result = new HashMap<String, String>();
                result.put("gameTaskStatus", "onGameTaskFail");
                result.put("taskId", taskId);
                result.put("reason", String.valueOf(reason));
                call.getCallback().onSdkResult(result);
            }

            @Override
            public void onGameTaskEnd(String taskId, int reason) {
                Map<String, String> result = new HashMap<String, String>();
                result.put("gameTaskStatus", "onGameTaskEnd");
                result.put("taskId", taskId);
                result.put("reason", String.valueOf(reason));
                call.getCallback().onSdkResult(result);
            }
        };

        // Only a BrandPhoneClient registers with UnionManager. Other clients get a single
        // onGameTaskFail map with reason -3 and no taskId key, so receivers must allow taskId to
        // be absent.
        if (client instanceof BrandPhoneClient) {
            UnionManager.getInstance().registerGameTaskCallback(call.getContext(), callback);
        }
        // 其他手机返回暂不支持
        else {
            Map<String, String> result = new HashMap<String, String>();
            result.put("gameTaskStatus", "onGameTaskFail");
            result.put("reason", String.valueOf(-3));
            call.getCallback().onSdkResult(result);
        }
    }
}
