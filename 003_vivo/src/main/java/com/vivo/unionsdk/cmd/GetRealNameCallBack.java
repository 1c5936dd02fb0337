/*
 * Reads the realName and age parameters, converts them with Helpers to a boolean and an int, and
 * stores the pair in the UnionManager singleton.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.manager.UnionManager;
import com.vivo.unionsdk.utils.Helpers;

/**
 * Description : 手机返回实名制状态
 */
public class GetRealNameCallBack extends Callback {
    private static final String REAL_NAME = "realName";
    private static final String AGE = "age";

    public GetRealNameCallBack() {
        super(CommandParams.COMMAND_REQUEST_REAL_NAME_INFO_CALLBACK);
    }

    @Override
    protected void doExec(Context context, boolean isRemoteCall) {
        String realName = getParam(REAL_NAME);
        String age = getParam(AGE);
        // The second arguments, false and 0, are what Helpers is given for a value it cannot
        // convert. Keep this in mind when reading an age of 0 downstream.
        boolean isRealName = Helpers.stringToBoolean(realName, false);
        int realAge = Helpers.stringToInt(age, 0);
        UnionManager.getInstance().setRealNameInfo(isRealName, realAge);
    }
}
