/*
 * Drives the extension end to end under Robolectric. Each test calls the FREContext functions by
 * name with string arguments and waits for the status events, which the listener records as "code
 * level" strings. Fake channel servers and a local game server stub answer the requests, and the
 * tests check both the events and what each server received. setUp clears ViewUtil's statics and
 * resets the stub first, because both outlive a single test. The helpers keep the usual order:
 * init, then login, then pay or another call.
 */
package com.valnorix.vivo;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.HttpTool;
import com.valnorix.sdk.util.ViewUtil;
import com.valnorix.stubs.channel.ChannelServers;
import com.valnorix.stubs.game.GameServer;
import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The extension as the AIR runtime calls it, with 001_com's own Do3rdSdkMatter and pay screens. */
@RunWith(RobolectricTestRunner.class)
public class ANEExtensionTest {
    /**
     * A complete pay request. A later step removes its price field to show that such a request
     * sends nothing to the game server.
     */
    private static final String PAY_REQUEST = "{\"amount\":\"60\",\"productid\":\"gold60\",\"price\":\"6\","
            + "\"username\":\"hero\",\"appname\":\"sgyttx\",\"description\":\"60 gold\",\"tile\":\"Gold\"}";

    /**
     * Copy-on-write, so event() can stream over the list while the listener keeps adding to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ChannelServers servers;
    private GameServer game;
    private FREContext context;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the channel SDK's singleton state and ViewUtil's static fields would
        // carry users, observers and preferences from one test into the next. Only non-final
        // statics are nulled, which leaves TAG and SDK_PLATFORM in place.
        resetSdk("com.valnorix.sdk.util.Do3rdSdkMatter");
        for (Field field : ViewUtil.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        servers = servers();
        serviceApp();
        // the channel SDK's page host, as the app's manifest merges it in
        ComponentName pages = new ComponentName(app(), "com.vivo.unionsdk.ui.UnionActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(pages);
        // ACTION_VIEW with the unionapp scheme has to resolve to that page host, or the channel's
        // page intents would find no activity.
        IntentFilter jump = new IntentFilter(Intent.ACTION_VIEW);
        jump.addCategory(Intent.CATEGORY_DEFAULT);
        jump.addDataScheme("unionapp");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(pages, jump);
        game = GameServer.start();
        // Clears what earlier tests sent, so received() and pages() hold only this test's
        // requests.
        game.reset();
        ANEExtension extension = new ANEExtension();
        extension.initialize();
        context = extension.createContext("");
        // A fully set-up Activity, because ViewUtil starts every screen from it.
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
    }

    @Test
    public void initReadsTheConfigStartsTheChannelSdkAndSendsStarts() throws Exception {
        init();
        assertEquals("Starts ok:{\"gameid\":\"100\",\"deviceudid\":\"cfcd208495d565ef66e7dff9f98764da\",\"starts\":1}",
                event("Starts"));
        assertEquals("1.0.0", game.received("sdk.starts.php").get(0).get("appversion"));
        // The channel API's private appId field is read by reflection to show that the config's
        // app id reached the channel SDK.
        Field appId = PluginClassLoaderManager.getInstance().getUnionApi().getClass().getDeclaredField("appId");
        appId.setAccessible(true);
        assertEquals("105512345", appId.get(PluginClassLoaderManager.getInstance().getUnionApi()));
        // A report of type "108" arriving at the channel servers shows that the channel SDK
        // started.
        await("start report", () -> !servers.reports("108").isEmpty());
    }

    @Test
    public void loginSignsInAtTheChannelAndLogsInAtTheGameServer() {
        ChannelServers.Account hero = login("hero", 30);
        // The game server answers with the channel account's openId as userid, and it receives
        // that account's auth token as token.
        assertEquals("OnLogin ok:{\"userid\":\"" + hero.openId + "\",\"gameid\":\"100\",\"serverid\":\"1\"}",
                event("OnLogin"));
        assertEquals(hero.authToken, game.received("sdk.login.php").get(0).get("token"));
    }

    @Test
    public void aMinorIsNotLoggedIn() {
        // An account aged 12 is turned away with a toast and never reaches the game server. settle
        // leaves time for any late request to show up before the check.
        login("kid", 12);
        await("toast", () -> ShadowToast.showedToast("只对十八岁及以上玩家开放。"));
        settle(300);
        assertTrue(game.received("sdk.login.php").isEmpty());
    }

    @Test
    public void aPlayerWithoutRealNameIsLoggedInWhenTheCheckFails() {
        // An age of -1 makes the real-name check fail, and the login still goes through.
        ChannelServers.Account anon = login("anon", -1);
        assertTrue(event("OnLogin").startsWith("OnLogin ok:{\"userid\":\"" + anon.openId));
    }

    @Test
    public void logoutSendsOnLogout() {
        init();
        call("logout", "u1", "1");
        assertEquals("OnLogout ok:OnLogout", event("OnLogout"));
        assertEquals("u1", game.received("sdk.logout.php").get(0).get("userid"));
    }

    @Test
    public void createRoleCreatesItAtTheGameServerAndReportsItToTheChannel() {
        init();
        // One call yields two events: OnCreatRole with the server's answer, then SubmitRoleInfo
        // after the channel report.
        call("createRole", "u1", "r1", "Hero", "1");
        assertEquals("OnCreatRole ok:{\"userid\":\"u1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"serverid\":\"1\"}",
                event("OnCreatRole"));
        assertEquals("SubmitRoleInfo ok:extra", event("SubmitRoleInfo"));
        await("role report", () -> !servers.reports("roleInfo").isEmpty());
        assertEquals("Hero", servers.reports("roleInfo").get(0).get("roleName"));
    }

    @Test
    public void payListsTheProductsAndPaysTheChosenOneThroughTheGameServerAndTheChannel() {
        ChannelServers.Account hero = login("hero", 30);
        event("OnLogin");
        call("pay", "1", "r1", "remark", "desc", "ext");
        // The config lists three products, and position 1 is gold300, as the payok request shows.
        ListView list = (ListView) find(startNext(), "products_list");
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        String order = paidOrder();
        assertEquals("gold300", game.received("sdk.payok.php").get(0).get("productid"));
        // The paying userid is the channel openId that requestLogin stored when the answer was ok.
        assertEquals(hero.openId, game.received("sdk.payok.php").get(0).get("userid"));
        assertEquals("3000", cashier(order).get("orderAmount"));
    }

    @Test
    public void aSavedFailedOrderIsResubmittedBeforeTheNextPurchase() {
        init();
        // A saved order with order id 100-7 is stored in the preferences before the purchase
        // starts.
        ViewUtil.sp.edit().putString("fail_order", "u1*r1*100*1*100-7*gold60*60 gold*6*6*RMB*Gold*1700000000*100-7")
                .commit();
        call("pay", "1", "r1", "remark", "desc", "ext");
        ((ListView) find(startNext(), "products_list")).performItemClick(null, 0, 0);
        // Only the resubmitted order reaches the game server: the pages are starts and a single
        // payok. After the failure toast the new purchase is not sent, and fail_order is left as
        // an empty string rather than removed.
        await("toast", () -> ShadowToast.showedToast("提交订单失败，请稍后再试。"));
        assertEquals(List.of("sdk.starts.php", "sdk.payok.php"), game.pages());
        assertEquals("100-7", game.received("sdk.payok.php").get(0).get("orderid"));
        assertEquals("", ViewUtil.sp.getString("fail_order", null));
    }

    @Test
    public void payRequestPaysFromItsJsonAndAJsonWithoutPriceStartsNothing() {
        login("hero", 30);
        event("OnLogin");
        call("payRequest", "1", "r1", "remark", "desc", "ext", PAY_REQUEST);
        // payRequest reports its JSON at once, before any payment, as the last OnPay event.
        assertEquals("OnPay m_payRequest:" + PAY_REQUEST, events.get(events.size() - 1));
        startNext();
        // The price "6" from the JSON reaches the cashier as orderAmount "600".
        assertEquals("600", cashier(paidOrder()).get("orderAmount"));

        game.reset();
        // Without a price the screen still starts, but after settling no request for any page has
        // reached the game server.
        call("payRequest", "1", "r1", "remark", "desc", "ext", PAY_REQUEST.replace("\"price\":\"6\",", ""));
        assertNotNull(startNext());
        settle(500);
        assertTrue(game.pages().isEmpty());
    }

    @Test
    public void getUrlShowsThePageUntilItIsClosedOrLeftWithBack() {
        init();
        call("getUrl", "u1", "1", "https://example.org", "1");
        await("page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity page = startNext().get();
        WebView web = (WebView) find(page, "url_webview");
        // The loaded address has userid, serverid and urltype appended as a query.
        assertEquals("https://example.org?userid=u1&serverid=1&urltype=1", shadowOf(web).getLastLoadedUrl());
        // The close button and the Back key each finish the page.
        find(page, "url_close_imagevew").performClick();
        assertTrue(page.isFinishing());

        call("getUrl", "u1", "1", "https://example.org", "1");
        await("page again", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity again = startNext().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aDeleteRequestSendsItsParameters() throws Exception {
        // A DELETE request goes straight through HttpTool; the stub's answer and the userid it
        // recorded show that the parameters arrived.
        String answer = HttpTool.getRequestInfo("http://localhost:" + GameServer.PORT + "/sdk.logout.php",
                List.of(new BasicNameValuePair("userid", "u1")), HttpTool.DELETE);
        assertEquals("fail:not logged in", answer);
        assertEquals("u1", game.received("sdk.logout.php").get(0).get("userid"));
    }

    @Test
    public void quitGameAsksAndSendsTheAnswer() {
        init();
        call("quitGame");
        // Negative sends "Cancel:" and positive sends "ok:". events is cleared in between because
        // event() returns the first match, so it would otherwise return the first answer again.
        quitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("QuitGame Cancel:", event("QuitGame"));
        events.clear();
        call("quitGame");
        quitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("QuitGame ok:", event("QuitGame"));
    }

    @Test
    public void popupWindowAndAdsDoNothing() {
        init();
        call("showPoupWindow");
        call("dismissPoupWindow");
        call("ads");
        settle(300);
        // Only init's Starts event is recorded, so none of these calls sends an event.
        assertEquals(1, events.size());
    }

    @Test
    public void aCallWithMissingArgumentsSendsItsError() {
        // Each call without arguments sends its own error event, in call order; pay and payRequest
        // both use OnPay.
        for (String name : new String[] {"init", "login", "pay", "payRequest", "logout", "createRole", "getUrl"}) {
            call(name);
        }
        assertEquals(List.of("OnInit", "OnLogin", "OnPay", "OnPay", "OnLogout", "OnCreatRole", "OnGetUrl"),
                events.stream().map(e -> e.substring(0, e.indexOf(" error:"))).toList());
    }

    /**
     * Wraps each string as an FREObject and calls the function registered under that name.
     */
    private void call(String name, String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        context.getFunctions().get(name).call(context, objects);
    }

    private void init() {
        // Game id 100 and app version 1.0.0; waiting for Starts means the config has been read
        // before the next step.
        call("init", "100", "1.0.0", "f");
        event("Starts");
    }

    /** Inits, logs in and signs in on the channel's page as that account. */
    private ChannelServers.Account login(String name, int age) {
        // These system properties choose the account and age that the fake channel signs in with,
        // so they are set before the sign-in starts.
        System.setProperty("channel.account", name);
        System.setProperty("channel.account.age", String.valueOf(age));
        init();
        call("login", "1");
        await("sign-in page", () -> startNext() != null);
        return servers.account(name, age);
    }

    /** The first event with that code, waiting for it. */
    private String event(String code) {
        // Waits until an event with that code exists, then returns the first one. A later event
        // with the same code is not seen unless events is cleared.
        await(code, () -> events.stream().anyMatch(e -> e.startsWith(code + " ")));
        return events.stream().filter(e -> e.startsWith(code + " ")).findFirst().get();
    }

    /** The order the game server was told is paid, once OnPay has told the game. */
    private String paidOrder() {
        // The order id that the payok request carried must then appear in OnPay as "order:ext",
        // where ext is pay's extend argument.
        await("payok", () -> !game.received("sdk.payok.php").isEmpty());
        String order = game.received("sdk.payok.php").get(0).get("orderid");
        await("OnPay", () -> events.contains("OnPay " + order + ":ext"));
        return order;
    }

    /** What the channel's cashier got for that order, once its page is open. */
    private Map<String, String> cashier(String order) {
        await("cashier page", () -> startNext() != null);
        await("cashier", () -> !servers.cashierRequests().isEmpty());
        // The cashier's cpOrderNumber must be the order that the game server was told about.
        assertEquals(order, servers.cashierRequests().get(0).get("cpOrderNumber"));
        return servers.cashierRequests().get(0);
    }

    private AlertDialog quitDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getTitle());
        return dialog;
    }

    private static android.view.View find(ActivityController<?> screen, String id) {
        return find(screen.get(), id);
    }

    private static android.view.View find(Activity screen, String id) {
        // Ids are looked up by resource name in the activity's package, so the test needs no R
        // class.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }
}
