/*
 * Lets the authentication chain continue only when AuthenticManager reports the "authentic"
 * feature as supported. Otherwise it stops the chain and opens the authentic dialog page with type
 * "1" in the calling activity's package.
 */
package com.vivo.sdkplugin.interceptor;

import android.app.Activity;

import com.vivo.sdkplugin.AuthenticChain;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * 拦截器：版本拦截器
 */
public class VersionInterceptor implements Interceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        LOG.d("Authentic.VersionInterceptor", "VersionInterceptor start !");
        if (AuthenticManager.getInstance().isFeatureSupported("authentic")) {
            LOG.d("Authentic.VersionInterceptor", "VersionInterceptor OK !");
            chain.proceed();
        } else {
            LOG.d("Authentic.VersionInterceptor", "VersionInterceptor failed And Go Dialog !");
            // The chain is not proceeded on this branch, so nothing after this interceptor runs
            // for the request.
            showUpgradeDialog(chain);
        }
    }

    /**
     * Builds an openjump URL carrying the jump type FAKE_AUTH_DIALOG_ACTIVITY and the type value,
     * then passes the same map again to jumpToClientActivity. The chain must be an AuthenticChain
     * whose activity is non-null.
     */
    private void showUpgradeDialog(InterceptorChain chain) {
        AuthenticChain request = (AuthenticChain) chain;
        Activity activity = request.getActivity();
        Map<String, String> jParams = new HashMap<>();
        jParams.put(CommandParams.KEY_JUMP_TYPE, String.valueOf(CommandParams.FAKE_AUTH_DIALOG_ACTIVITY));
        // This jump uses type 1. GamePayInterceptor uses type 2 for the -500 case, and both open
        // the authentic dialog page.
        jParams.put("type", "1");

        String jumpUrl = UrlHelpers.appendParams("unionapp://union.example/openjump", jParams);
        JumpUtils.jumpToClientActivity(activity, jumpUrl, activity.getPackageName(), jParams);
    }
}
