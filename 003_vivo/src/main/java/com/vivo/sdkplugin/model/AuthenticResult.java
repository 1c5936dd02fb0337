/*
 * Data holder for an authentication response that extends BaseData. It has status, code, message,
 * url and count, each with a getter and setter, plus a time-up prompt, game type and interval that
 * this class only sets.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.net.BaseData;

public class AuthenticResult extends BaseData {
    /**
     * All int fields start at 0 and all String fields at null until a setter runs. Status and code
     * are stored separately, and each getter returns only its own field.
     */
    private int status;
    private int count;
    private String url;
    private String message;
    private int code;
    private String timeUpPrompt;
    private int gameType;
    private int interval;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFlag(int flag) {

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setTimeUpPrompt(String timeUpPrompt) {
        this.timeUpPrompt = timeUpPrompt;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
