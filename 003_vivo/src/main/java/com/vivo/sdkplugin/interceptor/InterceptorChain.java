/*
 * Links the steps of the paid-game check, so each step can pass control on when it is done.
 */
package com.vivo.sdkplugin.interceptor;

public interface InterceptorChain {
    /** Hands the check to its next step. */
    void proceed();
}
