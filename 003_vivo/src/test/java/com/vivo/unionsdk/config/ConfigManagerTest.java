/*
 * Checks that a config fetch for one package stores that package's values and that reads of other
 * keys return the caller's default. The test builds just the config path without initSdk and waits
 * for the fetch's completion callback.
 */
package com.vivo.unionsdk.config;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.SdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void fetchedValuesOfTheGameAreReadBackAndUnknownKeysGiveTheDefault() {
        resetSdk();
        ChannelServers servers = servers();
        servers.setConfig(app().getPackageName(), "frozenInterval", "30");
        // This value belongs to another package, so the read below must still give its default.
        servers.setConfig("other.game", "frozenFlag", "true");
        // Without initSdk the config manager still needs a context, so it is set directly.
        SdkConfig.appContext = app();
        AtomicBoolean loaded = new AtomicBoolean();

        ConfigManager.getInstance().fetch(app().getPackageName(), () -> loaded.set(true));

        await("config", loaded::get);
        assertEquals("30", ConfigManager.getInstance().getString("frozenInterval", "120"));
        assertEquals("false", ConfigManager.getInstance().getString("frozenFlag", "false"));
        // getValue gives the default for a key the server never sent, as getString does.
        assertEquals("24", ConfigManager.getInstance().getValue("contextMenuInterval", "24"));
    }
}
