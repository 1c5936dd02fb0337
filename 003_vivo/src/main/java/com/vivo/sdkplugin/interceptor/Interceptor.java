/*
 * One step of the paid-game check; the step does its work and then calls proceed on the chain it
 * was given.
 */
package com.vivo.sdkplugin.interceptor;

/**
 * One step of the paid-game check.
 */
public interface Interceptor {
    void intercept(InterceptorChain chain);
}
