/*
 * Flattens a GameTaskInfo into string parameters on a command with id 60002. Numbers are converted
 * with String.valueOf, and the remind-time array and the extra-params map are converted to JSON
 * text. doExec is empty, so the command only carries data; setCommandParams has to fill it before
 * the data means anything.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.open.GameTaskInfo;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTaskNotifyCommand extends BaseCommand {
    private static final String TAG = "GameTaskNotifyCommand";

    public GameTaskNotifyCommand() {
        super(CommandParams.COMMAND_ON_GAME_TASK_NOTIFY);//用来表示执行内容
    }

    public void setCommandParams(GameTaskInfo taskInfo) {
        addParam("id", taskInfo.getId());
        addParam("type", taskInfo.getType());
        addParam("status", taskInfo.getStatus());
        addParam("progress", String.valueOf(taskInfo.getProgress()));
        addParam("currentPart", String.valueOf(taskInfo.getCurrentPart()));
        addParam("totalPart", String.valueOf(taskInfo.getTotalPart()));
        addParam("leftTime", String.valueOf(taskInfo.getLeftTime()));
        // Only the two JSON conversions are guarded. If the first one throws, the entries already
        // added remain and no extraParams entry is added at all. A null or empty array or map
        // becomes "" rather than "[]" or "{}".
        try {
            // 将数组转化为JSON
            String jsonArray = taskInfo.getRemindTimes() != null && taskInfo.getRemindTimes().length > 0 ?
                    new JSONArray(taskInfo.getRemindTimes()).toString() : "";
            addParam("remindTimes", jsonArray);

            // 将Map转化为JSON
            String json = taskInfo.getExtraParams() != null && !taskInfo.getExtraParams().isEmpty() ?
                    new JSONObject(taskInfo.getExtraParams()).toString() : "";
            addParam("extraParams", json);
        } catch (Exception e) {
            LOG.e(TAG, "setCommandParams", e);
        }
    }

    /**
     * Executing this command does nothing; the parameters it carries are its whole purpose.
     */
    @Override
    protected void doExec(Context context, String pkgName) {
        // EMPTY
    }
}
