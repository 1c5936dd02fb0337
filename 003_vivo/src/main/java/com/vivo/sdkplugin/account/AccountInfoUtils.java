/*
 * Masks account names for display, keeping a few characters at each end.
 */
package com.vivo.sdkplugin.account;

import android.text.TextUtils;

public class AccountInfoUtils {

    /**
     * Hides the middle of an account name: the first and last quarter stay, e.g. "13812345678"
     * gives "13*******78"; names of two characters or fewer become all stars.
     */
    public static String mask(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        int length = accountName.length();
        // Length 3 keeps one character at each end ("a*c"), and length 8 keeps two ("ab****gh"). A
        // null or empty name is returned unchanged.
        int keep = length <= 2 ? 0 : Math.max(1, length / 4);
        StringBuilder masked = new StringBuilder(accountName.substring(0, keep));
        for (int i = keep; i < length - keep; i++) {
            masked.append('*');
        }
        return masked.append(accountName.substring(length - keep)).toString();
    }
}
