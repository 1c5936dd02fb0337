/*
 * Validates the AuthenticChain's inputs before the chain goes on. Key, activity, callback, appId,
 * openId and token must all be present, and they are checked in that order.
 */
package com.vivo.sdkplugin.interceptor;

import android.text.TextUtils;

import com.vivo.sdkplugin.AuthenticChain;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * 拦截器：参数拦截器
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        LOG.d("Authentic.ParamsInterceptor", "params interceptor start !");
        AuthenticChain request = (AuthenticChain) chain;
        String checkErrorMessage = "";
        // Only the first missing value is recorded. For example, with an empty key and a null
        // callback the message is "key is null". TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(request.getKey())) {
            checkErrorMessage = "key is null";
        } else if (request.getActivity() == null) {
            checkErrorMessage = "context is null";
        } else if (request.getCallback() == null) {
            checkErrorMessage = "callback is null";
        } else if (TextUtils.isEmpty(request.getAppId())) {
            checkErrorMessage = "appId is null";
        } else if (TextUtils.isEmpty(request.getOpenId())) {
            checkErrorMessage = "openId is null";
        } else if (TextUtils.isEmpty(request.getToken())) {
            checkErrorMessage = "token is null";
        }
        if (TextUtils.isEmpty(checkErrorMessage)) {
            LOG.i("Authentic.ParamsInterceptor", "params verify is ok !");
            chain.proceed();
        } else {
            LOG.i("Authentic.ParamsInterceptor", "params verify is fail !" + checkErrorMessage);
            // On failure the chain stops and code 100 goes to AuthenticManager rather than to the
            // request callback, which may itself be the missing value. The message is only logged.
            AuthenticManager.getInstance().notifyFailed(100);
        }
    }

}
