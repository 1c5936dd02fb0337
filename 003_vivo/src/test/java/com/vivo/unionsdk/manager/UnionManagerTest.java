/*
 * Checks UnionManager's command traffic with the service app. Outgoing requests for face
 * verification, authentication and order info get their replies back through the given callbacks.
 * Incoming commands from the service app reach the callback kept under their command id, the
 * game-task callback, config or privacy state. setUp resets the SDK, runs initSdk and installs the
 * service app; reply() sends a command from the app to this package.
 */
package com.vivo.unionsdk.manager;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.valnorix.stubs.channel.ChannelServers;
import com.valnorix.stubs.channel.ServiceApp;
import com.vivo.sdkplugin.remote.RemotePayCallback;
import com.vivo.sdkplugin.request.PayRequestInfo;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.open.GameTaskCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionManagerTest {
    /**
     * Callbacks may run on other threads, so a copy-on-write list keeps the adds visible to the
     * await loop.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private ServiceApp serviceApp;
    private ChannelServers servers;
    private String pkg;

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
        serviceApp = serviceApp();
        pkg = app().getPackageName();
    }

    private void reply(int commandId, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments come as key-value pairs: "a", "1", "b", "2" gives {a=1, b=2}; an odd count
        // would run past the array end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        serviceApp.send(pkg, commandId, params);
    }

    @Test
    public void requestsToTheServiceAppGetTheirReplies() {
        UnionManager manager = UnionManager.getInstance();
        // The three requests run at the same time; their replies are awaited together below.
        manager.queryFaceVerify(app(), (retCode, time) -> heard.add("face " + retCode));
        manager.requestAuthentic(new RemotePayCallback(), result -> heard.add("authentic " + result), pkg);
        PayRequestInfo order = new PayRequestInfo();
        order.setAppId("app-1");
        // The reply carries the order's appId back in its params.
        manager.queryPayGameOrderInfo(order, info -> heard.add("order " + info.getParams().get("appId")), pkg);

        await("replies", () -> heard.size() == 3);
        // Replies may come in any order, so only the set of replies is checked; authentication
        // answers -500 here.
        assertTrue(heard.toString(), heard.containsAll(List.of("face 0", "authentic -500", "order app-1")));
    }

    @Test
    public void everyInboundCommandReachesItsEffect() {
        UnionManager manager = UnionManager.getInstance();
        // keep stores a callback under the command id whose inbound reply should reach it.
        manager.keep(20006, (VivoCommunityCallback) (ok, nick, avatar) -> heard.add("community " + ok + " " + nick));
        manager.keep(20007, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                heard.add("realName " + isRealName + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                heard.add("realName failed");
            }
        });
        manager.keep(50002, (SecretaryHandler) (enabled, code) -> heard.add("secretary " + enabled + " " + code));
        manager.keep(50103, (VibrateStatusCallback) status -> heard.add("vibrate " + status));
        manager.registerGameTaskCallback(app(), new GameTaskCallback() {
            @Override
            public void onGameTaskStart(String taskId) {
                heard.add("task start " + taskId);
            }

            @Override
            public void onGameTaskFail(String taskId, int reason) {
                heard.add("task fail " + taskId + " " + reason);
            }

            @Override
            public void onGameTaskEnd(String taskId, int reason) {
                heard.add("task end " + taskId + " " + reason);
            }
        });
        // Set on the server after init, so the value can only be read back once a new config fetch
        // happens.
        servers.setConfig(pkg, "loadMinVer", "30");

        reply(20006, "success", "0", "communityNickname", "Nick");
        reply(20007, "realName", "true", "age", "19");
        reply(50002, "enableSecretary", "false");
        reply(50103, "enable", "true");
        reply(60001, "gameTaskStatus", "onGameTaskEnd", "taskId", "t1", "reason", "2");
        // The only command with no params; loadMinVer being read back in the await below shows
        // that a config fetch followed.
        reply(12);
        // 0x13 carries a degrade reason and leaves the privacy pass cleared.
        reply(0x13, "degrade_reason", "old apk");

        await("inbound effects", () -> heard.size() == 5
                && "30".equals(ConfigManager.getInstance().getString("loadMinVer", "")));
        // Inbound commands are handled in the order sent; "false" arrives as secretary code 3 and
        // enable "true" as vibrate status 0.
        assertEquals(List.of("community true Nick", "realName true 19", "secretary false 3", "vibrate 0",
                "task end t1 2"), heard);
        assertFalse(PrivacyManager.getInstance().isPassed());
    }
}
