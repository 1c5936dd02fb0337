/*
 * Base type for the handlers of inbound commands. CommandClient maps each command id to a subclass
 * and builds a new instance for every message. It then calls setParams and doExec in that order,
 * so getParam only sees a message's values once doExec runs.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An inbound command of the channel's service app, identified by its command id. CommandClient
 * creates one instance per message, hands it the message's params and runs it.
 */
public abstract class Callback {
    private final int commandId;
    private final Map<String, String> params = new HashMap<>();

    /**
     * Subclasses need a no-argument constructor that passes their fixed id, because CommandClient
     * creates them by reflection.
     */
    public Callback(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandId() {
        return commandId;
    }

    void setParams(Map<String, String> params) {
        // Clearing first means a reused instance never keeps keys from an earlier message; null
        // params leave the map empty.
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Null when the message does not carry the key.
     */
    protected String getParam(String key) {
        return params.get(key);
    }

    /**
     * @param isRemoteCall true when the message came from the service app
     */
    protected abstract void doExec(Context context, boolean isRemoteCall);
}
