/*
 * Shared helpers that every Robolectric test here calls before and during its run. resetSdk uses
 * reflection to replace SDK singletons and clear their static state, so a new test does not reach
 * the Application of an earlier one. servers() hands out the channel servers with their state
 * cleared. await and settle move the main looper forward in small steps while background threads
 * get real time. startNext opens the activity the code last asked Android to start. Tests call
 * resetSdk first, then servers(), then set up the SDK, then wait on its background work with await
 * or settle.
 */
package com.vivo.unionsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.valnorix.stubs.channel.ChannelServers;
import com.valnorix.stubs.channel.ServiceApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sun.misc.Unsafe;

/**
 * Test support: a fresh SDK for every test (Robolectric gives each test a new Application, the
 * SDK's singletons would keep the old one), the stand-ins, waiting for background work, and
 * starting the activities the code asked for, as Android would.
 */
public final class SdkTestSupport {
    /**
     * Fully qualified names, looked up through reflection so this class needs no compile-time link
     * to each of them; a missing name fails resetSdk with an IllegalStateException.
     */
    private static final String[] SINGLETONS = {
            "com.vivo.unionsdk.SdkPrefs", "com.vivo.unionsdk.manager.WebManager",
            "com.vivo.unionsdk.manager.UnionManager", "com.vivo.unionsdk.UnionActivityManager",
            "com.vivo.unionsdk.dynamic.stability.CrashManager", "com.vivo.unionsdk.manager.PrivacyManager",
            "com.vivo.sdkplugin.monitor.AccountMonitor", "com.vivo.sdkplugin.monitor.AccountStateManager",
            "com.vivo.sdkplugin.monitor.MonitorManager", "com.vivo.sdkplugin.account.AccountInfoManager",
            "com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager", "com.vivo.unionsdk.pay.PayManager",
            "com.vivo.unionsdk.manager.AuthenticManager", "com.vivo.unionsdk.cmd.CommandClient",
            "com.vivo.unionsdk.manager.lifecycle.ActivityStateTracker", "com.vivo.unionsdk.plugin.store.PluginStore"};

    private SdkTestSupport() {
    }

    /**
     * Replaces every singleton of the SDK with a fresh one and clears its other static state;
     * extra classes (the game's) are reset the same way.
     */
    public static void resetSdk(String... extraSingletons) {
        try {
            // The account monitor is stopped on the old manager before the singletons are
            // replaced; once the instance is replaced, this call could no longer reach it.
            Class<?> monitors = Class.forName("com.vivo.sdkplugin.monitor.MonitorManager");
            Object manager = monitors.getMethod("getInstance").invoke(null);
            monitors.getMethod("stopMonitor", String.class).invoke(manager, "MONITOR_ACCOUNT");
            // Replacement order follows the array; each class is handled on its own, so the order
            // matters only where constructors read other singletons.
            for (String name : SINGLETONS) {
                renew(Class.forName(name));
            }
            for (String name : extraSingletons) {
                renew(Class.forName(name));
            }
            // sClient must point at the API from the new loader, otherwise SDK calls would still
            // go through the old loader instance.
            Class<?> sdk = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
            Object loader = Class.forName("com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager")
                    .getMethod("getInstance").invoke(null);
            set(sdk.getDeclaredField("sClient"), loader.getClass().getMethod("getUnionApi").invoke(loader));
            set(SdkConfig.class.getDeclaredField("appContext"), null);
            set(Class.forName("com.vivo.unionsdk.utils.Device").getDeclaredField("sIdInfo"), null);
            // The upload queue and state are nulled and the tag lists emptied in place, because
            // the tests read the same list objects again later.
            Class<?> logs = Class.forName("com.vivo.unionsdk.log.LogUploadController");
            set(logs.getDeclaredField("uploadQueue"), null);
            set(logs.getDeclaredField("uploadState"), null);
            for (String list : new String[] {"loginTags", "payTags", "commonTags"}) {
                Field field = logs.getDeclaredField(list);
                field.setAccessible(true);
                ((java.util.List<?>) field.get(null)).clear();
            }
            Field enabled = logs.getDeclaredField("enabled");
            enabled.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) enabled.get(null)).set(true);
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, fails the test right here rather
            // than leaving part of the old state in place.
            throw new IllegalStateException(e);
        }
    }

    /** The channel's servers and service app stand-ins, cleared for a new test. */
    public static ChannelServers servers() {
        // start() reuses or opens the servers and reset() then clears them; the account properties
        // are cleared too, so a login identity set by one test does not carry over.
        ChannelServers servers = ChannelServers.start();
        servers.reset();
        System.clearProperty("channel.account");
        System.clearProperty("channel.account.age");
        return servers;
    }

    /**
     * Installs the service app into the current test's Application; call it after resetSdk so that
     * the SDK sees it in its new state.
     */
    public static ServiceApp serviceApp() {
        return ServiceApp.install(RuntimeEnvironment.getApplication());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds, for
     * at most 10 seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time: each round moves the looper 20 ms and then
        // sleeps 20 ms, so background threads get real time too.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after each idle step, so work it posts to the main thread
            // is already done when it is checked.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message names what was awaited, so a timeout shows which step stalled.
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work and the main looper settle for a while. */
    public static void settle(long millis) {
        // Unlike await there is no condition, so it can show that something did not happen within
        // the given time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last round of background work posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the next activity the code asked for, resolving implicit intents through the
     * manifest; null when none was asked for.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startNext() {
        // Consumes the intent, so calling it twice starts two different activities.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        String className;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            // An implicit intent is resolved through the package manager, as the system would do.
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // An intent that no activity handles is dropped, and the next queued one is tried.
                return startNext();
            }
            className = info.activityInfo.name;
        }
        try {
            // setup() runs the activity through create, start and resume, so its onCreate work has
            // already run when this returns.
            return (ActivityController<T>) Robolectric.buildActivity(
                    (Class<T>) Class.forName(className), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void renew(Class<?> type) throws Exception {
        // Nested classes are searched too, so an instance held in a static holder class is
        // replaced as well.
        for (Class<?> owner : withNested(type)) {
            for (Field field : owner.getDeclaredFields()) {
                // Only fields whose declared type is exactly this class are touched; fields of
                // other types stay as they are.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructors()[0];
                    constructor.setAccessible(true);
                    // The first declared constructor is used; when it needs arguments the field is
                    // set to null instead of to a new instance.
                    Object fresh = constructor.getParameterCount() == 0 ? constructor.newInstance() : null;
                    set(field, fresh);
                }
            }
        }
    }

    private static java.util.List<Class<?>> withNested(Class<?> type) {
        java.util.List<Class<?>> owners = new java.util.ArrayList<>();
        owners.add(type);
        owners.addAll(java.util.Arrays.asList(type.getDeclaredClasses()));
        return owners;
    }

    private static void set(Field field, Object value) throws Exception {
        // Unsafe writes the static field by base and offset, so static final fields can be
        // replaced too, which Field.set would refuse.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }
}
