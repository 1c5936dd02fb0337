/*
 * Looks for plugin files in the app's files folder and only logs what it finds. Nothing is loaded
 * or kept.
 */
package com.vivo.unionsdk.plugin.loader.preload;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

import java.io.File;

/**
 * Loads an installed SDK plugin ahead of its first use. Plugins are installed under
 * files/vivounionsdk_update; this program installs none.
 */
public class PluginPreloader {

    public static void preload(Context context) {
        // listFiles returns null when the folder is missing or is not a directory, and the next
        // check treats that as no plugin.
        File[] plugins = new File(context.getFilesDir(), "vivounionsdk_update").listFiles();
        if (plugins == null || plugins.length == 0) {
            LOG.i("PluginPreloader", "no plugin installed, nothing to preload");
            return;
        }
        LOG.i("PluginPreloader", plugins.length + " plugin file(s) found, loaded on first use");
    }
}
