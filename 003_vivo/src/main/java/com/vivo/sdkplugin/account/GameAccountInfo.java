/*
 * Immutable holder of the account name that AccountInfoManager builds from a stored UserInfo.
 */
package com.vivo.sdkplugin.account;

/**
 * The account a game is played with, as shown to the player.
 */
public class GameAccountInfo {
    private final String accountName;

    public GameAccountInfo(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
