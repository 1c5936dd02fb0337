/*
 * Checks what happens when the game activity leaves the foreground and comes back: UnionManager
 * logs its status changes, starts a session monitor and uploads session logs when the game goes
 * away, and stops the monitor when it returns. Tests read status through ShadowLog under the
 * UnionManager tag and the session logs through report 439. Each test resets the SDK and runs
 * initSdk on a new game activity before the game goes away.
 */
package com.vivo.unionsdk.manager;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityStateTest {

    private static List<String> statusLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK.UnionManager")) {
            // The session detail after ", session" differs from run to run, so it is cut off
            // before the lines are compared.
            lines.add(item.msg.replaceAll(", session .*", ""));
        }
        return lines;
    }

    @Test
    public void theGameAwayStartsTheSessionMonitorAndItsReturnEndsIt() {
        resetSdk();
        ChannelServers servers = servers();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        VivoUnionSDK.initSdk(game.get(), "app-1", false);
        UnionManager manager = UnionManager.getInstance();
        // Lines logged during init are cleared, so only lines caused by pause and stop are
        // compared.
        ShadowLog.clear();

        game.pause().stop();
        // 250 ms of looper time gives the delayed status handling time to run; in this check the
        // time is looper time only, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertTrue(manager.sessionMonitor.isRunning());
        // Exact order: the pause, then status 20001, then the session start.
        assertEquals(List.of("status [Activity Pause]", "status [Status 20001]", "session start"), statusLines());
        await("session logs", () -> !servers.reports("439").isEmpty());
        // log_scene "2" marks an upload started by the session.
        assertEquals("2", servers.reports("439").get(0).get("log_scene"));

        game.restart().resume();

        // Checked right after resume without waiting, so stopping the monitor happens during the
        // resume callbacks.
        assertFalse(manager.sessionMonitor.isRunning());
        assertTrue(statusLines().toString(), statusLines().contains("status [Activity Resume]"));
    }

    @Test
    public void whileLogUploadIsSwitchedOffASessionStartUploadsNoLogs() {
        resetSdk();
        ChannelServers servers = servers();
        // Written before initSdk, so the switch is already off when the session starts.
        SdkPrefs.getInstance(app()).setCommonConfig("logUploadSwitch", "false");
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        VivoUnionSDK.initSdk(game.get(), "app-1", false);

        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertTrue(UnionManager.getInstance().sessionMonitor.isRunning());
        // The monitor runs anyway; a second of real time shows that no 439 report follows.
        settle(1000);
        assertTrue(servers.reports("439").isEmpty());
    }
}
