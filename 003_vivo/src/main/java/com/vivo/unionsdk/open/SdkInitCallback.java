package com.vivo.unionsdk.open;

/**
 * Passed through initSdk with the game's settings; init has no result to report.
 */
public interface SdkInitCallback {
}
