/*
 * Exposes the native functions an AIR extension context offers to ActionScript: getFunctions
 * builds a map from call names to FREFunction handlers, and each handler forwards its arguments to
 * ViewUtil. The name strings are the contract with the ActionScript side, so renaming one breaks
 * callers that still use the old name. Each call to getFunctions makes a fresh map with fresh
 * handler instances.
 */
package com.valnorix.vivo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.valnorix.vivo.functions.AdsFunction;
import com.valnorix.vivo.functions.CreatRoleFunction;
import com.valnorix.vivo.functions.DismissPoupWindowFunction;
import com.valnorix.vivo.functions.ExitFunction;
import com.valnorix.vivo.functions.GetUrlFunction;
import com.valnorix.vivo.functions.InitFunction;
import com.valnorix.vivo.functions.LoginFunction;
import com.valnorix.vivo.functions.PayFunction;
import com.valnorix.vivo.functions.PayRequestFunction;
import com.valnorix.vivo.functions.QuitFunction;
import com.valnorix.vivo.functions.ShowPoupWindowFunction;

import java.util.HashMap;
import java.util.Map;

public class ANEContext extends FREContext {
	
	public static final String FUNCTION_INIT = "init";
	public static final String FUNCTION_LOGIN = "login";
	public static final String FUNCTION_PAY = "pay";
	/**
	 * The "logout" name maps to ExitFunction, while "quitGame" maps to QuitFunction.
	 */
	public static final String FUNCTION_EXIT = "logout";
	public static final String FUNCTION_AD = "ads";
	public static final String FUNCTION_CREATEROLE = "createRole";
	public static final String FUNCTION_GETURL = "getUrl";
	public static final String FUNCTION_QUIT = "quitGame";
	public static final String FUNCTION_PAY_REQUEST = "payRequest";
	
	@Override
	public void dispose() {}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(FUNCTION_INIT, new InitFunction());
		functionMap.put(FUNCTION_LOGIN, new LoginFunction());
		functionMap.put(FUNCTION_PAY, new PayFunction());
		functionMap.put(FUNCTION_PAY_REQUEST, new PayRequestFunction());
		functionMap.put(FUNCTION_EXIT, new ExitFunction());
		functionMap.put(FUNCTION_AD, new AdsFunction());
		functionMap.put(FUNCTION_CREATEROLE, new CreatRoleFunction());
		functionMap.put(FUNCTION_GETURL, new GetUrlFunction());
		// These two names have no constant, so the literal strings here are the only place they
		// are defined.
		functionMap.put("showPoupWindow", new ShowPoupWindowFunction());
		functionMap.put("dismissPoupWindow", new DismissPoupWindowFunction());
		functionMap.put(FUNCTION_QUIT, new QuitFunction());
		return functionMap;
	}
}
