/*
 * Parsed reply to the channel permission request: a status code, a message and an allowed flag;
 * isSuccess treats 200 as success.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.BaseData;

public class ChannelResponse extends BaseData {
    private int code;
    private String message;
    private boolean allowed;

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isSuccess() {
        return this.code == 200;
    }
}
