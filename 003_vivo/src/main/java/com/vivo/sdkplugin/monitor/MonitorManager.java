/*
 * Keeps at most one MonitorThread per task name. startMonitor creates and starts a thread only if
 * the name is not yet in the map, so a second start with another interval or listener is ignored
 * until stopMonitor quits and removes the existing thread. Both methods are synchronized, which
 * makes each check-and-update a single step.
 */
package com.vivo.sdkplugin.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorManager {

    private static class Holder {
        private static final MonitorManager INSTANCE = new MonitorManager();
    }

    public static MonitorManager getInstance() {
        return Holder.INSTANCE;
    }

    private Map<String, MonitorThread> monitors = new ConcurrentHashMap<>();

    public synchronized void startMonitor(String taskName, long interval, int limit, MonitorListener listener) {
        if (!monitors.containsKey(taskName)) {
            MonitorThread monitor = new MonitorThread(taskName, interval, limit, listener);
            monitors.put(taskName, monitor);
            monitor.start();
        }
    }

    public synchronized void stopMonitor(String taskName) {
        if (monitors.containsKey(taskName)) {
            MonitorThread monitorThread = monitors.get(taskName);
            if (monitorThread != null) {
                monitorThread.quitSafely();
            }
            monitors.remove(taskName);
        }
    }
}
