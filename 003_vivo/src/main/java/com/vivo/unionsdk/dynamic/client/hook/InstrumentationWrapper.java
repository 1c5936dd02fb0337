/*
 * Passes every Instrumentation call it overrides to a wrapped instance, so a subclass can replace
 * the process's instrumentation and change only the calls it overrides. The wrapped original keeps
 * doing the real work and holds whatever state the framework gave it. The three-argument
 * newActivity is not overridden here; that is left to subclasses such as
 * UnionActivityInstrumentation.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.TestLooperManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Lint's NewApi check is suppressed because some forwarded methods, such as acquireLooperManager
 * and getProcessName, exist only on newer API levels.
 */
@SuppressLint("NewApi")
public class InstrumentationWrapper extends Instrumentation {
    /**
     * The original instrumentation, protected so subclasses can fall back to it for calls they
     * choose not to handle themselves.
     */
    protected Instrumentation delegate;

    /**
     * A null instrumentation is accepted here and only throws once a forwarded method first runs.
     */
    public InstrumentationWrapper(Instrumentation instrumentation) {
        this.delegate = instrumentation;
    }

    /**
     * Lifecycle calls of the instrumentation itself go to the original, so its own setup and
     * teardown still happen.
     */
    @Override
    public void onCreate(Bundle arguments) {
        this.delegate.onCreate(arguments);
    }

    @Override
    public void start() {
        this.delegate.start();
    }

    @Override
    public void onStart() {
        this.delegate.onStart();
    }

    /**
     * Returning the delegate's answer keeps its decision on whether the exception is handled or
     * rethrown.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        return this.delegate.onException(obj, e);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        this.delegate.sendStatus(resultCode, results);
    }

    /**
     * Status, results and finish all go to the same original, so reports are not split across two
     * objects.
     */
    @Override
    public void addResults(Bundle results) {
        this.delegate.addResults(results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        this.delegate.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        this.delegate.setAutomaticPerformanceSnapshots();
    }

    /**
     * Snapshot start and end both target the delegate, keeping a started snapshot and its end
     * paired.
     */
    @Override
    public void startPerformanceSnapshot() {
        this.delegate.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        this.delegate.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        this.delegate.onDestroy();
    }

    /**
     * Context and name queries answer from the original, so callers see the values the framework
     * gave it.
     */
    @Override
    public Context getContext() {
        return this.delegate.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return this.delegate.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return this.delegate.getTargetContext();
    }

    @Override
    public String getProcessName() {
        return this.delegate.getProcessName();
    }

    /**
     * Profiling state is read and changed on the same delegate, so isProfiling reflects start and
     * stop calls made through the wrapper.
     */
    @Override
    public boolean isProfiling() {
        return this.delegate.isProfiling();
    }

    @Override
    public void startProfiling() {
        this.delegate.startProfiling();
    }

    @Override
    public void stopProfiling() {
        this.delegate.stopProfiling();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        this.delegate.setInTouchMode(inTouch);
    }

    /**
     * Idle waits and main-thread runs block or post exactly as the delegate does; the wrapper adds
     * no threading of its own.
     */
    @Override
    public void waitForIdle(Runnable recipient) {
        this.delegate.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        this.delegate.waitForIdleSync();
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        this.delegate.runOnMainSync(runner);
    }

    /**
     * Both synchronous start overloads hand back the delegate's result unchanged.
     */
    @Override
    public Activity startActivitySync(Intent intent) {
        return this.delegate.startActivitySync(intent);
    }

    @Override
    public Activity startActivitySync(Intent intent, Bundle options) {
        return this.delegate.startActivitySync(intent, options);
    }

    /**
     * Monitors are added, checked, waited on and removed all through the delegate, so a monitor
     * registered through one of these calls is seen by the others.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        this.delegate.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return this.delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return this.delegate.waitForMonitor(monitor);
    }

    /**
     * The timeout is passed through untouched; its unit and expiry behaviour are the delegate's.
     */
    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return this.delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        this.delegate.removeMonitor(monitor);
    }

    /**
     * Menu actions return the delegate's success flag without change.
     */
    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    /**
     * Synthetic key input, from whole strings down to single key codes, is injected by the
     * delegate.
     */
    @Override
    public void sendStringSync(String text) {
        this.delegate.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        this.delegate.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        this.delegate.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        this.delegate.sendCharacterSync(keyCode);
    }

    /**
     * Pointer and trackball events are sent by the delegate unchanged.
     */
    @Override
    public void sendPointerSync(MotionEvent event) {
        this.delegate.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        this.delegate.sendTrackballEventSync(event);
    }

    /**
     * Application creation stays with the original, and the checked reflection exceptions it
     * throws propagate to the caller.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return this.delegate.newApplication(cl, className, context);
    }

    /**
     * Calling onCreate through the delegate keeps application startup the same as the unwrapped
     * path.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        this.delegate.callApplicationOnCreate(app);
    }

    /**
     * Only this ten-argument overload is forwarded; the three-argument one stays with the base
     * class unless a subclass overrides it.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id,
            Object lastNonConfigurationInstance) throws IllegalAccessException, InstantiationException {
        return this.delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    /**
     * Both onCreate overloads are forwarded separately, since callers may use either; leaving one
     * out would bypass the delegate for those calls.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        this.delegate.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        this.delegate.callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        this.delegate.callActivityOnDestroy(activity);
    }

    /**
     * Restore-state callbacks, with and without a persistent bundle, reach the delegate so its
     * activity dispatch is kept.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        this.delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        this.delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    /**
     * Post-create dispatch follows the same pattern as onCreate, with both overloads going to the
     * delegate.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        this.delegate.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        this.delegate.callActivityOnPostCreate(activity, savedInstanceState, persistentState);
    }

    /**
     * New intents and start are dispatched by the delegate, like every other activity lifecycle
     * step here.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        this.delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        this.delegate.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        this.delegate.callActivityOnRestart(activity);
    }

    /**
     * Resume and the steps after it also go to the delegate, so no lifecycle callback bypasses it.
     */
    @Override
    public void callActivityOnResume(Activity activity) {
        this.delegate.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        this.delegate.callActivityOnStop(activity);
    }

    /**
     * Saving state has two overloads, like restoring, and each is forwarded with its own
     * arguments.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        this.delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        this.delegate.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        this.delegate.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        this.delegate.callActivityOnUserLeaving(activity);
    }

    /**
     * Allocation counting is started, stopped and read on one delegate, so getAllocCounts reports
     * counts from the same object that started them.
     */
    @Override
    public void startAllocCounting() {
        this.delegate.startAllocCounting();
    }

    @Override
    public void stopAllocCounting() {
        this.delegate.stopAllocCounting();
    }

    @Override
    public Bundle getAllocCounts() {
        return this.delegate.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return this.delegate.getBinderCounts();
    }

    /**
     * UiAutomation is obtained from the delegate for both overloads, and flags pass through
     * unchanged.
     */
    @Override
    public UiAutomation getUiAutomation() {
        return this.delegate.getUiAutomation();
    }

    @Override
    public UiAutomation getUiAutomation(int flags) {
        return this.delegate.getUiAutomation(flags);
    }

    /**
     * Looper managers are acquired from the delegate; this method exists only on newer API levels,
     * one reason for the NewApi suppression.
     */
    @Override
    public TestLooperManager acquireLooperManager(Looper looper) {
        return this.delegate.acquireLooperManager(looper);
    }
}
