/*
 * Receives the answer to ISdkClient.queryVibrateStatus, one int per query.
 */
package com.vivo.unionsdk.open;

/**
 * 0 when vibration is on, 3 when it is off or unknown.
 */
public interface VibrateStatusCallback {
    void onReceivedVibrateStatus(int status);
}
