/*
 * An Activity base whose theme, assets and resources come from the context held by
 * HostContextHolder once one is set, and from itself otherwise; in the dynamic environment its
 * class loader is the one that loaded PluginContext.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

/**
 * getTheme、getAssets、getResources、getClassLoader优先返回插件的上下文、资源与类加载器
 */
public class PluginActivity extends Activity {

    @Override
    public Resources.Theme getTheme() {

        // The holder is checked on every call, so a host context set after the activity exists
        // takes effect from then on.
        if (HostContextHolder.getHostContext() == null) {
            return super.getTheme();
        }
        return HostContextHolder.getHostContext().getTheme();
    }

    @Override
    public AssetManager getAssets() {

        if (HostContextHolder.getHostContext() == null) {
            return super.getAssets();
        }

        return HostContextHolder.getHostContext().getAssets();
    }

    @Override
    public Resources getResources() {
        // Any exception from the holder is logged and the activity's own resources are returned
        // instead, so a failure here never reaches the caller.
        try {
            if (HostContextHolder.getHostResources() == null) {
                return super.getResources();
            }

            return HostContextHolder.getHostResources();
        } catch (Exception e) {
            LOG.e("PluginActivity", "error.", e);
        }

        return super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        try {
            // Outside the dynamic environment, or if the check throws, the activity's normal
            // loader is used.
            if (Helpers.isDynamicEnv()) {
                LOG.i("PluginActivity", "getClassLoader, PluginActivity classLoader = " +
                        PluginActivity.class.getClassLoader());
                return PluginContext.class.getClassLoader();
            }
            return super.getClassLoader();
        } catch (Exception e) {
            LOG.e("PluginActivity", "getClassLoader, classLoader = " + super.getClassLoader());
            return super.getClassLoader();
        }
    }
}
