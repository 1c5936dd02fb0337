/*
 * Debounces clicks across the whole process: isFastClick returns true within 500 ms of the last
 * accepted click, and only accepted clicks reset the timer.
 */
package com.vivo.unionsdk.utils;

public class UIUtils {
	private static long lastClickTime = 0;
	private static final long FAST_CLICK_TIME_INTERVAL = 500;

	public static synchronized boolean isFastClick() {
		long duration = Math.abs(System.currentTimeMillis() - lastClickTime);
		if (duration < FAST_CLICK_TIME_INTERVAL) {
			return true;
		}
		lastClickTime = System.currentTimeMillis();
		return false;
	}
}
