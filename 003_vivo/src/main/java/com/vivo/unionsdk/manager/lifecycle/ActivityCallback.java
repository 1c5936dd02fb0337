/*
 * Callback for the game's top activity moving between resumed, paused, stopped and destroyed.
 */
package com.vivo.unionsdk.manager.lifecycle;

/**
 * Hears the state of the game's top activity: 4 resumed, 5 paused, 6 stopped, 7 destroyed.
 */
public interface ActivityCallback {
    void onStateChanged(int status);
}
