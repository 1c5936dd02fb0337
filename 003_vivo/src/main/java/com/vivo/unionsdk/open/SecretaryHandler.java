/*
 * Callback that reports an enabled flag together with an int check code.
 */
package com.vivo.unionsdk.open;

public interface SecretaryHandler {
    void onSecretaryEnable(boolean enabled, int checkCode);
}
