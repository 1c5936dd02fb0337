/*
 * Reads server id, role id, remark, description and extend from the first five arguments and
 * passes them in that order to ViewUtil.pay. Nothing is dispatched on success; any exception is
 * dispatched as an "OnPay" event prefixed with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class PayFunction implements FREFunction{
	private FREContext _context;
	private String TAG = "OnPay";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String serverID = args[0].getAsString();
			String roleID = args[1].getAsString();
			String remark = args[2].getAsString();
			String description = args[3].getAsString();
			String extend = args[4].getAsString();
			Log.d(TAG ,"   userid:"+serverID+"   roleid:"+roleID+"   remark:"+description+"   extradata:"+extend);
			ViewUtil.pay(serverID, roleID, remark, description,extend);
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
