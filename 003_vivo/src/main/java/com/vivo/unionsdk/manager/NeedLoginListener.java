/*
 * Callback telling the caller that the player must sign in again.
 */
package com.vivo.unionsdk.manager;

/**
 * Told when no stored sign-in can be used and the player has to sign in.
 */
public interface NeedLoginListener {
    void onNeedLogin();
}
