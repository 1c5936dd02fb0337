/*
 * Builds request fields and signatures from fixed platform values, the package's version data and
 * the current time in seconds. Each getSign overload joins the timestamp, its arguments and KEY in
 * a fixed order and passes the string to MD5.encryption. getTimestamp is read again inside every
 * call, so a timestamp fetched separately can differ if the second changes between the two calls.
 */
package com.valnorix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ConstantUtil {
    public static final String DEVICE = "android";         // 设备平台
    public static final String KEY = "YOUR_SIGN_KEY";  // 签名key
    public static final String DEVICEIDFA = "-1";               // iOS专用


    public static String getTimestamp(){// 获取时间戳
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(((System.currentTimeMillis()) / 1000));

    }

    public static String getDeviceudid(Context context){
        // getDevicemac always returns "0", so this value is the same on every device.
        return MD5.encryption(getDevicemac(context));
    }

    public static String getDevicemac(Context context){// 设备MAC，固定返回"0"

        return "0";

    }


    public static String getDeviceversion(){// 设备版本

        return "0";
    }

    public static String getDevicetype(){// 设备类型

        return "0";
    }

    public static String getSdktitle(Context context) {// 版本名
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String getSdkversion(Context context){// 版本号
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  String.valueOf(info.versionCode);
    }

    //拼接sign签名
    public static String getSign(String gameId,String deviceUdid,String appVersion,String platform){
        // The order of the joined fields is part of the signature, and reordering them changes the
        // result.
        return MD5.encryption( getTimestamp() + gameId + deviceUdid + appVersion + platform + DEVICE + KEY);
    }
    public static String getSign(String userId,String gameId){
        return MD5.encryption( getTimestamp() + userId + gameId + KEY);
    }

    public static String getSign(String token,String uid,String gameId){
        // ViewUtil.mF sits between uid and gameId in the signed string.
        return MD5.encryption( getTimestamp() + token + uid + ViewUtil.mF + gameId + KEY);
    }
    
}
