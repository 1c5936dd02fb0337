/*
 * Reads user id, role id, role name and server id from the first four arguments and passes them to
 * ViewUtil.addrole with the tag "addrole". Any failure, including too few arguments, is sent back
 * as an "OnCreatRole" status event prefixed with "error:".
 */
package com.valnorix.vivo.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.ViewUtil;

public class CreatRoleFunction implements FREFunction{
	private FREContext _context;
	private String TAG = "OnCreatRole";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			String userID = args[0].getAsString();
			String roleID = args[1].getAsString();
			String roleName = args[2].getAsString();
			String serverID = args[3].getAsString();
			String tag= "addrole";
			ViewUtil.addrole(userID, roleID, roleName, serverID, tag);
			Log.d(TAG, "Complete!");
		}catch(Exception e){
			_context.dispatchStatusEventAsync(TAG, "error:" + e.getMessage());
		}
		return null;
	}
}
