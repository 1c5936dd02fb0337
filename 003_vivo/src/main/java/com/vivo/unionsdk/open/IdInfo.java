/*
 * Read-only view of device ids. MiitIds fills an IdInfoImpl and returns it as this type.
 */
package com.vivo.unionsdk.open;

public interface IdInfo {
    String getVaid();
}
