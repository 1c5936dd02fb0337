package com.vivo.unionsdk.open;

/**
 * Passed through initSdk; init has no result to report.
 */
public interface InitCallback {
}
