/*
 * Tracks which activity is on top and the last state it reported. init registers the lifecycle
 * callbacks once and can seed an already visible activity as resumed. A resume makes its activity
 * the top one. Pause, stop and destroy only count for that top activity, and destroy clears it.
 * Every accepted change goes to the single registered ActivityCallback.
 */
package com.vivo.unionsdk.manager.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the top activity of the app: its state (4 resumed, 5 paused, 6 stopped, 7 destroyed)
 * goes to the registered ActivityCallback. States of activities that are not on top are ignored.
 */
public class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
    public static final int STATE_RESUMED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_DESTROYED = 7;

    private static final ActivityStateTracker INSTANCE = new ActivityStateTracker();

    private boolean registered;
    /**
     * Zero until the first change or seeding, which matches none of the states.
     */
    private int state;
    private Activity topActivity;
    private ActivityCallback callback;

    public static ActivityStateTracker getInstance() {
        return INSTANCE;
    }

    /**
     * @param current the activity on top now, if known
     */
    public synchronized void init(Application application, Activity current) {
        // Guards against registering twice, which would report every event twice.
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        // Seeding only happens while nothing is tracked, so a later init never overrides an
        // activity that has resumed since.
        if (current != null && topActivity == null) {
            topActivity = current;
            state = STATE_RESUMED;
        }
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    private void change(Activity activity, int newState) {
        // Events from activities that are not on top are dropped. For example, after A then B
        // resumes, A's stop is ignored.
        if (activity != topActivity) {
            return;
        }
        state = newState;
        // Once the top activity is destroyed nothing is tracked, so later events are ignored until
        // the next resume.
        if (newState == STATE_DESTROYED) {
            topActivity = null;
        }
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before change, so every resume passes the top check and is reported.
        topActivity = activity;
        change(activity, STATE_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        change(activity, STATE_PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        change(activity, STATE_STOPPED);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        change(activity, STATE_DESTROYED);
    }

    /**
     * Create, start and save-state do not change the tracked state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
