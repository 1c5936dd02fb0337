/*
 * Static helpers for the runtime environment (plugin loading, device maker, system app) and for
 * lenient parsing of numbers and booleans. They also give device and package facts, open a URL in
 * a browser and end the process. The parsers return the given default instead of throwing.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.SdkConstants;

import dalvik.system.DexClassLoader;

public class Helpers {

    /**
     * True when the SDK runs as a plugin, loaded by a host through a DexClassLoader.
     */
    public static boolean isDynamicEnv() {
        // Decided only by the class loader of this class; any other loader, such as the app's own,
        // gives false.
        return Helpers.class.getClassLoader() instanceof DexClassLoader;
    }

    /**
     * True on the channel's own phones, which carry the channel's service app.
     */
    public static boolean isVivoMobile() {
        // Compares Build.MANUFACTURER without regard to case.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the game is a third-party app, not one installed with the system.
     */
    public static boolean isThirdApp() {
        Context context = SdkConfig.appContext;
        // Also false when SdkConfig.appContext is not yet set.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public static int stringToInt(String value, int defValue) {
        try {
            // The value is trimmed first, so " 42 " gives 42. null, "" and "4.2" give defValue,
            // null through the caught exception.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Only "true" and "false", in any case, are read; anything else gives defValue.
     */
    public static boolean stringToBoolean(String value, boolean defValue) {
        // equalsIgnoreCase is false for null, so null gives defValue.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    public static String getProductName() {
        return Build.MODEL;
    }

    /**
     * Same value as PackageUtils.getAppVersionCode: -1 when the package is missing.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        return PackageUtils.getAppVersionCode(context, packageName);
    }

    public static void openByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app can take the URL, the ActivityNotFoundException is only logged.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e("Helpers", "no browser for " + url, e);
        }
    }

    public static void killCurrentProcess() {
        // Kills this app's own process, so code after the call does not run.
        Process.killProcess(Process.myPid());
    }

    /**
     * The SDK version as the servers take it, without dots: "4.8.7.0" gives "4870".
     */
    public static String formatPackageVersion(Context context) {
        return SdkConstants.SDK_VERSION.replace(".", "");
    }
}
