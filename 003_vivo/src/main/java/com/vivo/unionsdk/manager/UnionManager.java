package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.manager.lifecycle.ActivityCallback;
import com.vivo.unionsdk.manager.lifecycle.ActivityStateTracker;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.data.BaseData;
import com.vivo.unionsdk.data.DataLoadListener;
import com.vivo.unionsdk.data.IconLoader;
import com.vivo.unionsdk.data.LoadError;
import com.vivo.unionsdk.shortcutmenu.DynamicShortcutsUtils;
import com.vivo.unionsdk.shortcutmenu.ShortcutMenuItem;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class UnionManager {

    /**
     * Turns a shortcut data response into UI updates. Status codes: -7 empty response, -8 nothing
     * left after filtering, -6 load failure.
     */
    static class ShortcutDataListener implements DataLoadListener {

        final UnionManager manager;
        final Context context;
        final DynamicShortcutsCallback callback;
        final int maxCount;

        ShortcutDataListener(UnionManager manager, Context context, DynamicShortcutsCallback callback, int maxCount) {
            this.manager = manager;
            this.context = context;
            this.callback = callback;
            this.maxCount = maxCount;
        }

        @Override
        public void onDataLoadSucceeded(BaseData respInfo) {

            // The timestamp and cleanup come before any data check, so an empty or invalid
            // response still removes the existing shortcuts.
            SdkPrefs.getInstance(manager.context).setContextMenuLastUpdate(System.currentTimeMillis());
            manager.cleanShortcuts(context);

            List<ShortcutMenuItem> shortcuts = (List<ShortcutMenuItem>) respInfo.getData();
            if (shortcuts == null || shortcuts.isEmpty()) {
                ThreadUtils.runOnUiThread(new EmptyDataTask(this));
                return;
            }

            // Filtering comes before sorting and truncation, so invalid items never take a slot.
            // Example: 10 items, 3 filtered out, maxCount 4 keeps the first 4 of the 7 sorted
            // items.
            DynamicShortcutsUtils.filterShortcuts(context, shortcuts);
            Collections.sort(shortcuts);

            if (shortcuts.isEmpty()) {
                ThreadUtils.runOnUiThread(new EmptyInvalidTask(this));
                return;
            }

            if (shortcuts.size() >= maxCount) {
                // subList is a view of the sorted list, and that view is what gets handed to the
                // UI task. With maxCount 0 the list becomes empty and the method returns below
                // without any callback.
                shortcuts = shortcuts.subList(0, maxCount);
            }

            for (ShortcutMenuItem item : shortcuts) {
                // Icons are loaded here, on the listener's thread, before the UI task is posted.
                item.setIcon(new IconLoader().load(item.getMenuIcon()));
            }

            if (shortcuts.isEmpty()) {
                return;
            }

            ThreadUtils.runOnUiThread(new ShortcutsUpdateTask(this, shortcuts));
        }

        @Override
        public void onDataLoadFailed(LoadError error) {
            ThreadUtils.runOnUiThread(new LoadFailedTask(this, error));
        }

        static class EmptyDataTask extends SafetyTask {

            final ShortcutDataListener listener;

            EmptyDataTask(ShortcutDataListener listener) {
                this.listener = listener;
            }

            @Override
            public void doTask() {
                LOG.e("UnionManager", "getDynamicShortcutsData requestDatas empty");
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-7);
                }
            }
        }

        static class EmptyInvalidTask extends SafetyTask {

            final ShortcutDataListener listener;

            EmptyInvalidTask(ShortcutDataListener listener) {
                this.listener = listener;
            }

            @Override
            public void doTask() {
                LOG.e("UnionManager", "getDynamicShortcutsData requestDatas empty: invalid");
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-8);
                }
            }
        }

        static class ShortcutsUpdateTask extends SafetyTask {

            final List<ShortcutMenuItem> shortcuts;
            final ShortcutDataListener listener;

            ShortcutsUpdateTask(ShortcutDataListener listener, List<ShortcutMenuItem> shortcuts) {
                this.listener = listener;
                this.shortcuts = shortcuts;
            }

            @Override
            public void doTask() {
                listener.manager.updateShortcuts(listener.context, shortcuts, listener.callback);
            }
        }

        static class LoadFailedTask extends SafetyTask {

            final LoadError error;
            final ShortcutDataListener listener;

            LoadFailedTask(ShortcutDataListener listener, LoadError error) {
                this.listener = listener;
                this.error = error;
            }

            @Override
            public void doTask() {
                LOG.e("UnionManager", "getDynamicShortcutsData requestDatas error :" + error.toString());
                // Shortcuts are re-enabled before the caller hears about the failure.
                listener.manager.setDynamicShortcutsEnable(listener.context);
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-6);
                }
            }
        }
    }

    static class ActivityStateListener implements ActivityCallback {

        final UnionManager manager;

        ActivityStateListener(UnionManager manager) {
            this.manager = manager;
        }

        @Override
        public void onStateChanged(int status) {
            switch (status) {
                default:
                    break;
                // The monitor is stopped first, in mode 0 or 1, so the resume status is handled
                // while it is not running. It is then resumed only in mode 0.
                case 4:
                    if ((manager.mode == 0
                            || manager.mode == 1)
                            && manager.sessionMonitor.isRunning()) {
                        manager.sessionMonitor.stop();
                    }

                    manager.handleStatus("[Activity Resume]");

                    if (manager.mode == 0) {
                        manager.sessionMonitor.resume();
                    }
                    break;
                case 5:
                    // Pause handles the status after 200 ms, stop handles it immediately; in mode
                    // 0 both pause the monitor.
                    manager.handleStatus(200L, "[Activity Pause]");

                    if (manager.mode == 0) {
                        manager.sessionMonitor.pause();
                    }
                    break;
                case 6:
                    // The state is checked again after 200 ms, so a state 6 that changes within
                    // that time triggers nothing.
                    manager.handler.postDelayed(new ResumeCheckTask(this), 200);
                    break;
                case 7:
                    manager.handleStatus(0L, "[Activity Stop]");

                    if (manager.mode == 0) {
                        manager.sessionMonitor.pause();
                    }
                    break;
            }
        }

        static class ResumeCheckTask implements Runnable {

            final ActivityStateListener listener;

            ResumeCheckTask(ActivityStateListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                if (ActivityStateTracker.getInstance().getState() == 6) {
                    listener.manager.handleStatus(20001);

                    // Starts the monitor only if it is not already running, so repeated state 6
                    // events do not start it twice.
                    if ((listener.manager.mode == 0
                            || listener.manager.mode == 1)
                            && !listener.manager.sessionMonitor.isRunning()) {
                        listener.manager.sessionMonitor.start();
                    }
                }
            }
        }
    }
}
