/*
 * Maps an SdkCall's name to a new handler instance for each call; any name not listed falls
 * through to DefaultHandler. A null name makes the string switch throw NullPointerException.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.template.SdkCall;

public class HandlerFactory {

    public static SdkCallHandler create(SdkCall call) {
        switch (call.getCall()) {
            case "getRealNameInfo":
                return new RealNameHandler();
            case "setDynamicShortcuts":
                return new DynamicShortcutsHandler();
            case "registerGameTaskCallback":
                return new GameTaskHandler();
            case "onGameTaskNotify":
                return new GameTaskNotifyHandler();
            case "queryFaceVerifyResult":
                return new FaceVerifyHandler();
            case "queryMsChannelResult":
                return new MsChannelHandler();
            case "queryPhoneNumResult":
                return new PhoneNumHandler();

            default:
                return new DefaultHandler();
        }
    }
}
