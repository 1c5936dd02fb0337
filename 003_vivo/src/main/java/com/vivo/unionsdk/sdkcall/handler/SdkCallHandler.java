/*
 * Contract of the call handlers, which may branch on the client's type, as GameTaskNotifyHandler
 * does.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

/**
 * Runs one SDK call by name for the given client.
 */
public interface SdkCallHandler {
    void handleCall(ISdkClient client, SdkCall call);
}
