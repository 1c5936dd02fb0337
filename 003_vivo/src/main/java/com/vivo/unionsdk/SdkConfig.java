/*
 * Mutable process-wide settings: the application context and the two order endpoints, which can be
 * changed at runtime.
 */
package com.vivo.unionsdk;

import android.content.Context;

/**
 * Values set when the SDK is initialised, and the order addresses of the channel's servers.
 */
public class SdkConfig {
    /**
     * Null until the SDK is initialised; CommandClient and ConfigManager check for null and then
     * skip their work.
     */
    public static Context appContext;
    public static String queryOrderUrl = "https://joint.example/order/query";
    public static String postOrderUrl = "https://joint.example/order/complete";
}
