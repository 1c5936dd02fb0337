/*
 * Drives the SDK's account-freeze monitoring end to end against the channel servers: a game
 * activity logs in, the account is marked frozen on the server, and the test steps the system
 * clock in seconds. It checks that the freeze page opens once the polling interval from the
 * fetched config has passed, and that it stays closed before that. The tick helper makes
 * time-driven checks repeatable by advancing the clock and then running the main looper and
 * background replies. Each test starts from resetSdk and a cleared server state in setUp, so no
 * singleton or login survives from a previous test.
 */
package com.vivo.sdkplugin.monitor;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.sdkplugin.dialog.AccountFreezeActivity;
import com.vivo.sdkplugin.dialog.CommonDialog;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AccountMonitorTest {
    /**
     * Cleared in setUp by servers(), so accounts, configs and reports from earlier tests are gone.
     */
    private ChannelServers servers;
    /**
     * Filled by the account callback with the name passed to each login; the first test expects
     * exactly one entry.
     */
    private final List<String> logins = new ArrayList<>();
    /**
     * Assigned inside an await lambda, so the condition can both start the page and report whether
     * one was asked for.
     */
    private ActivityController<Activity> signIn;

    @Before
    public void setUp() {
        // Must run before any SDK call so that singletons holding the previous test's Application
        // are replaced.
        resetSdk();
        servers = servers();
    }

    @Test
    public void aFrozenAccountFoundByPollingOpensTheFreezePageOnce() {
        String pkg = app().getPackageName();
        // Config keys for this game's package; values for other packages would not be read back.
        servers.setConfig(pkg, "frozenFlag", "true");
        // The polling period in seconds; the ticks below step exactly 29 and then 1 second to land
        // on it.
        servers.setConfig(pkg, "frozenInterval", "30");
        // Chooses which server account the sign-in page logs in; servers() clears this property
        // again for the next test.
        System.setProperty("channel.account", "freezer");
        VivoUnionSDK.initSdk(app(), "app-1", false);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // The config fetch waited on just below is expected only after privacy agreement.
        VivoUnionSDK.onPrivacyAgreed(game.get());
        // Polling must not begin before the 30-second interval is known, or the tick counts below
        // would not match.
        await("config", () -> "30".equals(ConfigManager.getInstance().getString("frozenInterval", "")));
        VivoUnionSDK.registerAccountCallback(game.get(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String name, String openId, String authToken) {
                logins.add(name);
            }

            @Override
            public void onVivoAccountLogout(int reason) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
            }
        });
        // Opens the sign-in page rather than logging in straight away, because no user info is
        // stored yet.
        VivoUnionSDK.login(game.get());
        // startNext consumes the queued intent and returns null until one exists, so this keeps
        // polling until the page has been started.
        await("sign-in page", () -> (signIn = startNext()) != null);
        // Report 197 is the login report; both the callback and the report must have arrived
        // before the page is closed.
        await("login report", () -> logins.size() == 1 && !servers.reports("197").isEmpty());
        // the sign-in page closes and the game comes back, as on Android
        int requests = servers.requestCount();
        // Pause the sign-in page, resume the game, then stop the page: the order Android uses when
        // the top activity finishes.
        signIn.pause();
        game.pause().resume();
        signIn.stop().destroy();
        // A new request after the count taken above shows that the game's return set off an
        // account-state query.
        await("state query", () -> servers.requestCount() > requests);
        // Lets that query's reply land, so the state-query timer restarts from here rather than
        // from an earlier point.
        settle(300);

        // Frozen only from now on, so the first freeze can be seen only by the next poll.
        servers.account("freezer", 30).frozen = true;
        // At 29 of 30 seconds no poll has run yet; getNextStartedActivity consumes nothing because
        // the queue is empty.
        tick(29);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The 30th second makes the poll due; its reply reports the account frozen.
        tick(1);
        // Peek rather than get, so startNext below can still take the same intent.
        await("freeze page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<Activity> page = startNext();
        // The freeze page shows its content in a dialog, the latest one Robolectric recorded.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(AccountFreezeActivity.AccountFreezeDialog.class, dialog.getClass());
        // The account name is masked, keeping the first and last letters: "freezer" becomes "f"
        // plus five stars plus "r".
        assertTrue(dialog.dialogView.getContentView().getText().toString().contains("您的账号f*****r存在交易风险"));
        // Two more full intervals pass while the page is open; no second freeze page may be
        // started.
        tick(30);
        tick(30);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Back is pressed on both the activity and the dialog; neither may close, so the player
        // cannot leave the page.
        page.get().onBackPressed();
        dialog.onBackPressed();
        settle(50);
        assertTrue(dialog.isShowing());
        assertFalse(page.get().isFinishing());
        // The right button ends the game process, which the Robolectric process shadow records as
        // a kill.
        dialog.dialogView.getRightButton().performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aReturningPlayerInFrontOfTheGameGetsTheFreezePageWithoutLeavingIt() {
        // A player already signed in: user info is stored before privacy agreement, so login needs
        // no sign-in page.
        String pkg = app().getPackageName();
        servers.setConfig(pkg, "frozenFlag", "true");
        // A one-second interval, so each tick(1) below reaches a poll.
        servers.setConfig(pkg, "frozenInterval", "1");
        // Taken before login so that the same object can be marked frozen later.
        ChannelServers.Account account = servers.account("freezer", 30);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
        // Stores the server account's credentials for this package, the same values the server
        // expects in its state queries.
        AccountInfoManager.getInstance().setUserInfo(pkg,
                new UserInfo(account.openId, account.authToken, account.name, account.userId));
        VivoUnionSDK.onPrivacyAgreed(game);
        await("config", () -> "1".equals(ConfigManager.getInstance().getString("frozenInterval", "")));
        VivoUnionSDK.login(game);
        // Lets the login and its first state work finish before requests are counted.
        settle(300);
        int requests = servers.requestCount();
        // One interval later a query must go out, but while the account is not frozen no activity
        // may start.
        tick(1);
        assertTrue(servers.requestCount() > requests);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The next poll's reply now reports the account as frozen.
        account.frozen = true;
        tick(1);
        await("freeze page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // The page opens on top of the game, with no sign-in step between.
        startNext();
        assertEquals(AccountFreezeActivity.AccountFreezeDialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /** Lets the given seconds pass, and the account-state queries they start finish. */
    private void tick(int seconds) {
        // Only moves the clock, so delayed messages become due; settle then runs them and waits
        // for the network replies they start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        settle(300);
    }
}
