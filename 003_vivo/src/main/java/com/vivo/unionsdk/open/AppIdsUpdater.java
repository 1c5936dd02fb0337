/*
 * MiitIds.getDeviceIdsWithCallback hands implementations of this interface to MiitHelper.
 */
package com.vivo.unionsdk.open;

/**
 * Receives the device ids; null when they could not be had.
 */
public interface AppIdsUpdater {
    void OnIdsAvalid(IdInfo idInfo);
}
