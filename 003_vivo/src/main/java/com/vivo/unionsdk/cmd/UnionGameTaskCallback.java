/*
 * Reads a game task's status, id and reason from the command parameters and hands all three to the
 * UnionManager singleton in one call.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.Helpers;

/**
 * 游戏任务状态更新回调
 */
public class UnionGameTaskCallback extends Callback {
    public UnionGameTaskCallback() {
        super(CommandParams.COMMAND_UNION_GAME_TASK_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        String gameTaskStatus = getParam("gameTaskStatus");
        String taskId = getParam("taskId");
        // A missing or non-numeric reason falls back to 0 through the default argument.
        int reason = Helpers.stringToInt(getParam("reason"), 0);
        UnionManager.getInstance().updateGameTaskStatus(gameTaskStatus, taskId, reason);
    }
}
