package com.vivo.unionsdk.open;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.valnorix.stubs.channel.ChannelServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoUnionSDKTest {
    private ChannelServers servers;
    private Activity game;
    private final List<String> logins = new ArrayList<>();

    private final VivoAccountCallback accounts = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String name, String openId, String authToken) {
            logins.add(name + "/" + openId + "/" + authToken);
        }

        @Override
        public void onVivoAccountLogout(int reason) {
            logins.add("logout " + reason);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            logins.add("cancel");
        }
    };

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loginOpensTheSignInPageAndReportsTheAccount() {
        System.setProperty("channel.account", "hero");
        VivoUnionSDK.initSdk(game, "app-1", false);
        VivoUnionSDK.registerAccountCallback(game, accounts);
        VivoUnionSDK.login(game);
        await("sign-in page", () -> startNextPage());
        await("login", () -> !logins.isEmpty());
        ChannelServers.Account hero = servers.account("hero", 30);
        assertEquals("hero/" + hero.openId + "/" + hero.authToken, logins.get(0));
        await("report 197", () -> !servers.reports("197").isEmpty());
    }

    private boolean startNextPage() {
        return startNext() != null;
    }
}
