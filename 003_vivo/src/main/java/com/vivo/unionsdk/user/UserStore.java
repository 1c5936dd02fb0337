/*
 * Two separate stores back the signed-in user. saveUserId writes the user id to SdkPrefs, while
 * getUserInfo reads the full sign-in kept by AccountInfoManager under the context's package.
 * Instances are not cached; each getInstance wraps the given context as it is.
 */
package com.vivo.unionsdk.user;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.SdkPrefs;

/**
 * The signed-in user of the game: the user id in SdkPrefs, the sign-in in AccountInfoManager.
 */
public class UserStore {
    private final Context context;

    private UserStore(Context context) {
        this.context = context;
    }

    public static UserStore getInstance(Context context) {
        return new UserStore(context);
    }

    public void saveUserId(String userId) {
        SdkPrefs.getInstance(context).setUserId(userId);
    }

    public static UserInfo getUserInfo(Context context) {
        // A null context gives null without any lookup.
        return context == null ? null : AccountInfoManager.getInstance().getUserInfo(context.getPackageName());
    }
}
