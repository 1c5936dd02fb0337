/*
 * Answer to requestCommunityInfo: a success flag plus a nick name and an avatar string.
 */
package com.vivo.unionsdk.open;

public interface VivoCommunityCallback {
    void onCommunityResult(boolean succeed, String nickName, String avatar);
}
