/*
 * Authentication step of the payment interceptor chain. It copies key, appId, openId and token
 * from the AuthenticChain into a RemotePayCallback. It then asks UnionManager.requestAuthentic to
 * check them for the calling activity's package and branches on the integer result. A result of 0
 * continues the chain, -500 opens the authentic dialog page, and any other value goes to the
 * request callback's verifyFailed.
 */
package com.vivo.sdkplugin.interceptor;

import android.app.Activity;

import com.vivo.sdkplugin.AuthenticChain;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.sdkplugin.remote.RemotePayCallback;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * 拦截器：支付拦截器
 */
public class GamePayInterceptor implements Interceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        LOG.d("Authentic.GamePayInterceptor", "GamePayInterceptor start !");
        // The cast requires the chain to be an AuthenticChain; any other InterceptorChain throws
        // ClassCastException here. getActivity() must also be non-null, or the getPackageName call
        // on the next line throws.
        AuthenticChain request = (AuthenticChain) chain;
        String packageName = request.getActivity().getPackageName();
        RemotePayCallback remotePayCallback = new RemotePayCallback();
        Map<String, String> params = new HashMap<>();
        params.put("key", request.getKey());
        params.put("appId", request.getAppId());
        params.put("openId", request.getOpenId());
        params.put("token", request.getToken());
        remotePayCallback.setParams(params);
        UnionManager.getInstance().requestAuthentic(remotePayCallback, new ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    // 如果验证通过，继续支付
                    request.proceed();
                } else if (result == -500) {
                    // For -500 the chain is not continued. Instead a jump URL built from the jump
                    // type and type "2" opens the dialog page in the game's own package, and the
                    // same map is passed along with the URL.
                    Activity activity = request.getActivity();
                    Map<String, String> jParams = new HashMap<>();
                    jParams.put(CommandParams.KEY_JUMP_TYPE, String.valueOf(CommandParams.FAKE_AUTH_DIALOG_ACTIVITY));
                    jParams.put("type", "2");

                    String jumpUrl = UrlHelpers.appendParams("unionapp://union.example/openjump", jParams);
                    JumpUtils.jumpToClientActivity(activity, jumpUrl, activity.getPackageName(), jParams);
                } else {
                    // 验证没过，调取游戏支付结果回调
                    request.getCallback().verifyFailed(result);
                }
            }
        }, packageName);
    }
}
