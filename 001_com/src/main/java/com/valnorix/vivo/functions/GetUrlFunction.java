/*
 * Takes user id, URL type, URL and server id from the first four arguments, logs them and passes
 * them to ViewUtil.weburl. Any exception, such as one from a missing argument, is reported as an
 * "OnGetUrl" status event whose text starts with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class GetUrlFunction implements FREFunction{
	private FREContext _context;
	private String TAG = "OnGetUrl";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String userID = args[0].getAsString();
			String urlType = args[1].getAsString();
			String url = args[2].getAsString();
			String serverID = args[3].getAsString();
			Log.d(TAG, "userid:"+userID+"   urltype:"+urlType+"  url:"+url+"  serverid:"+serverID);
			ViewUtil.weburl(userID, urlType, url, serverID);
			Log.d(TAG, "Complete!");
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
