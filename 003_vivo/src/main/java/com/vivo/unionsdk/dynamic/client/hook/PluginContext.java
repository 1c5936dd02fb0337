/*
 * Wraps the host context so that resources, assets and theme come from the merged plugin
 * Resources, while everything else goes to the base context.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host context with the merged plugin resources.
 */
public class PluginContext extends ContextWrapper {
    private final Resources resources;
    private Resources.Theme theme;

    public PluginContext(Context base, Resources resources) {
        super(base);
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        // Built once from the merged resources and then copied from the base context's theme, so
        // the host's attributes apply while plugin resource ids resolve.
        if (theme == null) {
            theme = resources.newTheme();
            theme.setTo(getBaseContext().getTheme());
        }
        return theme;
    }
}
