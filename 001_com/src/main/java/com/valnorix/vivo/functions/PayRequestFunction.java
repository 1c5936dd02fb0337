/*
 * Works like the plain pay call but takes a sixth argument, payRequest, which ViewUtil.payRequest
 * receives between description and extend. On success it also dispatches an "OnPay" event whose
 * text is "m_payRequest:" followed by that argument, so "OnPay" listeners receive it alongside pay
 * results. Exceptions give an "OnPay" event beginning with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class PayRequestFunction implements FREFunction {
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
			String payRequest = args[5].getAsString();
			Log.d(TAG ,"   userid:"+serverID+"   roleid:"+roleID+"   remark:"+description+"   extradata:"+extend);
			Log.i("info", "m_payRequest:::    "+payRequest);
			ViewUtil.payRequest(serverID, roleID, remark, description,payRequest,extend);
			_context.dispatchStatusEventAsync(TAG, "m_payRequest:"+payRequest);
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}

}
