/*
 * Callback contract through which the SDK reports the outcome of each operation, with one method
 * per operation and each result passed as a single String.
 */
package com.valnorix.sdk.util;

public interface IKXResultObserver {
	public void loginResult(String loginJsonStr);

	public void logoutResult(String message);
	
	public void quitResult(String message);

	public void switchAccountResult(String message);
	
	public void submitRoleInfoResult(String message);
	
	public void addroleResult(String message);
	
	public void startsResult(String message);
	
	public void iospayResult(String message);
}
