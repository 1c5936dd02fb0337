/*
 * Fixed values shared across the SDK: its version, the main-account type and the package that
 * commands and feature lookups go to.
 */
package com.vivo.unionsdk;

public class SdkConstants {
    public static final String SDK_VERSION = "4.8.7.0";
    /** The main account of a game, as opposed to its sub-accounts. */
    public static final int ACCOUNT_TYPE = 1;
    /** Package of the channel's service app. */
    public static final String SERVICE_APP_PKG = "com.vivo.sdkplugin";
}
