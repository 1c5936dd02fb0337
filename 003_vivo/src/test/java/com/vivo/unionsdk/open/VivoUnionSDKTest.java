/*
 * Drives the SDK's public entry points under Robolectric against the channel servers from
 * SdkTestSupport, and checks both the callbacks the game gets and the reports and requests the
 * servers record. setUp resets the SDK, gets the servers and calls initSdk on a fresh activity, so
 * every test starts initialised. Callbacks only append lines to heard. Tests wait on its size with
 * await, because answers may come later or from other threads, which is also why heard is a
 * copy-on-write list.
 */
package com.vivo.unionsdk.open;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VivoUnionSDKTest {
    private ChannelServers servers;
    private Activity game;
    /**
     * Shared by every callback. Each entry is one whole line, so assertions compare lines and
     * waits count entries.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Prefixes each line with who, so one test can tell which registration a sign-in reached; for
     * example, who "game" and name "hero" give "game hero/<openId>/<authToken>".
     */
    private VivoAccountCallback accounts(final String who) {
        return new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String name, String openId, String authToken) {
                heard.add(who + " " + name + "/" + openId + "/" + authToken);
            }

            @Override
            public void onVivoAccountLogout(int reason) {
                heard.add(who + " logout");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                heard.add(who + " cancel");
            }
        };
    }

    /**
     * Gives lines such as "true 30" from isRealName and age, or "failed", so realNameOf can return
     * the first line as the whole answer.
     */
    private final VivoRealNameInfoCallback realName = new VivoRealNameInfoCallback() {
        @Override
        public void onGetRealNameInfoSucc(boolean isRealName, int age) {
            heard.add(isRealName + " " + age);
        }

        @Override
        public void onGetRealNameInfoFailed() {
            heard.add("failed");
        }
    };

    /** A second screen of the game: account callbacks are kept per activity class. */
    public static class MenuActivity extends Activity {
    }

    @Before
    public void setUp() {
        // Runs before anything else so each test starts from the reset SDK state.
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
    }

    @Test
    public void initSendsTheStartReport() {
        // initSdk in setUp is the only trigger here. The report can arrive after setUp returns, so
        // the test waits before reading the first one.
        await("start report", () -> !servers.reports("108").isEmpty());
        Map<String, String> start = servers.reports("108").get(0);
        assertEquals("--", start.get("value"));
        assertEquals(game.getPackageName(), start.get("pkgName"));
        assertTrue(Long.parseLong(start.get("startTime")) > 0);
    }

    @Test
    public void signInReachesEveryCallbackIsStoredAndAnsweredAtOnceNextTime() {
        // Names the account the sign-in is expected to use; it matches the "hero" account looked
        // up below.
        System.setProperty("channel.account", "hero");
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Two registrations on activities of different classes, and both must hear the one login.
        VivoUnionSDK.registerAccountCallback(game, accounts("game"));
        VivoUnionSDK.registerAccountCallback(menu, accounts("menu"));

        VivoUnionSDK.login(game);
        // The first login opens a page, and startNext starts it so the sign-in can go on.
        await("sign-in page", () -> startNext() != null);
        // Two lines are expected, one per registered callback.
        await("sign-in", () -> heard.size() == 2);

        ChannelServers.Account hero = servers.account("hero", 30);
        String login = "hero/" + hero.openId + "/" + hero.authToken;
        assertTrue(heard.toString(), heard.containsAll(List.of("game " + login, "menu " + login)));
        // Two login reports are awaited, and the first must carry custom1 "0".
        await("login report", () -> servers.reports("197").size() == 2);
        assertEquals("0", servers.reports("197").get(0).get("custom1"));
        // The sign-in is also kept per package in AccountInfoManager, and the second login relies
        // on that to answer without a page.
        assertEquals(hero.openId, AccountInfoManager.getInstance().getUserInfo(game.getPackageName()).getOpenId());

        // Second login: the stored account answers both callbacks and no activity is started.
        heard.clear();
        VivoUnionSDK.login(game);
        await("stored sign-in", () -> heard.size() == 2);
        assertNull("no page for a stored sign-in", startNext());
    }

    /**
     * Stores a fresh account of the given age as the signed-in user, asks for real-name info and
     * returns the first line heard; for example, age 30 gives "true 30", and the test expects age
     * -1 to give "failed".
     */
    private String realNameOf(int age) {
        ChannelServers.Account account = servers.account("age" + age, age);
        AccountInfoManager.getInstance().setUserInfo(game.getPackageName(),
                new UserInfo(account.openId, account.authToken, account.name, account.userId));
        heard.clear();
        VivoUnionSDK.getRealNameInfo(game, realName);
        await("real name of " + age, () -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void realNameAnswersAdultsMinorsPlayersWithoutRealNameAndAnUnreachableServer() {
        assertEquals("true 30", realNameOf(30));
        assertEquals("true 15", realNameOf(15));
        assertEquals("failed", realNameOf(-1));
        // With the servers stopped the query must fail. The finally block restarts them so later
        // tests still reach them.
        ChannelServers.stop();
        try {
            assertEquals("failed", realNameOf(40));
        } finally {
            ChannelServers.start();
        }
    }

    @Test
    public void exitAsksAndConfirmReportsThePlayTime() {
        VivoExitCallback exit = new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                heard.add("cancel");
            }

            @Override
            public void onExitConfirm() {
                heard.add("confirm");
            }
        };
        VivoUnionSDK.exit(game, exit);
        // Each exit call shows a new dialog, so the latest one is taken each time: negative is
        // cancel, positive is confirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("cancel", () -> heard.size() == 1);
        VivoUnionSDK.exit(game, exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("confirm", () -> heard.size() == 2);

        assertEquals(List.of("cancel", "confirm"), heard);
        // Confirm must also close the dialog, and the play-time report's value must parse to a
        // number of at least 0.
        assertFalse(dialog.isShowing());
        await("play time report", () -> !servers.reports("109").isEmpty());
        assertTrue(Long.parseLong(servers.reports("109").get(0).get("value")) >= 0);
    }

    @Test
    public void payOpensTheCashierWhichAnswersUnpaid() {
        VivoPayInfo payInfo = new VivoPayInfo.Builder().setAppId("app-1").setCpOrderNo("cp-9")
                .setOrderAmount("600").setProductName("gold").build();

        // Formats the result as code and cp order number; "-1 cp-9" is the unpaid answer the test
        // expects from the cashier.
        VivoUnionSDK.payV2(game, payInfo, (code, order) -> heard.add(code + " " + order.getCpOrderNumber()));
        await("cashier page", () -> startNext() != null);
        await("pay result", () -> !heard.isEmpty());

        assertEquals("-1 cp-9", heard.get(0));
        // The amount string must reach the cashier request unchanged.
        assertEquals("600", servers.cashierRequests().get(0).get("orderAmount"));
    }
}
