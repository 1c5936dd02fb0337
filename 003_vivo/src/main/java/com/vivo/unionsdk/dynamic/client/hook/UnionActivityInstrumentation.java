/*
 * Instrumentation that creates the SDK's UnionActivity from the plugin class loader and leaves
 * every other activity to the wrapped original.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;

public class UnionActivityInstrumentation extends InstrumentationWrapper {
    public UnionActivityInstrumentation(Instrumentation instrumentation) {
        super(instrumentation);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        if ("com.vivo.unionsdk.ui.UnionActivity".equals(className)) {
            try {
                // The class is loaded without running its static initialisers; if loading or
                // instantiation fails, the exception is swallowed and the original instrumentation
                // creates the activity with the framework's loader.
                Class<?> clazz = Class.forName(className, false,
                        PluginClassLoaderManager.getInstance().getPluginClassLoader());
                return (Activity) clazz.newInstance();
            } catch (Exception e) {
                // fall back to the original instrumentation
            }
        }
        return delegate.newActivity(cl, className, intent);
    }
}
