/*
 * Wraps PackageManager lookups: whether a package is installed, its version code, its manifest
 * meta-data, and whether the running app is in the clone user space. supportVersion builds on
 * getMetaDataFromApp by parsing the value as an integer bitmask and testing one bit.
 * downloadByBrowser uses isPackageInstalled, so the view intent starts only when the vivo browser
 * package exists.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class PackageUtils {
	public static final int MAIN_USER_ID = 0; // 主空间的用户ID
    public static final int CLONE_USER_ID = 999; // 分身空间的用户ID
	public static final String VIVO_BROWSER_PACKAGE = "com.vivo.browser";
	private static final String TAG = "PackageUtils";

	/***
	 * testInstalledApp
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager manager){
		boolean installed =false;
		try{
			manager.getApplicationInfo(packagename, 0);
			installed =true;
		}catch(PackageManager.NameNotFoundException e){
			installed =false;
		}
		return installed;
	}

	public static void downloadByBrowser(Context context, String downloadUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(downloadUrl));
		// When the browser is missing, no activity starts and the caller gets no error.
		if(PackageUtils.isPackageInstalled(VIVO_BROWSER_PACKAGE, context.getPackageManager())){
			intent.setPackage(VIVO_BROWSER_PACKAGE);
			context.startActivity(intent);
		}
	}

	public static int getAppVersionCode(Context context, String packageName) {
		if(context == null) {
			return -1;
		}

		PackageManager pckManager = context.getPackageManager();
		if(pckManager == null) {
			return -1;
		}

		try {
			PackageInfo packageInfo = pckManager.getPackageInfo(packageName, 0);
			if(packageInfo == null) {
				return -1;
			}
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static String getMetaDataFromApp(Context context, String packageName, String metaDataName) {
		Object data = null;

		try {
			PackageManager pm = context.getPackageManager();
			// Meta-data values may be Integer, Boolean or String; String.valueOf turns an Integer
			// 5 into "5". Any exception, including a missing package, leaves the result null.
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				data = ai.metaData.get(metaDataName);
			}
		} catch (Exception e) {
			LOG.d(TAG, e.toString());
		}
		return data == null ? null : String.valueOf(data);
	}

	/**
	 * @param bitpos 配置值中的位序，从右往左从1开始
	 */
	public static boolean supportVersion(Context context, String packageName, String metaDataKeyOfGroupConfig, int bitpos) {
		boolean res = false;
		String value = getMetaDataFromApp(context, packageName, metaDataKeyOfGroupConfig);
		try {
			if (TextUtils.isEmpty(value))
				return res;
			// A value that is not a number is logged and counts as unsupported.
			int config = Integer.parseInt(value);
			// bitpos counts from 1 at the lowest bit. Config 5 (binary 101) gives true for bits 1
			// and 3 and false for bit 2. A bitpos of 0 shifts by -1, which Java treats as 31.
			int bit = (config >> (bitpos - 1)) & 1;
			res = bit == 1;
		} catch (NumberFormatException e) {
			LOG.e(TAG, e.toString());
		}
		return res;
	}

	public static boolean isInCloneEnv(Context context) {
		boolean res = false;
		try {
			// For example, uid 99910045 divided by 100000 is 999, so that app counts as cloned.
			// Uid 10045 gives 0, the main user.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			if (ai == null)
				return res;

			// The uid is the user id times 100000 plus the app id; only user CLONE_USER_ID counts as
			// the clone environment.
			if (ai.uid / 100000 == CLONE_USER_ID)
				res = true;
		} catch (PackageManager.NameNotFoundException e) {
			LOG.e(TAG, e.toString());
		}

		return res;
	}
}
