/*
 * Process-wide holder of the host context, which is unset until setHostContext runs.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.content.res.Resources;

/**
 * The host's context, with the plugin's resources when the SDK runs as a plugin.
 */
public class HostContextHolder {
    /**
     * Volatile, so a context set on one thread is seen by readers on others.
     */
    private static volatile Context hostContext;

    public static void setHostContext(Context context) {
        hostContext = context;
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static Resources getHostResources() {
        // Read into a local once, so the null check and the call use the same value.
        Context context = hostContext;
        return context == null ? null : context.getResources();
    }
}
