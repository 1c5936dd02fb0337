/*
 * Coordinates three pieces of process-wide state behind one lazily created instance: a session
 * timer driven by activity states, the SDK's launcher shortcuts, and callbacks waiting for replies
 * from the service app. init registers an ActivityStateListener with ActivityStateTracker, and
 * that listener starts, pauses and stops the SessionMonitor according to mode. setDynamicShortcuts
 * sends an HTTP request whose ShortcutDataListener filters, sorts, trims and loads icons for the
 * menu items, then posts to the UI thread to rebuild the shortcuts. Request methods keep a
 * callback under its reply command id before sending, and reply methods take it back and call it
 * if its type matches.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.sdkplugin.callback.PayInfoListener;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.sdkplugin.remote.RemotePayCallback;
import com.vivo.sdkplugin.request.PayRequestInfo;
import com.vivo.unionsdk.RequestUrls;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.manager.lifecycle.ActivityCallback;
import com.vivo.unionsdk.manager.lifecycle.ActivityStateTracker;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.FaceVerifyCallback;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.data.IconLoader;
import com.vivo.unionsdk.log.LogUploadController;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.shortcutmenu.DynamicShortcutsUtils;
import com.vivo.unionsdk.shortcutmenu.ShortcutMenuItem;
import com.vivo.unionsdk.shortcutmenu.ShortcutMenuParser;
import com.vivo.unionsdk.shortcuts.ui.ShortcutsRouterActivity;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionManager {
    private static final String TAG = "UnionManager";
    /**
     * Every shortcut built here gets this prefix, and sdkShortcutIds selects by it, so the clean
     * and enable calls touch only the SDK's shortcuts and leave the app's own alone.
     */
    private static final String SHORTCUT_ID_PREFIX = "vivo_union_shortcut_";
    private static UnionManager sInstance;

    /**
     * Application context set by the first init; it is null before that, which onPrivacyRejected
     * checks before cleaning shortcuts.
     */
    Context context;
    /** 0: the session monitor pauses while the game is away; 1: it keeps counting. */
    int mode = 0;
    /**
     * Created once and shared by the activity listener, handleStatus logging and
     * onPrivacyRejected.
     */
    final SessionMonitor sessionMonitor = new SessionMonitor();
    /**
     * Bound to the main looper, so delayed status logs and the stopped-state recheck run on the
     * main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The last shortcut request; null until shortcuts are set. */
    ShortcutDataListener dynamicShortcuts;
    /** Callbacks of requests to the service app, by the command id of their reply. */
    private final Map<Integer, Object> pendingCallbacks = new HashMap<>();
    /**
     * The single listener for task updates; only registerGameTaskCallback sets it and nothing here
     * clears it, so a new registration replaces the old one.
     */
    private GameTaskCallback gameTaskCallback;

    /**
     * Lazily creates the instance; synchronized so two threads calling at once cannot each create
     * one.
     */
    public static synchronized UnionManager getInstance() {
        if (sInstance == null) {
            sInstance = new UnionManager();
        }
        return sInstance;
    }

    /**
     * Starts following the game's activity states; only the first call counts.
     */
    public void init(Context context) {
        // Only the first call is used; later calls with another context change nothing.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // The application context is cast to Application for the tracker, and the caller is handed
        // over as well when it is an Activity, otherwise null.
        ActivityStateTracker.getInstance().init((Application) this.context,
                context instanceof Activity ? (Activity) context : null);
        ActivityStateTracker.getInstance().setCallback(new ActivityStateListener(this));
    }

    public Activity getTopActivity() {
        return ActivityStateTracker.getInstance().getTopActivity();
    }

    // ---- activity states and the session

    void handleStatus(String status) {
        LOG.i(TAG, "status " + status + ", session " + sessionMonitor.getDuration() + " ms");
    }

    void handleStatus(long delayMs, final String status) {
        // Posts the log to the main handler; even a delay of 0 queues it behind messages already
        // waiting on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleStatus(status);
            }
        }, delayMs);
    }

    void handleStatus(int statusCode) {
        // Example: code 20001 is logged as "[Status 20001]".
        handleStatus("[Status " + statusCode + "]");
    }

    public void onPrivacyRejected() {
        LOG.i(TAG, "privacy rejected, shortcuts and session stop");
        // Stopping logs the session length; stop does nothing if the monitor is not running.
        sessionMonitor.stop();
        if (context != null) {
            cleanShortcuts(context);
        }
        // Clearing the record lets a later doPassAction on a vivo device request shortcuts again,
        // since it only does so while this is null.
        dynamicShortcuts = null;
    }

    // ---- launcher shortcuts

    public void setDynamicShortcuts(Context context, boolean visibility, DynamicShortcutsCallback callback) {
        // init runs first, so activity tracking is set up even when shortcuts are the first call
        // into this class.
        init(context);
        // ShortcutManager exists from API 25 (N_MR1), so older devices get -3 before any shortcut
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            notifyShortcutsStatus(callback, -3);
            return;
        }
        // visibility false removes the SDK's dynamic shortcuts, disables its pinned ones, drops
        // the request record and reports 0.
        if (!visibility) {
            cleanShortcuts(context);
            dynamicShortcuts = null;
            notifyShortcutsStatus(callback, 0);
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // When DynamicShortcutsUtils intercepts the request, no network call is made: only the ids
        // it picks from the current dynamic shortcuts are removed, and 0 is reported.
        if (DynamicShortcutsUtils.isRequestIntercepted(context)) {
            LOG.d(TAG, "setDynamicShortcuts intercepted, current shortcuts kept but the expired ones");
            shortcutManager.removeDynamicShortcuts(DynamicShortcutsUtils.filterLastShortcutIds(context,
                    shortcutManager.getDynamicShortcuts()));
            notifyShortcutsStatus(callback, 0);
            return;
        }
        // The new listener replaces the dynamicShortcuts record and caps the list at the
        // launcher's per-activity limit read now; the rest of the work happens in that listener's
        // callbacks.
        dynamicShortcuts = new ShortcutDataListener(this, context, callback,
                shortcutManager.getMaxShortcutCountPerActivity());
        Map<String, String> params = new HashMap<>();
        params.put("pkgName", context.getPackageName());
        HttpClient.request(RequestUrls.SHORTCUT_MENU, params, dynamicShortcuts, new ShortcutMenuParser());
    }

    /**
     * Runs on the UI thread from ShortcutsUpdateTask, after the listener has cleaned the old SDK
     * shortcuts and capped the list at maxCount. Rank follows list position, so the sorted order
     * is kept: items with ids 7 and 3 in that order become "vivo_union_shortcut_7" at rank 0 and
     * "vivo_union_shortcut_3" at rank 1.
     */
    void updateShortcuts(Context context, List<ShortcutMenuItem> shortcuts, DynamicShortcutsCallback callback) {
        List<ShortcutInfo> infos = new ArrayList<>();
        for (ShortcutMenuItem item : shortcuts) {
            // The extras pass each item's link and its version and time limits to
            // ShortcutsRouterActivity, which the shortcut opens.
            Intent intent = new Intent(context, ShortcutsRouterActivity.class).setAction(Intent.ACTION_VIEW)
                    .putExtra("linkAddr", item.getLinkAddr())
                    .putExtra("gameCenterVersionRange", item.getGameCenterVersionRange())
                    .putExtra("gameCenterVersionExclude", item.getGameCenterVersionExclude())
                    .putExtra("effectiveAfter", item.getEffectiveAfter())
                    .putExtra("effectiveBefore", item.getEffectiveBefore());
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, SHORTCUT_ID_PREFIX + item.getId())
                    .setShortLabel(item.getMenuName()).setIntent(intent).setRank(infos.size());
            // Items without a loaded icon are added with no icon rather than skipped.
            if (item.getIcon() != null) {
                builder.setIcon(Icon.createWithBitmap(item.getIcon()));
            }
            infos.add(builder.build());
        }
        context.getSystemService(ShortcutManager.class).addDynamicShortcuts(infos);
        LOG.d(TAG, "updateShortcuts " + infos.size());
        notifyShortcutsStatus(callback, 0);
    }

    /**
     * Removes the SDK's dynamic shortcuts and disables the pinned ones.
     */
    void cleanShortcuts(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Dynamic shortcuts are removed, while pinned ones can only be disabled, so they stay on
        // the launcher until setDynamicShortcutsEnable enables them again.
        shortcutManager.removeDynamicShortcuts(sdkShortcutIds(shortcutManager.getDynamicShortcuts()));
        shortcutManager.disableShortcuts(sdkShortcutIds(shortcutManager.getPinnedShortcuts()));
    }

    /**
     * Enables the SDK's pinned shortcuts again.
     */
    void setDynamicShortcutsEnable(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // Called after a failed menu load, so pinned shortcuts disabled by an earlier clean work
        // again while no new list has arrived.
        shortcutManager.enableShortcuts(sdkShortcutIds(shortcutManager.getPinnedShortcuts()));
    }

    /**
     * Keeps only ids with the SDK prefix: from "vivo_union_shortcut_2" and "app_search" it returns
     * just the first. An empty input gives an empty list.
     */
    private static List<String> sdkShortcutIds(List<ShortcutInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : infos) {
            if (info.getId().startsWith(SHORTCUT_ID_PREFIX)) {
                ids.add(info.getId());
            }
        }
        return ids;
    }

    private static void notifyShortcutsStatus(DynamicShortcutsCallback callback, int status) {
        // A null callback is allowed and simply gets no status.
        if (callback != null) {
            callback.onDynamicShortcutsStatus(status);
        }
    }

    // ---- requests to the service app and their replies

    /**
     * Keeps the callback of a request until the reply with that command id arrives.
     */
    void keep(int replyId, Object callback) {
        // keep and take lock the same map, so a reply removing an entry cannot interleave with a
        // request adding one. A second keep for the same id before its reply replaces the first
        // callback, which is then never called.
        synchronized (pendingCallbacks) {
            pendingCallbacks.put(replyId, callback);
        }
    }

    private Object take(int replyId) {
        synchronized (pendingCallbacks) {
            // Removing the entry means each kept callback is answered at most once; a second reply
            // for the same id finds null and is only logged.
            Object callback = pendingCallbacks.remove(replyId);
            if (callback == null) {
                LOG.w(TAG, "reply " + replyId + " without a request");
            }
            return callback;
        }
    }

    /**
     * Wraps the command id and params in an anonymous BaseCommand for CommandClient; a null map
     * sends the command with no params.
     */
    private void send(Context context, int commandId, final Map<String, String> params) {
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new BaseCommand(commandId) {
            {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        addParam(entry.getKey(), entry.getValue());
                    }
                }
            }

            @Override
            protected void doExec(Context context, String pkgName) {
                // only carries its params
            }
        });
    }

    public void queryFaceVerify(Context context, FaceVerifyCallback callback) {
        // The callback is kept before the command is sent, so a reply cannot arrive before there
        // is a callback to take.
        keep(CommandParams.COMMAND_QUERY_FACE_VERIFY_CALLBACK, callback);
        send(context, CommandParams.COMMAND_QUERY_FACE_VERIFY, null);
    }

    public void queryMsChannel(Context context, SdkCallback callback) {
        keep(CommandParams.COMMAND_QUERY_MS_CHANNEL_CALLBACK, callback);
        send(context, CommandParams.COMMAND_QUERY_MS_CHANNEL, null);
    }

    public void queryPhoneNum(Context context, String openId, SdkCallback callback) {
        keep(CommandParams.COMMAND_QUERY_PHONE_NUM_CALLBACK, callback);
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        send(context, CommandParams.COMMAND_QUERY_PHONE_NUM, params);
    }

    /**
     * The callback stays registered: every task status update reaches it.
     */
    public void registerGameTaskCallback(Context context, GameTaskCallback callback) {
        gameTaskCallback = callback;
    }

    /**
     * The caller builds the request command; only its callback is kept here, under the authentic
     * reply id.
     */
    public void requestAuthentic(RemotePayCallback request, ResultCallback callback, String packageName) {
        keep(CommandParams.COMMAND_AUTHENTIC_CALLBACK, callback);
        CommandClient.getInstance().sendCommandToServer(packageName, request);
    }

    /**
     * As with requestAuthentic, the listener is kept under the order-info reply id and the
     * caller's request is sent as it is to the given package.
     */
    public void queryPayGameOrderInfo(PayRequestInfo request, PayInfoListener listener, String packageName) {
        keep(CommandParams.COMMAND_PAY_GAME_ORDER_INFO_CALLBACK, listener);
        CommandClient.getInstance().sendCommandToServer(packageName, request);
    }

    /**
     * Each reply handler takes the callback kept for its own reply id and calls it only if it has
     * the expected type. When nothing was kept, take logs a warning; a callback of another type is
     * removed and not called.
     */
    public void onFaceVerifyResult(int code, long time) {
        Object callback = take(CommandParams.COMMAND_QUERY_FACE_VERIFY_CALLBACK);
        if (callback instanceof FaceVerifyCallback) {
            ((FaceVerifyCallback) callback).onGetFaceVerifyResult(code, time);
        }
    }

    public void setCommunityInfo(boolean succeed, String nickName, String avatar) {
        Object callback = take(CommandParams.COMMAND_REQUEST_COMMUNITY_INFO_CALLBACK);
        if (callback instanceof VivoCommunityCallback) {
            ((VivoCommunityCallback) callback).onCommunityResult(succeed, nickName, avatar);
        }
    }

    public void setRealNameInfo(boolean isRealName, int age) {
        Object callback = take(CommandParams.COMMAND_REQUEST_REAL_NAME_INFO_CALLBACK);
        if (callback instanceof VivoRealNameInfoCallback) {
            ((VivoRealNameInfoCallback) callback).onGetRealNameInfoSucc(isRealName, age);
        }
    }

    public void setSecretaryInfo(boolean enabled, int checkCode) {
        Object callback = take(CommandParams.COMMAND_REQUEST_SECRETARY_INFO_CALLBACK);
        if (callback instanceof SecretaryHandler) {
            ((SecretaryHandler) callback).onSecretaryEnable(enabled, checkCode);
        }
    }

    public void setVibrateStatus(int status) {
        Object callback = take(CommandParams.COMMAND_VIBRATE_ENABLE_STATUS_CALLBACK);
        if (callback instanceof VibrateStatusCallback) {
            ((VibrateStatusCallback) callback).onReceivedVibrateStatus(status);
        }
    }

    /**
     * Reads the field once into a local, then dispatches by status string. "onGameTaskStart" and
     * "onGameTaskEnd" go to their own methods, and any other value, null included, is reported as
     * a failure. Unlike the kept reply callbacks, this one is not removed after use.
     */
    public void updateGameTaskStatus(String gameTaskStatus, String taskId, int reason) {
        GameTaskCallback callback = gameTaskCallback;
        if (callback == null) {
            LOG.w(TAG, "game task status without a callback");
        } else if ("onGameTaskStart".equals(gameTaskStatus)) {
            callback.onGameTaskStart(taskId);
        } else if ("onGameTaskEnd".equals(gameTaskStatus)) {
            callback.onGameTaskEnd(taskId, reason);
        } else {
            callback.onGameTaskFail(taskId, reason);
        }
    }

    public void onAuthenticResult(int result) {
        Object callback = take(CommandParams.COMMAND_AUTHENTIC_CALLBACK);
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onResult(result);
        }
    }

    /**
     * @param payInfo null when the service app could not build the order
     */
    public void setPayInfo(VivoPayInfo payInfo) {
        // A null payInfo is handed to the listener as it is.
        Object listener = take(CommandParams.COMMAND_PAY_GAME_ORDER_INFO_CALLBACK);
        if (listener instanceof PayInfoListener) {
            ((PayInfoListener) listener).onPayInfoLoaded(payInfo);
        }
    }

    /**
     * Measures the play session: the time between start and stop, without the paused spans.
     */
    static class SessionMonitor {
        private boolean running;
        private boolean paused;
        /**
         * Start time in ms of the current running span; it only counts while running and not
         * paused.
         */
        private long since;
        /**
         * Milliseconds of the spans already closed by pause.
         */
        private long duration;

        boolean isRunning() {
            return running;
        }

        /**
         * Restarts from zero, discarding any earlier count, and tells LogUploadController that a
         * session began when the SDK's app context is set.
         */
        void start() {
            running = true;
            paused = false;
            since = System.currentTimeMillis();
            duration = 0;
            LOG.i(TAG, "session start");
            if (SdkConfig.appContext != null) {
                LogUploadController.onSessionChanged(true, SdkConfig.appContext);
            }
        }

        void pause() {
            // The guard makes repeated pauses harmless: only the first pause after a start or
            // resume adds time.
            if (running && !paused) {
                duration += System.currentTimeMillis() - since;
                paused = true;
            }
        }

        void resume() {
            // resume acts only on a running, paused monitor; after stop or before start it does
            // nothing.
            if (running && paused) {
                since = System.currentTimeMillis();
                paused = false;
            }
        }

        void stop() {
            if (running) {
                // stop closes the open span through pause before logging, so the logged value
                // includes that span.
                pause();
                running = false;
                LOG.i(TAG, "session end after " + duration + " ms");
            }
        }

        long getDuration() {
            // Adds the open span only while running and not paused. Example: start at 1000 and
            // pause at 4000 give 3000; a resume at 10000 and a read at 12000 give 3000 + 2000 =
            // 5000.
            return running && !paused ? duration + System.currentTimeMillis() - since : duration;
        }
    }

    /**
     * Receives the shortcut menu response for one setDynamicShortcuts call and does the list work
     * in the callback itself. Each outcome is handed to the UI thread through one of four tasks.
     */
    static class ShortcutDataListener implements DataLoadListener {

        final UnionManager manager;
        final Context context;
        final DynamicShortcutsCallback callback;
        /**
         * The launcher's limit of shortcuts per activity, read when the request was made.
         */
        final int maxCount;

        ShortcutDataListener(UnionManager manager, Context context, DynamicShortcutsCallback callback, int maxCount) {
            this.manager = manager;
            this.context = context;
            this.callback = callback;
            this.maxCount = maxCount;
        }

        @Override
        public void onDataLoadSucceeded(BaseData respInfo) {

            // The update time is stored and the SDK's old shortcuts are cleaned before the data is
            // checked, so even an empty response clears them.
            SdkPrefs.getInstance(manager.context).setContextMenuLastUpdate(System.currentTimeMillis());
            manager.cleanShortcuts(context);

            // The parser's data is cast to a list of items without a type check.
            List<ShortcutMenuItem> shortcuts = (List<ShortcutMenuItem>) respInfo.getData();
            if (shortcuts == null || shortcuts.isEmpty()) {
                ThreadUtils.runOnUiThread(new EmptyDataTask(this));
                return;
            }

            // The filter changes the list in place, which is why emptiness is tested again. Items
            // are then sorted by their natural order, which later fixes the shortcut ranks.
            DynamicShortcutsUtils.filterShortcuts(context, shortcuts);
            Collections.sort(shortcuts);

            if (shortcuts.isEmpty()) {
                ThreadUtils.runOnUiThread(new EmptyInvalidTask(this));
                return;
            }

            // Example: maxCount 4 and 6 valid items keep the first 4 after sorting; with 3 items
            // the list is untouched. subList is a view of the same list.
            if (shortcuts.size() >= maxCount) {
                shortcuts = shortcuts.subList(0, maxCount);
            }

            // Icons are loaded here, before the post to the UI thread, so the UI task only builds
            // shortcuts.
            for (ShortcutMenuItem item : shortcuts) {
                item.setIcon(new IconLoader().load(item.getMenuIcon()));
            }

            if (shortcuts.isEmpty()) {
                return;
            }

            ThreadUtils.runOnUiThread(new ShortcutsUpdateTask(this, shortcuts));
        }

        @Override
        public void onDataLoadFailed(LoadError error) {
            // A load failure posts a task that re-enables pinned shortcuts and reports -6.
            ThreadUtils.runOnUiThread(new LoadFailedTask(this, error));
        }

        /**
         * Posted when the response has no items: it logs and reports -7.
         */
        static class EmptyDataTask extends SafetyTask {

            final ShortcutDataListener listener;

            EmptyDataTask(ShortcutDataListener listener) {
                this.listener = listener;
            }

            @Override
            public void doTask() {
                LOG.e(TAG, "getDynamicShortcutsData requestDatas empty");
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-7);
                }
            }
        }

        /**
         * Posted when items came back but none passed the filter: it reports -8.
         */
        static class EmptyInvalidTask extends SafetyTask {

            final ShortcutDataListener listener;

            EmptyInvalidTask(ShortcutDataListener listener) {
                this.listener = listener;
            }

            @Override
            public void doTask() {
                LOG.e(TAG, "getDynamicShortcutsData requestDatas empty: invalid");
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-8);
                }
            }
        }

        /**
         * Builds the shortcuts on the UI thread with the listener's context and callback.
         */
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
                LOG.e(TAG, "getDynamicShortcutsData requestDatas error :" + error.toString());
                // Pinned shortcuts disabled by an earlier clean are enabled again before -6 is
                // reported.
                listener.manager.setDynamicShortcutsEnable(listener.context);
                if (listener.callback != null) {
                    listener.callback.onDynamicShortcutsStatus(-6);
                }
            }
        }
    }

    /**
     * Maps tracker states to SessionMonitor calls and status logs. The monitor starts only from a
     * stopped state confirmed 200 ms later, and stops on the next resume. Modes other than 0 and 1
     * never start or stop it, and only mode 0 pauses and resumes it.
     */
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
                case ActivityStateTracker.STATE_RESUMED:
                    // A resume stops a monitor that the stopped-state check started, and stop logs
                    // its length.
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
                case ActivityStateTracker.STATE_PAUSED:
                    // The pause is logged 200 ms later, but in mode 0 the monitor is paused at
                    // once.
                    manager.handleStatus(200L, "[Activity Pause]");

                    if (manager.mode == 0) {
                        manager.sessionMonitor.pause();
                    }
                    break;
                case ActivityStateTracker.STATE_STOPPED:
                    // The state is checked again after 200 ms, so a stopped state that changes
                    // within that time triggers nothing.
                    manager.handler.postDelayed(new ResumeCheckTask(this), 200);
                    break;
                case ActivityStateTracker.STATE_DESTROYED:
                    // A destroyed state is logged as "[Activity Stop]" with no delay, and in mode
                    // 0 it pauses the monitor just as a pause does.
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
                // Reads the tracker's current state rather than the one that was posted, so a
                // resume in between means the monitor is not started.
                if (ActivityStateTracker.getInstance().getState() == ActivityStateTracker.STATE_STOPPED) {
                    // Logs "[Status 20001]" each time the stopped state is confirmed, even when
                    // the monitor is already running.
                    listener.manager.handleStatus(20001);

                    // Starts the monitor only if it is not already running, so repeated stopped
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
