/*
 * Runnable base whose final run calls doTask and passes any Throwable to CrashManager.recordCrash
 * instead of letting it propagate.
 */
package com.vivo.unionsdk.utils;

import com.vivo.unionsdk.dynamic.stability.CrashManager;

public abstract class SafetyTask implements Runnable {
	public abstract void doTask();

	@Override
	public final void run() {
		try {
			doTask();
		} catch (Throwable e) {
			CrashManager.getInstance().recordCrash(e, true);
		}
	}
}
