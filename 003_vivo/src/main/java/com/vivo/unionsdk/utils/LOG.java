/*
 * Central logger. Each level prints to logcat with the "VivoUnionSDK." tag prefix and passes a
 * timestamped line to LogUploadController. Debug printing is on when setDebug turns it on or
 * setLog finds a debuggable app; collection does not depend on that switch.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vivo.unionsdk.log.LogUploadController;

/**
 * SDK log. Every line goes to logcat (debug lines only in debug mode or for a debuggable app) and
 * to LogUploadController, which keeps the lines of the tags it collects.
 */
public class LOG {
    private static final String PREFIX = "VivoUnionSDK.";
    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean sDebug;

    /**
     * Debug mode, from the game's init settings.
     */
    public static void setDebug(boolean debug) {
        // Can turn debug off again, even after setLog turned it on.
        sDebug = debug;
    }

    /**
     * Called once the privacy pass gives the SDK a context: a debuggable app prints debug lines
     * too.
     */
    public static void setLog(Context context) {
        // Only ever turns debug on; a non-debuggable app keeps the current setting.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            sDebug = true;
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.d(PREFIX + tag, msg, tr);
        }
        // Debug lines are collected even when they are not printed.
        collect("D", tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
        collect("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
        collect("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
        collect("E", tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    private static void collect(String level, String tag, String msg, Throwable tr) {
        // Example: "<millis> E/WebActivity: bad page answer ...", followed by the stack trace on a
        // new line when there is one. The tag carries no prefix here.
        String line = System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg;
        if (tr != null) {
            line += "\n" + getStackTraceString(tr);
        }
        // The bare tag is passed so the controller can pick lines by tag.
        LogUploadController.collectLog(tag, line);
    }
}
