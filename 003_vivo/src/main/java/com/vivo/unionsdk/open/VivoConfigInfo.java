/*
 * Reads the game's settings map once, in the constructor. A null map gives app type 0 and debug
 * off.
 */
package com.vivo.unionsdk.open;

import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

/**
 * The game's settings given at init: its app type and whether the SDK runs in debug mode.
 */
public class VivoConfigInfo {
    public static final String KEY_APP_TYPE = "appType";
    public static final String KEY_DEBUG = "isDebug";

    private final int appType;
    private final boolean debug;

    public VivoConfigInfo(Map<String, String> config) {
        // A null map gives 0. Otherwise the text goes to Helpers.stringToInt with 0 as its
        // default.
        appType = config == null ? 0 : Helpers.stringToInt(config.get(KEY_APP_TYPE), 0);
        // The && skips the lookup when the map is null.
        debug = config != null && Helpers.stringToBoolean(config.get(KEY_DEBUG), false);
    }

    public int getAppType() {
        return appType;
    }

    public boolean isDebug() {
        return debug;
    }
}
