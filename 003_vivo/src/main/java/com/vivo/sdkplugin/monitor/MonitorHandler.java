/*
 * Drives one repeating task on a looper. restartMonitor schedules a message with what 1 after the
 * delay, and dispatchMessage turns each such message into executeMonitor. executeMonitor calls the
 * listener and queues the next message, so ticks chain until stopMonitor removes the pending one
 * or the max count is reached.
 */
package com.vivo.sdkplugin.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.unionsdk.utils.LOG;

public class MonitorHandler extends Handler {
    private int max;
    private long time;
    private int current = 0;
    private MonitorListener listener;
    private final String taskName;

    public MonitorHandler(Looper looper, String taskName, long time, int max, MonitorListener listener) {
        super(looper);
        this.taskName = taskName;
        this.time = time;
        this.max = max;
        this.listener = listener;
    }

    private void executeMonitor() {
        LOG.d("MonitorHandler", "[MONITOR_FLOAT]executeMonitor:current=" + current + ", max = " + max + ", taskName = " + taskName + ", time = " + time);
        // A max below 1 means no limit. With max 3, current goes 1, 2, 3 across three events, and
        // the fourth message returns without rescheduling.
        if (max >= 1 && max <= current) {
            return;
        }
        current++;
        MonitorListener monitorListener = listener;
        if (monitorListener != null) {
            monitorListener.onMonitorEvent(taskName);
        }
        // The next message is queued after the listener returns, so the real spacing is the delay
        // plus the listener's run time.
        sendMessageDelayed(createMessage(), time);
    }

    private Message createMessage() {
        Message message = new Message();
        message.what = 1;
        return message;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // super runs first, so any callback on the Message or any handleMessage logic still
        // executes before the tick.
        super.dispatchMessage(msg);
        if (msg.what == 1) {
            executeMonitor();
        }
    }

    public void restartMonitor() {
        if (this.hasMessages(1)) {
            this.removeMessages(1);
        }
        this.sendMessageDelayed(createMessage(), time);
    }

    public void stopMonitor() {
        this.removeMessages(1);
    }
}
