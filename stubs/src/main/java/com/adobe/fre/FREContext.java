/*
 * Stand-in for the AIR runtime's extension API (com.adobe.fre): a context of the extension. The
 * runtime hands it the game's Activity (setActivity) and receives its status events
 * (setStatusEventListener), as the AIR runtime does for the ActionScript side.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    /** Receives the status events that the extension dispatches. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener listener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /**
     * Calls the listener at once, on the calling thread; AIR queues the event for ActionScript
     * instead.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        StatusEventListener target = listener;
        if (target != null) {
            target.onStatusEvent(code, level);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setStatusEventListener(StatusEventListener listener) {
        this.listener = listener;
    }
}
