/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): the ids it hands to IIdentifierListener.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();
}
