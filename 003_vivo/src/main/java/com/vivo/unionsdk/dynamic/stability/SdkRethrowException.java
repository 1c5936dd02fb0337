/*
 * Runtime exception that marks an error a SafetyTask has to let through, not count.
 */
package com.vivo.unionsdk.dynamic.stability;

/**
 * Marks an exception that must leave a SafetyTask instead of being counted as an SDK crash.
 */
public class SdkRethrowException extends RuntimeException {
    public SdkRethrowException(String message, Throwable cause) {
        super(message, cause);
    }
}
