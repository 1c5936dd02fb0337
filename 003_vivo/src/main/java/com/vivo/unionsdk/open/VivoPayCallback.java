/*
 * PayManager calls the two-argument method once per cashier answer. The three-argument default
 * does nothing unless a game overrides it.
 */
package com.vivo.unionsdk.open;

/**
 * Result of a payment: 0 paid, any other code not paid.
 */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);

    /**
     * Older form of the result, kept for games that still implement it; the SDK answers through
     * onVivoPayResult(int, OrderResultInfo).
     */
    default void onVivoPayResult(String transNo, boolean isPaySuccess, String message) {
    }
}
