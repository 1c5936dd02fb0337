/*
 * Eager singleton that hands out the SDK's class loader and its single ISdkClient. VivoUnionSDK
 * and PayManager both reach the client through getUnionApi, so they share the same
 * GenericPhoneClient.
 */
package com.vivo.unionsdk.plugin.loader;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.sdkcall.GenericPhoneClient;

/**
 * Where the SDK's code comes from: no plugin is loaded here, so the class loader is the SDK's own
 * and the union API is the client for phones without the channel's service app.
 */
public class PluginClassLoaderManager {
    private static final PluginClassLoaderManager INSTANCE = new PluginClassLoaderManager();

    /**
     * Created once, together with the singleton, and never replaced.
     */
    private final ISdkClient unionApi = new GenericPhoneClient();

    public static PluginClassLoaderManager getInstance() {
        return INSTANCE;
    }

    public ClassLoader getPluginClassLoader() {
        return PluginClassLoaderManager.class.getClassLoader();
    }

    public ISdkClient getUnionApi() {
        return unionApi;
    }
}
