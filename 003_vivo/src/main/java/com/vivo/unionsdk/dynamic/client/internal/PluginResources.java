/*
 * Resources built over the merged plugin and host assets with the given metrics and configuration;
 * the context argument is not kept.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Resources over the plugin's and the host's assets.
 */
public class PluginResources extends Resources {

    public PluginResources(Context context, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
