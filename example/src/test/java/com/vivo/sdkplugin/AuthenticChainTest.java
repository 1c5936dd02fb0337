/*
 * Tests AuthenticChain, which checks a player through the service app and ends with verifySuccess
 * or verifyFailed with a code. Each test resets and initialises the SDK on a fresh game activity,
 * then starts chains with check. Their pages and dialogs are driven through startNext and the
 * latest shown dialog. The codes seen here are: 100 for a missing key or callback, 102 and 101
 * from the update dialog, 106 and -1 from the buy dialog and cashier, and 107 for a wrong type.
 * Report values are compared as sets, so their order does not matter.
 */
package com.vivo.sdkplugin;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.stubs.channel.ChannelServers;
import com.valnorix.stubs.channel.ServiceApp;
import com.vivo.sdkplugin.dialog.AuthenticDialogActivity;
import com.vivo.sdkplugin.dialog.CommonDialog;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticChainTest {
    private ChannelServers servers;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    private final AuthenticChain.Callback callback = new AuthenticChain.Callback() {
        @Override
        public void verifySuccess() {
            results.add("success");
        }

        @Override
        public void verifyFailed(int code) {
            results.add("failed " + code);
        }
    };

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
    }

    @Test
    public void missingKeyOrCallbackFailsWith100() {
        // Empty key, then null callback. Only the first has somewhere to report, so exactly one
        // failure is heard and no page is started.
        new AuthenticChain(game, "", "app-1", "oid", "tk", callback).proceed();
        new AuthenticChain(game, "key", "app-1", "oid", "tk", null).proceed();
        assertEquals(List.of("failed 100"), results);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Without the service app the device does not support the check. */
    @Test
    public void unsupportedFeatureOpensTheUpdateDialog() {
        check();
        ActivityController<Activity> page = startNext();
        CommonDialog dialog = latestDialog(AuthenticDialogActivity.UpdateVersionDialog.class);
        // The right button opens the browser page. When the chain's page comes back to the front
        // after that, the check fails with 102 and the page finishes.
        dialog.dialogView.getRightButton().performClick();
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://topic.example/joint/TP32em3gbsibi0/index.html", browser.getDataString());
        page.pause().stop().restart();
        assertEquals(List.of("failed 102"), results);
        assertTrue(page.get().isFinishing());

        check();
        page = startNext();
        // The left button cancels with 101, and the page closes on its own, which is awaited.
        latestDialog(AuthenticDialogActivity.UpdateVersionDialog.class).dialogView.getLeftButton().performClick();
        ActivityController<Activity> cancelled = page;
        await("page closes", () -> cancelled.get().isFinishing());
        check();
        startNext();
        // Back on the dialog gives 101 as well.
        latestDialog(AuthenticDialogActivity.UpdateVersionDialog.class).onBackPressed();
        assertEquals(List.of("failed 102", "failed 101", "failed 101"), results);
        // Three checks give three reports under 288 and three under 289, with values "0", "1" and
        // "2", one each.
        awaitReports("288", 3);
        assertEquals(Set.of("[\"0\"]", "[\"1\"]", "[\"2\"]"), values(awaitReports("289", 3)));
    }

    @Test
    public void notPurchasedOpensTheBuyDialogWhoseBuyPaysThroughTheCashierAndPurchasedPasses() {
        ServiceApp service = serviceApp();
        check();
        await("buy page", () -> startNext() != null);
        // The left button on the buy dialog refuses, giving 106.
        latestDialog(AuthenticDialogActivity.GameBuyDialog.class).dialogView.getLeftButton().performClick();
        assertEquals(List.of("failed 106"), results);

        // The first buy gets an unpaid answer from the cashier, so -1. After setCashierPaid, the
        // second buy succeeds.
        buy();
        assertEquals("failed -1", results.get(1));
        servers.setCashierPaid(true);
        buy();
        assertEquals("success", results.get(2));
        // Every check sends the service app 50201, and each buy that reaches the cashier adds
        // 50203.
        assertEquals(List.of(50201, 50201, 50203, 50201, 50203), service.received());
        assertEquals("app-1", servers.cashierRequests().get(0).get("appId"));
        awaitReports("290", 3);
        assertEquals(Set.of("[\"0\"]", "[\"1\"]"), values(awaitReports("291", 3)));

        // Once the service app reports the game as purchased, the chain passes without starting
        // any page.
        service.setPurchased(true);
        check();
        await("pass", () -> results.size() == 4);
        assertEquals("success", results.get(3));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aWrongTypeFailsWith107() {
        check();
        // Drops the page the check asked for, then opens the page with type "3" through JumpUtils.
        // That page finishes at once with 107.
        shadowOf(app()).getNextStartedActivity();
        JumpUtils.jumpToForceClient(game, 1002, game.getPackageName(), Map.of("type", "3"));
        assertTrue(startNext().get().isFinishing());
        assertEquals(List.of("failed 107"), results);
    }

    private void check() {
        new AuthenticChain(game, "key", "app-1", "oid", "tk", callback).proceed();
    }

    /** Buys the game through the buy dialog and the cashier, and waits for the check's end. */
    private void buy() {
        // Counted before starting, so the wait ends exactly on this check's result.
        int ended = results.size();
        check();
        await("buy page", () -> startNext() != null);
        latestDialog(AuthenticDialogActivity.GameBuyDialog.class).dialogView.getRightButton().performClick();
        await("cashier page", () -> startNext() != null);
        await("pay result", () -> results.size() == ended + 1);
    }

    /**
     * Fails the test unless the newest dialog is of the given class and still showing.
     */
    private static CommonDialog latestDialog(Class<? extends CommonDialog> type) {
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Waits for at least count, lets 100 more pass, then requires exactly count, so a late extra
     * report fails the test.
     */
    private List<Map<String, String>> awaitReports(String key, int count) {
        await("reports " + key, () -> servers.reports(key).size() >= count);
        settle(100);
        assertEquals(count, servers.reports(key).size());
        return servers.reports(key);
    }

    private static Set<String> values(List<Map<String, String>> reports) {
        Set<String> values = new HashSet<>();
        for (Map<String, String> report : reports) {
            values.add(report.get("values"));
        }
        return values;
    }
}
