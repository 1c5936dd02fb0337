/*
 * Callback through which ViewUtil.notifybillingResult hands each payment result to the game.
 */
package com.valnorix.sdk.util;

/**
 * Receives the result of a payment as a raw string.
 */
public interface IKXPayObserver {
	public void billingResult(String message);
}
