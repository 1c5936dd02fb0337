/*
 * Tracks the single running paid-game check and gives its result to the chain's callback. start
 * installs the chain, and getAppId and isFeatureSupported read from it. Either notify method takes
 * the chain out under the lock and then calls back outside it. A second notify finds no chain and
 * does nothing, and a new start replaces any chain that has not ended.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.sdkplugin.AuthenticChain;
import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.PackageUtils;

import java.util.Arrays;

/**
 * Holds the running paid-game check and reports its end, once, to the caller's callback.
 */
public class AuthenticManager {
    private static final String TAG = "Authentic.AuthenticManager";
    private static final AuthenticManager INSTANCE = new AuthenticManager();

    private AuthenticChain chain;

    public static AuthenticManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(AuthenticChain chain) {
        this.chain = chain;
    }

    public synchronized String getAppId() {
        return chain == null ? null : chain.getAppId();
    }

    /**
     * A feature is supported when the channel's service app lists it in its SUPPORT_FEATURES
     * meta-data (comma separated).
     */
    public synchronized boolean isFeatureSupported(String feature) {
        // Without a running check there is no activity to query, so no feature counts as
        // supported.
        Activity activity = chain == null ? null : chain.getActivity();
        if (activity == null) {
            return false;
        }
        String features = PackageUtils.getMetaDataFromApp(activity, SdkConstants.SERVICE_APP_PKG, "SUPPORT_FEATURES");
        // Entries are matched exactly and not trimmed, so "a,b" supports "b" but "a, b" does not.
        return !TextUtils.isEmpty(features) && Arrays.asList(features.split(",")).contains(feature);
    }

    public void notifySuccess() {
        // Called back outside the lock, so the callback may start a new check.
        AuthenticChain.Callback callback = end();
        if (callback != null) {
            callback.verifySuccess();
        }
    }

    public void notifyFailed(int code) {
        AuthenticChain.Callback callback = end();
        LOG.d(TAG, "notifyFailed " + code);
        if (callback != null) {
            callback.verifyFailed(code);
        }
    }

    private synchronized AuthenticChain.Callback end() {
        // Swapping the chain for null under the lock means that of two racing notifies only one
        // gets the callback.
        AuthenticChain ended = chain;
        chain = null;
        return ended == null ? null : ended.getCallback();
    }
}
