/*
 * Robolectric tests of two prompt pages opened through JumpUtils. Each test starts from a reset
 * SDK, stub channel servers and an initialized game activity. open starts the next activity, keeps
 * its controller in page and returns the dialog it shows. The tests check the prompt texts, the
 * process kill from the anti-addiction button, the upgrade page URL, the dialog surviving an
 * activity restart, and the "288"/"289" reports with their "pop_type".
 */
package com.vivo.sdkplugin.dialog;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PromptPagesTest {
    private static final String UPGRADE_URL = "https://update.example/gameactivity/plugin-upgrade?&custom-version=partner";
    private ChannelServers servers;
    private Activity game;
    private ActivityController<Activity> page;

    @Before
    public void setUp() {
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
    }

    @Test
    public void antiAddictionShowsItsPromptOrTheDefaultAndItsButtonEndsTheGame() {
        // Page 1004 without a "prompt" param shows its default text; with one, it shows the text
        // as given.
        assertTrue(content(open(1004, Collections.emptyMap())).contains("未成年人保护模式"));
        CommonDialog dialog = open(1004, Map.of("prompt", "今日游戏时长已用完"));
        assertEquals("今日游戏时长已用完", content(dialog));
        dialog.dialogView.getRightButton().performClick();
        // The right button ends the game by killing the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void upgradePromptOpensTheUpgradePageAndComesBackAfterARestart() {
        // The page is opened twice, type "2" then "1", and each opening must send a "288" report
        // with its type as pop_type.
        for (String type : new String[] {"2", "1"}) {
            CommonDialog dialog = open(1006, Map.of("type", type));
            assertEquals("Acme安全服务插件升级提醒", dialog.dialogView.getTitleTextView().getText().toString());
            await("report 288", () -> servers.reports("288").stream().anyMatch(r -> type.equals(r.get("pop_type"))));
        }
        // The latest dialog is the one opened with type "1".
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.dialogView.getRightButton().performClick();
        assertEquals(UPGRADE_URL, shadowOf(app()).getNextStartedActivity().getDataString());
        // A full stop and restart of the page must leave the dialog showing and its button
        // working.
        page.pause().stop().restart().start().resume();
        assertTrue(dialog.isShowing());
        dialog.dialogView.getRightButton().performClick();
        assertEquals(UPGRADE_URL, shadowOf(app()).getNextStartedActivity().getDataString());
        // One "289" report per button click, the first from the type "1" dialog.
        await("reports 289", () -> servers.reports("289").size() == 2);
        assertEquals("1", servers.reports("289").get(0).get("pop_type"));
    }

    private CommonDialog open(int jType, Map<String, String> params) {
        JumpUtils.jumpToForceClient(game, jType, game.getPackageName(), params);
        // Keeps the controller so a test can drive the page's lifecycle later.
        page = startNext();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String content(CommonDialog dialog) {
        return dialog.dialogView.getContentView().getText().toString();
    }
}
