/*
 * Holds one parsed server answer. A BaseJsonParser subclass fills it in parseData, and HttpClient
 * hands it to the listener's onDataLoadSucceeded.
 */
package com.vivo.unionsdk.net;

/**
 * Parsed answer of a channel server: its result code, a result value and the parsed payload.
 */
public class BaseData {
    private int code;
    private int result;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
