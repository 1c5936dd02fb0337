/*
 * Listener that gets one call for each tick of a monitor task, named by that task.
 */
package com.vivo.sdkplugin.monitor;

public interface MonitorListener {
    /** A tick of the named monitor task. */
    void onMonitorEvent(String taskName);
}
