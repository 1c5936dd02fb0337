/*
 * Reports whether the device has any connected network by checking every interface the
 * connectivity service lists.
 */
package com.valnorix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/**
	 * check whether the mobile has net
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			// Returns true at the first connected entry, and false when the service is missing or
			// no entry is connected.
			for (int i = 0; i < info.length; i++) {
				if (info[i].isConnected()) {
					return true;
				}
			}
		}

		return false;
	}
}
