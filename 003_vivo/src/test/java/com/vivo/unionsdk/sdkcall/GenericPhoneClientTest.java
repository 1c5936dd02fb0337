/*
 * Calls the ISdkClient that the plugin loader returns after initSdk directly, without going
 * through VivoUnionSDK. It covers missed-order delivery and posting, the process check on the
 * order handler, the fixed answers for sdk calls routed through HandlerFactory, and the daily cap
 * on pay-log uploads. setUp resets the SDK, initialises it and then fetches the client, so every
 * test uses a freshly loaded client.
 */
package com.vivo.unionsdk.sdkcall;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;
import com.vivo.unionsdk.sdkcall.handler.HandlerFactory;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GenericPhoneClientTest {
    private ChannelServers servers;
    private Activity game;
    private ISdkClient client;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
        // Read only after initSdk; every test calls the client this returns.
        client = PluginClassLoaderManager.getInstance().getUnionApi();
    }

    @Test
    public void missedOrdersOfTheAskedOrderReachTheHandlerAndConfirmedOnesArePosted() {
        // Two pending orders exist, but only the one for the cp order number asked for may reach
        // the handler.
        servers.addPendingOrder(game.getPackageName(), "cp1", "T1");
        servers.addPendingOrder(game.getPackageName(), "cp2", "T2");
        client.registerOrderResultEventHandler(game, orders -> orders.forEach(
                o -> heard.add(o.getCpOrderNumber() + "/" + o.getTransNo())));

        client.queryOrderResult("cp1");
        await("missed orders", () -> !heard.isEmpty());
        assertEquals(List.of("cp1/T1"), heard);

        // Confirming T1 posts it to the servers and sends a report whose values hold "1" and then
        // the trans number.
        client.reportOrderComplete(List.of("T1"), true);
        await("posted orders", () -> !servers.completedOrders().isEmpty());
        assertEquals(List.of("T1"), servers.completedOrders());
        await("order reports", () -> !servers.reports("9030").isEmpty());
        assertEquals("[\"1\",\"T1\"]", servers.reports("9030").get(0).get("values"));
    }

    @Test
    public void inAnotherProcessTheOrderHandlerIsQuietlyNotRegistered() {
        // Resets again and reinitialises with a secondary process name, so initSdk runs in a
        // process other than the app's main one.
        resetSdk();
        ShadowApplication.setProcessName(game.getPackageName() + ":remote");
        VivoUnionSDK.initSdk(game, "app-1", false);
        client = PluginClassLoaderManager.getInstance().getUnionApi();

        client.registerOrderResultEventHandler(game, orders -> heard.add("orders"));
        // Registration raised no error but did not take: the query throws because no handler is
        // known.
        try {
            client.queryOrderResult("cp1");
            fail("handler registered in another process");
        } catch (RuntimeException expected) {
            assertEquals("Must call registerOrderResultEventHandler first", expected.getMessage());
        }
    }

    /**
     * Runs one named call through the handler HandlerFactory picks and collects its answer. The
     * result is read as soon as handleCall returns, so only answers given during the call count.
     * TreeMap sorts the keys, which keeps toString stable, as in "{gameTaskStatus=onGameTaskFail,
     * reason=-3}".
     */
    private Map<String, String> call(String name) {
        Map<String, String> result = new TreeMap<>();
        SdkCall call = new SdkCall(game, name, null, map -> result.putAll(map));
        HandlerFactory.create(call).handleCall(client, call);
        return result;
    }

    @Test
    public void everySdkCallGetsTheGenericPhonesAnswer() {
        // Counts the commands the service app has already received; the last assertion shows that
        // none of these calls sent it one.
        int commands = serviceApp().received().size();
        assertEquals("{status=-3}", call("setDynamicShortcuts").toString());
        assertEquals("{gameTaskStatus=onGameTaskFail, reason=-3}", call("registerGameTaskCallback").toString());
        assertEquals("{retCode=2, time=0}", call("queryFaceVerifyResult").toString());
        assertEquals("1", call("queryMsChannelResult").get("errCode"));
        assertEquals("1", call("queryPhoneNumResult").get("errCode"));
        // A name no handler knows still gets an answer with errCode "1".
        assertEquals("1", call("anUnknownCall").get("errCode"));
        // onGameTaskNotify answers with nothing at all.
        assertTrue(call("onGameTaskNotify").isEmpty());
        await("ms channel report", () -> !servers.reports("442").isEmpty());
        assertEquals("-1", servers.reports("442").get(0).get("result"));
        assertEquals(commands, serviceApp().received().size());
    }

    @Test
    public void payLogsAreUploadedOnAFailedPaymentAtMostFiveTimesADay() {
        VivoPayInfo payInfo = new VivoPayInfo.Builder().setAppId("app-1").setCpOrderNo("cp-1").build();
        client.payV2(game, payInfo, (code, order) -> heard.add("paid " + code));
        await("cashier page", () -> startNext() != null);
        // The unpaid result triggers a log upload with scene "1", whose logs contain the
        // pay-result line.
        await("upload", () -> !servers.reports("439").isEmpty());

        Map<String, String> upload = servers.reports("439").get(0);
        assertEquals("1", upload.get("log_scene"));
        assertTrue(upload.get("logs_upload"), upload.get("logs_upload").contains("PayManager: pay result -1"));
        // Six more failures on top of the first. With the cap of five a day only four more uploads
        // are made, five in all.
        for (int i = 0; i < 6; i++) {
            PayManager.getInstance().onPayResult(-1, null);
        }
        // Lets pending uploads arrive before counting them.
        settle(1000);
        assertEquals(5, servers.reports("439").size());
    }
}
