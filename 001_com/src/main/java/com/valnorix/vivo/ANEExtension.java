/*
 * Serves as the AIR extension entry point and as the receiver of SDK results. createContext
 * registers this object with ViewUtil for result and pay callbacks, then creates the ANEContext
 * kept in the static _context. Each callback forwards its result string to ActionScript as a
 * status event with a fixed code. The callbacks need createContext to have run, since dispose sets
 * _context back to null.
 */
package com.valnorix.vivo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.valnorix.sdk.util.IKXPayObserver;
import com.valnorix.sdk.util.IKXResultObserver;
import com.valnorix.sdk.util.ViewUtil;

public class ANEExtension implements FREExtension ,IKXPayObserver,IKXResultObserver{
	
	/**
	 * Shared with the callbacks below; it holds the most recently created context.
	 */
	public static FREContext _context;
	public static String EXTENSION_ID = "ANE-valnorix";
		
	@Override
	public void dispose() {
		Log.d(EXTENSION_ID, "Extension.dispose");
		_context = null;
	}
	
	@Override
	public void initialize() {
		Log.d(EXTENSION_ID, "Extension.initialize");
	}
	
	@Override
	public FREContext createContext(String arg) {
		Log.d(EXTENSION_ID, "createContext extensionID: "+ arg);
		ViewUtil.registerIKSResultObserver(this);
		ViewUtil.regisgerIkXPayObserver(this);
		_context = new ANEContext();
		return _context;
	}

	@Override
	public void startsResult(String resultInfo) {
		_context.dispatchStatusEventAsync("Starts", resultInfo);
	}

	@Override
	public void loginResult(String resultInfo) {
		_context.dispatchStatusEventAsync("OnLogin", resultInfo);
		
	}

	@Override
	public void logoutResult(String resultInfo) {
		_context.dispatchStatusEventAsync("OnLogout", resultInfo);
		
	}
	
	/**
	 * Switch-account results are dropped; no event is dispatched.
	 */
	@Override
	public void switchAccountResult(String resultInfo) {
	}

	@Override
	public void addroleResult(String resultInfo) {
		_context.dispatchStatusEventAsync("OnCreatRole", resultInfo);
	}

	@Override
	public void submitRoleInfoResult(String resultInfo) {
		_context.dispatchStatusEventAsync("SubmitRoleInfo", resultInfo);
	}

	@Override
	public void quitResult(String resultInfo) {
		_context.dispatchStatusEventAsync("QuitGame", resultInfo);
	}

	@Override
	public void billingResult(String resultInfo) {
		_context.dispatchStatusEventAsync("OnPay", resultInfo);
	}
	
	/**
	 * Uses the same "OnPay" code as billingResult, so ActionScript cannot tell the two apart by
	 * code.
	 */
	@Override
	public void iospayResult(String resultInfo) {
		_context.dispatchStatusEventAsync("OnPay", resultInfo);
	}
}
