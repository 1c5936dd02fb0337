/*
 * Reports the outcome of setting dynamic shortcuts as a single int status.
 */
package com.vivo.unionsdk.open;

/**
 * 0 when the shortcuts are set; -3 unsupported, -6 load failed, -7 empty list, -8 all filtered.
 */
public interface DynamicShortcutsCallback {
    void onDynamicShortcutsStatus(int status);
}
