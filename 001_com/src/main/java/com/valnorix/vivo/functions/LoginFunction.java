/*
 * Takes only a server id from the first argument and calls ViewUtil.login with it, a fixed 0 and
 * the tag "login". An exception becomes an "OnLogin" error status event.
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class LoginFunction implements FREFunction {
	private FREContext _context;
	private String TAG = "OnLogin";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String serverID = args[0].getAsString();
			ViewUtil.login(serverID, 0, "login");
			Log.d(TAG, "Complete!");
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
