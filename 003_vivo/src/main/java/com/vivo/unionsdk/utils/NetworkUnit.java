/*
 * Reads the active network from ConnectivityManager and reduces it to a type code, a descriptive
 * string or a connected check. getNetWorkType returns -1 when there is no active network or it is
 * not in the CONNECTED state, and the boolean helpers compare that result with ConnectivityManager
 * type constants.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUnit {

	/**
	 * get the network that the mobile connect to
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Can be null when no network is active, so every caller below checks for that first.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Get network type, wifi/mobile
	 *
	 * @return network type
	 */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null)
			return -1;
		NetworkInfo.State state = info.getState();
		if (state != NetworkInfo.State.CONNECTED) {
			return -1;
		}
		return info.getType();
	}

	public static String getConnectionType(Context context) {
		String connectionType = null;
		NetworkInfo info = getNetworkInfo(context);
		if (info == null)
			return connectionType;
		NetworkInfo.State state = info.getState();
		if(state != NetworkInfo.State.CONNECTED) {
			return connectionType;
		}
		int netType = info.getType();
		if(netType == ConnectivityManager.TYPE_WIFI) {
			connectionType = info.getTypeName();
		} else if(netType == ConnectivityManager.TYPE_MOBILE) {
			// Joins extra info and subtype name with an underscore, for example "ctnet_LTE"; a
			// null extra info is written as "null". Types other than wifi and mobile leave the
			// result null.
			connectionType = info.getExtraInfo() + "_" + info.getSubtypeName(); //may be cmwap, ctnet
		}

		return connectionType;
	}

	public static boolean isWifiConnected(Context context) {
		return getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetConnected(Context context) {
		return getNetWorkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isNetConnected(Context context) {
		return getNetWorkType(context) != -1;
	}
}
