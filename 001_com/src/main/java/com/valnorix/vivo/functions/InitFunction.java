/*
 * Takes game id, app version and fvalue from the first three arguments and starts
 * ViewUtil.initialize with the context's activity and the tag "initialize". Failures, including
 * fewer than three arguments, are returned as an "OnInit" event beginning with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class InitFunction implements FREFunction {
	private FREContext _context;
	private String TAG = "OnInit";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args){
		_context = context;
		try{
			String gameID = args[0].getAsString();
			String appversion = args[1].getAsString();
			String fvalue = args[2].getAsString();
			Log.d(TAG, "gameId:"+gameID+"   appversion:"+appversion +"  fvalue:"+fvalue);
			ViewUtil.initialize(_context.getActivity(), gameID,appversion,fvalue, "initialize");
			Log.d(TAG, "Complete!");
		}catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
