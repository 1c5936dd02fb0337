/*
 * Checks the privacy pass: agreeing reports the pass with report 108 and stores the APKModelList
 * flag fetched from config. After the service app degrades, a pass report is sent as report 142
 * with the pass type set. Each step waits on server reports, since the reports are sent from
 * background work.
 */
package com.vivo.unionsdk.manager;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @Test
    public void thePassIsReportedAndStoresTheModelFlagUntilTheServiceAppDegradesIt() {
        resetSdk();
        ChannelServers servers = servers();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // "all" here is what the flag check below expects to be stored as true for this game.
        servers.setConfig(game.getPackageName(), "APKModelList", "all");
        VivoUnionSDK.initSdk(game, "app-1", false);
        // initSdk may already send 108 reports, so only ones above this count show the pass.
        int starts = servers.reports("108").size();

        VivoUnionSDK.onPrivacyAgreed(game);

        await("pass report and model flag", () -> servers.reports("108").size() > starts
                && SdkPrefs.getInstance(game).getFlag("APKModelList"));
        assertTrue(PrivacyManager.getInstance().isPassed());

        // The degrade must come before reportPassed, which then sends 142 rather than 108.
        PrivacyChecker.getInstance().onDegrade();
        PrivacyManager.getInstance().setPassType(3);
        PrivacyManager.getInstance().reportPassed(game);

        await("rejected pass report", () -> !servers.reports("142").isEmpty());
        assertEquals("3", servers.reports("142").get(0).get("value"));
        // After the degrade the report carries sdkType -1 and the pass type 3 set just above.
        assertEquals("-1", servers.reports("142").get(0).get("sdkType"));
    }
}
