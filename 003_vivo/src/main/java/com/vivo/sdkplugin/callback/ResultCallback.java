/*
 * Callback that gets the service app's purchase status code for the game, so the caller can tell
 * purchased, not purchased and failed apart.
 */
package com.vivo.sdkplugin.callback;

/**
 * The service app's purchase status of a game: 0 purchased, -500 not purchased, other codes
 * failed.
 */
public interface ResultCallback {
    void onResult(int result);
}
