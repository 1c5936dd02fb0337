/*
 * Handles the "logout" call: takes user id and server id from the first two arguments and passes
 * them to ViewUtil.logout with the tag "OnLogout". Failures come back as an "OnLogout" error
 * event.
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class ExitFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "OnLogout";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String userID = args[0].getAsString();
			String serverID = args[1].getAsString();
			ViewUtil.logout(userID, serverID, TAG);
			Log.d(TAG, "Complete!");
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
