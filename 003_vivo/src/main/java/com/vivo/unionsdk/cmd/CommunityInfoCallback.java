/*
 * Handles the community-info reply by reading three parameters, success, nickname and avatar, and
 * passing them in a single call to the UnionManager singleton.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;

public class CommunityInfoCallback extends Callback {

    public CommunityInfoCallback() {
        super(CommandParams.COMMAND_REQUEST_COMMUNITY_INFO_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        // Success is true only when the parameter equals the string "0"; any other value, such as
        // "1", counts as failure.
        boolean succeed = getParam("success").equals(String.valueOf(0));
        String nickName = getParam("communityNickname");
        String avatar = getParam("communityAvatar");
        UnionManager.getInstance().setCommunityInfo(succeed, nickName, avatar);
    }
}
