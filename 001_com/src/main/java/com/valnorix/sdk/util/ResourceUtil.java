/*
 * Resolves a resource id by type and name within the app's own package; a result of 0 means not
 * found and is logged.
 */
package com.valnorix.sdk.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtil {
	
	public static int getResourcesIdByName(Context context,String type, String resourcesName) {
		int resId = context.getResources().getIdentifier(resourcesName, type,context.getPackageName());
		if (resId == 0) 
			Log.e("info","资源文件读取不到！resourcesName:"+resourcesName);
		return resId;
	}
}
