/*
 * Turns a game's task-progress call into a GameTaskNotifyCommand and sends it through
 * CommandClient to the server side, keyed by the calling context's package. Clients other than
 * BrandPhoneClient stop at a log line.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.GameTaskNotifyCommand;
import com.vivo.unionsdk.open.GameTaskInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.sdkcall.client.BrandPhoneClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * The game reports the progress of a task; only the service app of a BrandPhoneClient takes it.
 */
public class GameTaskNotifyHandler implements SdkCallHandler {

    @Override
    public void handleCall(ISdkClient client, SdkCall call) {
        if (!(client instanceof BrandPhoneClient)) {
            LOG.e("GameTaskNotifyHandler", "handleCall: non acme phone not support");
            // No callback is answered on this path.
            return;
        }
        Map<String, String> params = call.getCallParams();
        // Numeric params go through stringToInt with 0 as the default: a "progress" of "40" gives
        // 40, and a missing or non-number value gives 0. String params stay null when missing, and
        // the last two fields are always null.
        GameTaskInfo info = new GameTaskInfo(params.get("id"), params.get("type"), params.get("status"),
                Helpers.stringToInt(params.get("progress"), 0), Helpers.stringToInt(params.get("currentPart"), 0),
                Helpers.stringToInt(params.get("totalPart"), 0), Helpers.stringToInt(params.get("leftTime"), 0),
                null, null);
        GameTaskNotifyCommand command = new GameTaskNotifyCommand();
        command.setCommandParams(info);
        CommandClient.getInstance().sendCommandToServer(call.getContext().getPackageName(), command);
    }
}
