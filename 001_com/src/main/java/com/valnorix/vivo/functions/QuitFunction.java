/*
 * Handles "quitGame" by calling ViewUtil.quitGame with an empty extra-info string and ignoring any
 * arguments. An exception is sent back as a "QuitGame" event starting with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class QuitFunction implements FREFunction {
	private FREContext _context;
	private String TAG = "QuitGame";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String extraInfo = "";
			ViewUtil.quitGame(extraInfo);
			Log.d(TAG, "Complete!");
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
