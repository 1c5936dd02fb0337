/*
 * Single entry point for the game's lifecycle events for the monitors. Each call is passed
 * unchanged to the AccountMonitor singleton, so that monitor gets the same context, package and
 * foreground or background changes. The instance is created eagerly and is shared process-wide.
 */
package com.vivo.sdkplugin.monitor;

import android.content.Context;

/**
 * The game's lifecycle as the monitors need it; the account monitor follows it.
 */
public class GameMonitor {
    private static final GameMonitor INSTANCE = new GameMonitor();

    public static GameMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String pkgName) {
        AccountMonitor.getInstance().init(context, pkgName);
    }

    public void onGameForeground(String pkgName) {
        AccountMonitor.getInstance().onGameForeground(pkgName);
    }

    public void onGameBackground(String pkgName) {
        AccountMonitor.getInstance().onGameBackground(pkgName);
    }
}
