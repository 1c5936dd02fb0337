/*
 * Checks the crash handling of SafetyTask: an exception thrown in doTask is caught, counted in the
 * SDK prefs and reported to the server as a crash log. The failing helper builds a task that
 * throws the given exception; setUp resets the SDK and starts the crash manager on the new
 * Application. SdkRethrowException is the exception that passes through run() to the caller.
 */
package com.vivo.unionsdk.dynamic.stability;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.utils.SafetyTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
    private ChannelServers servers;

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        CrashManager.getInstance().init(app());
    }

    /**
     * Throws the very exception it was given, so the test controls both the message and the cause
     * chain.
     */
    private static SafetyTask failing(final RuntimeException e) {
        return new SafetyTask() {
            @Override
            public void doTask() {
                throw e;
            }
        };
    }

    @Test
    public void aFailingTaskIsCountedAndItsCrashLogReported() throws Exception {
        failing(new IllegalStateException("outer", new IllegalArgumentException("inner cause"))).run();

        // Report 9047 carries the crash log in its broken_log field.
        await("crash log", () -> !servers.reports("9047").isEmpty());
        String log = servers.reports("9047").get(0).get("broken_log");
        // The log holds the innermost cause's message and not the outer wrapper's, so only the
        // root cause is sent.
        assertTrue(log, log.contains("inner cause"));
        assertFalse(log, log.contains("outer"));
        // The counts are stored as JSON; one crash raises both the total count and the count for
        // this version to 1.
        JSONObject counts = new JSONObject(SdkPrefs.getInstance(app()).getCrashCount());
        assertEquals(1, counts.getInt("count"));
        assertEquals(1, counts.getInt("versionCount"));
    }

    @Test
    public void atMostTenCrashLogsAreSentAndRethrowsAreNotCounted() {
        // Twelve crashes, two above the cap of ten reports.
        for (int i = 0; i < 12; i++) {
            failing(new RuntimeException("crash " + i)).run();
        }
        try {
            failing(new SdkRethrowException("leave", null)).run();
            fail("rethrow swallowed");
        } catch (SdkRethrowException expected) {
            // escapes the task
        }
        // A fixed wait, since "no more than ten" cannot be awaited; the reports that went out have
        // time to arrive.
        settle(1500);
        assertEquals(10, servers.reports("9047").size());
        // The count still includes all twelve crashes and not the rethrow, so sending is capped
        // while counting is not.
        assertTrue(SdkPrefs.getInstance(app()).getCrashCount().contains("\"count\":12"));
    }
}
