/*
 * Reads the stored sign-in for SdkConfig.appContext's package through UserStore and never returns
 * null. Before the context is set, or with no sign-in, it gives a UserInfo of four nulls.
 */
package com.vivo.unionsdk.user;

import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.SdkConfig;

/**
 * The game's signed-in account of a type; an empty UserInfo when nobody is signed in.
 */
public class UserInfoProvider {

    public static UserInfo getUserInfo(int accountType) {
        UserInfo info = UserStore.getUserInfo(SdkConfig.appContext);
        return info == null ? new UserInfo(null, null, null, null) : info;
    }
}
