/*
 * Prepares the SDK's runtime before a task runs: outside the dynamic environment it just records
 * the given context and runs the task on the calling thread. In the dynamic environment a worker
 * thread swaps the process's activity instrumentation. When a plugin path is given, that thread
 * builds resources over the path plus the host app, stores a wrapping context in HostContextHolder
 * and then posts the task to the UI thread.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.dynamic.client.internal.PluginResources;
import com.vivo.unionsdk.dynamic.stability.CrashManager;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SdkHooker {
    public static void setupResources(final Context context, final String path, final SafetyTask task) {
        if (!Helpers.isDynamicEnv()) {
            HostContextHolder.setHostContext(context);
            task.run();
            return;
        }

        // Hooking runs off the caller's thread; resources are built and the task posted only with
        // a non-empty path, and the task runs after hookResources has set the host context.
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                hookInstrumentation();
                if (!TextUtils.isEmpty(path)) {
                    hookResources(context, path);
                    ThreadUtils.runOnUiThread(task);
                }
            }
        });
    }

    @SuppressLint("DiscouragedPrivateApi")
    private static void hookResources(Context context, String appPath) {
        Context wrapperContext = null;
        try {
            // addAssetPath is a hidden AssetManager method reached by reflection; the plugin path
            // goes in first, then the host's source APK.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, appPath);
            // also add the host app's own resources
            addAssetPath.invoke(assetManager, context.getApplicationInfo().sourceDir);
            Resources appRes = context.getResources();
            Resources resources = new PluginResources(context, assetManager,
                    appRes.getDisplayMetrics(), appRes.getConfiguration());

            wrapperContext = new PluginContext(context, resources);
            LOG.d("SdkHooker", "create res success");
        } catch (Exception e) {
            LOG.e("SdkHooker", "hook res exception " + appPath, e);
        }
        // On any failure the unwrapped context is stored instead, so HostContextHolder is still
        // set when this method returns.
        if (wrapperContext == null) {
            wrapperContext = context;
        }

        HostContextHolder.setHostContext(wrapperContext);
    }

    private static void hookInstrumentation() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = clazz.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // Replacing ActivityThread's mInstrumentation makes the framework create activities
            // through UnionActivityInstrumentation, which wraps the original and falls back to it.
            Field instrumentationField = clazz.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation originInstrumentation = (Instrumentation) instrumentationField.get(activityThread);

            instrumentationField.set(activityThread, new UnionActivityInstrumentation(originInstrumentation));
        } catch (Exception e) {
            CrashManager.getInstance().recordCrash(e, true);
        }
    }
}
