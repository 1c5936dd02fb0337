/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): the listener its callers implement.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
