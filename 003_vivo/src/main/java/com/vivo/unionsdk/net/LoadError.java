/*
 * Immutable value that HttpClient hands to onDataLoadFailed. Its code is one int range shared by
 * HTTP statuses, server result codes and the two negative local codes, so callers can tell these
 * apart only by value.
 */
package com.vivo.unionsdk.net;

/**
 * Why a load failed: the HTTP status, the server's result code, or a negative code for a transport
 * (-1) or parse (-2) error.
 */
public class LoadError {
    public static final int ERROR_TRANSPORT = -1;
    public static final int ERROR_PARSE = -2;

    private final int code;
    private final String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadError{code=" + code + ", message=" + message + "}";
    }
}
