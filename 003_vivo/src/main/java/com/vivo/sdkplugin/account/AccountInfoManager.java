/*
 * Keeps one UserInfo per game package in memory and mirrors each one as JSON in a private
 * preferences file. init loads the file once, setUserInfo writes to both memory and the file, and
 * the getters read memory only.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channel sign-ins by game package, kept across restarts.
 */
public class AccountInfoManager {
    private static final AccountInfoManager INSTANCE = new AccountInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private SharedPreferences prefs;

    public static AccountInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored sign-ins; only the first call counts.
     */
    public synchronized void init(Context context) {
        // Later calls return at once, so the first Context decides which file is used.
        if (prefs != null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("vivounionsdk_accounts", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // An entry that fails to parse gives null and is skipped rather than stored.
            UserInfo info = UserInfo.fromJson(String.valueOf(entry.getValue()));
            if (info != null) {
                users.put(entry.getKey(), info);
            }
        }
    }

    public void setUserInfo(String pkgName, UserInfo info) {
        users.put(pkgName, info);
        // Before init, only memory is updated; after it, apply() writes the file asynchronously.
        if (prefs != null) {
            prefs.edit().putString(pkgName, info.toJson()).apply();
        }
    }

    public UserInfo getUserInfo(String pkgName) {
        // ConcurrentHashMap rejects null keys, so a null package name returns null here instead.
        return pkgName == null ? null : users.get(pkgName);
    }

    public GameAccountInfo getAccountInfo(String pkgName) {
        UserInfo info = getUserInfo(pkgName);
        return info == null ? null : new GameAccountInfo(info.getUserName());
    }
}
