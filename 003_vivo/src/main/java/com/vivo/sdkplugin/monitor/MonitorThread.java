/*
 * A named HandlerThread that owns one MonitorHandler. start launches the thread first because the
 * handler needs its looper, then builds the handler and schedules the first tick one interval
 * later. quitSafely drops the pending tick and then quits the looper.
 */
package com.vivo.sdkplugin.monitor;

import android.os.HandlerThread;

import com.vivo.unionsdk.utils.LOG;

public class MonitorThread extends HandlerThread {
    private int max;
    private long time;
    private MonitorListener listener;
    private MonitorHandler handler = null;
    private final String taskName;

    public MonitorThread(String taskName, long interval, int max, MonitorListener listener) {
        super(taskName);
        this.taskName = taskName;
        this.time = interval;
        this.max = max;
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        LOG.d("MonitorThread", "[MONITOR_FLOAT]START:taskName = " + taskName);
        super.start();
        handler = new MonitorHandler(getLooper(), taskName, time, max, listener);
        handler.restartMonitor();
    }

    @Override
    public boolean quitSafely() {
        LOG.d("MonitorThread", "QUIT");
        // handler is assigned only in start, so quitSafely must be called after start.
        handler.stopMonitor();
        handler = null;
        return super.quitSafely();
    }
}
