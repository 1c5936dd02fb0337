/*
 * Base type of the commands sent to the service app. Each subclass fixes its command id in its
 * constructor and fills params through addParam. CommandClient calls doExec and only then reads
 * getParams, so anything doExec adds is sent too.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An outbound command to the channel's service app: a command id with string params. doExec runs
 * the sending side's part when CommandClient sends it.
 */
public abstract class BaseCommand {
    private final int commandId;
    /**
     * A key added twice keeps its last value.
     */
    private final Map<String, String> params = new HashMap<>();

    public BaseCommand(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandId() {
        return commandId;
    }

    protected void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the live map, not a copy; package-private so only CommandClient reads it.
     */
    Map<String, String> getParams() {
        return params;
    }

    /**
     * @param pkgName the package of the game the command is sent for
     */
    protected abstract void doExec(Context context, String pkgName);
}
