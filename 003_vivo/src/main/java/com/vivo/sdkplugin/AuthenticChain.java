/*
 * Runs a fixed list of interceptors over one game's credentials, one at a time, with each
 * interceptor handing control back through proceed(). The chain holds the Activity, key, app id,
 * open id, token and callback that the interceptors read through the getters, plus a position that
 * advances on every call. The first proceed() also registers the chain with AuthenticManager. A
 * call past the last interceptor tells AuthenticManager that the check passed.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.interceptor.GamePayInterceptor;
import com.vivo.sdkplugin.interceptor.Interceptor;
import com.vivo.sdkplugin.interceptor.InterceptorChain;
import com.vivo.sdkplugin.interceptor.ParamsInterceptor;
import com.vivo.sdkplugin.interceptor.VersionInterceptor;
import com.vivo.unionsdk.manager.AuthenticManager;

import java.util.Arrays;
import java.util.List;

/**
 * The paid-game check of a game: its params, the service app's version, then the purchase. Each
 * interceptor proceeds to the next or ends the check; AuthenticManager reports the end.
 */
public class AuthenticChain implements InterceptorChain {

    /** The game's answer of the check. */
    public interface Callback {
        void verifySuccess();

        void verifyFailed(int code);
    }

    /**
     * The order matters: the params are checked before the version, and the purchase is checked
     * last.
     */
    private final List<Interceptor> interceptors = Arrays.<Interceptor>asList(
            new ParamsInterceptor(), new VersionInterceptor(), new GamePayInterceptor());
    private final Activity activity;
    private final String key;
    private final String appId;
    private final String openId;
    private final String token;
    private final Callback callback;
    /**
     * Counts the interceptors already started. It is never reset, so one chain object covers one
     * check.
     */
    private int index;

    public AuthenticChain(Activity activity, String key, String appId, String openId, String token, Callback callback) {
        this.activity = activity;
        this.key = key;
        this.appId = appId;
        this.openId = openId;
        this.token = token;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getKey() {
        return key;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The first call starts the check; after the last interceptor the check has passed.
     */
    @Override
    public void proceed() {
        if (index == 0) {
            AuthenticManager.getInstance().start(this);
        }
        if (index < interceptors.size()) {
            // index is advanced before intercept runs, so an interceptor that calls proceed() at
            // once moves on to the next interceptor rather than itself. With three interceptors,
            // the fourth call reaches notifySuccess.
            interceptors.get(index++).intercept(this);
        } else {
            AuthenticManager.getInstance().notifySuccess();
        }
    }
}
