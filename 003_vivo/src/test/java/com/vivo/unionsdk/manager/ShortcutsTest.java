/*
 * Checks the shortcut menu: entries fetched from the server are filtered by time window and by
 * game-center version, sorted and published as dynamic shortcuts, and a published shortcut opens
 * its link in the game center. fetch() triggers a load and returns the first status its callback
 * reports; the tests map server menus onto those statuses. Each test builds a new game activity
 * and runs initSdk on it in setUp.
 */
package com.vivo.unionsdk.manager;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.valnorix.stubs.channel.ChannelServers;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.shortcuts.ui.ShortcutsRouterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    /**
     * One hour in milliseconds, used for the effective time window of each menu entry.
     */
    private static final long HOUR = 3600000L;
    private ChannelServers servers;
    private Activity game;
    /**
     * Written by the shortcut callback from a background thread, so a copy-on-write list is used.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetSdk();
        servers = servers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoUnionSDK.initSdk(game, "app-1", false);
    }

    /**
     * The entry is valid from an hour ago until now plus before, so a negative before such as
     * -1000 gives an entry that already expired; range is the allowed game-center version range,
     * empty for any.
     */
    private static JSONObject item(long id, int priority, long before, String range) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("id", id).put("menuName", "menu " + id).put("showPriority", priority)
                .put("menuIcon", "https://joint.example/shortcut/icon/" + id + ".png")
                .put("linkAddr", "gamecenter://page/" + id).put("effectiveAfter", now - HOUR)
                .put("effectiveBefore", now + before).put("gameCenterVersionRange", range);
    }

    private List<String> shortcutIds() {
        // Sorted by rank, because getDynamicShortcuts does not return them in rank order.
        List<ShortcutInfo> infos = new ArrayList<>(app().getSystemService(ShortcutManager.class).getDynamicShortcuts());
        infos.sort((a, b) -> a.getRank() - b.getRank());
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    private int fetch(JSONArray menu) {
        servers.setShortcutMenu(game.getPackageName(), menu);
        // Sets the last update time back to 0 so that each call in one test loads the menu anew.
        SdkPrefs.getInstance(app()).setContextMenuLastUpdate(0);
        statuses.clear();
        // Only the first status reported matters; the list is cleared first so statuses from an
        // earlier call are not counted.
        UnionManager.getInstance().setDynamicShortcuts(app(), true, statuses::add);
        await("shortcut status", () -> !statuses.isEmpty());
        return statuses.get(0);
    }

    @Test
    public void onTheChannelsPhonesThePassPublishesTheFilteredSortedShortcuts() throws Exception {
        // Publishing on privacy pass happens only on the channel's own phones, recognised here by
        // the manufacturer.
        ShadowBuild.setManufacturer("vivo");
        // 1 has priority 5, 2 has 1, 3 expired, 4 needs game center 100 while none is installed; 3
        // and 4 are dropped, leaving 2 and 1.
        servers.setShortcutMenu(game.getPackageName(), new JSONArray().put(item(1, 5, HOUR, ""))
                .put(item(2, 1, HOUR, "")).put(item(3, 0, -1000, "")).put(item(4, 0, HOUR, "100")));

        VivoUnionSDK.onPrivacyAgreed(game);

        await("shortcuts", () -> shortcutIds().size() == 2);
        // The lower showPriority comes first, so 2 (priority 1) ranks before 1 (priority 5).
        assertEquals(List.of("vivo_union_shortcut_2", "vivo_union_shortcut_1"), shortcutIds());
        // The icon from menuIcon was loaded and attached to the shortcut.
        assertNotNull(app().getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getIcon());
    }

    @Test
    public void emptyFilteredAwayAndUnloadableListsAreAnswered() throws Exception {
        // -7 for an empty menu, -8 when every entry is filtered out, -6 when the menu cannot be
        // loaded at all.
        assertEquals(-7, fetch(new JSONArray()));
        assertEquals(-8, fetch(new JSONArray().put(item(3, 0, -1000, ""))));
        // Stopping the servers makes the load fail; the finally block starts them again so later
        // tests find them.
        ChannelServers.stop();
        try {
            assertEquals(-6, fetch(new JSONArray()));
        } finally {
            ChannelServers.start();
        }
        // None of the three outcomes published a shortcut.
        assertTrue(shortcutIds().isEmpty());
    }

    @Test
    public void aShortcutIsRoutedToTheGameCenterWhenItsVersionFits() throws Exception {
        PackageInfo gameCenter = new PackageInfo();
        gameCenter.packageName = "com.vivo.game";
        // Version 150 lies in the range "100" of entry 4, so the entry passes the filter this
        // time.
        gameCenter.setLongVersionCode(150);
        shadowOf(app().getPackageManager()).installPackage(gameCenter);
        // Without this resolve entry the package manager would find no handler for the shortcut's
        // link.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("gamecenter://page/4")).setPackage("com.vivo.game");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.vivo.game";
        handler.activityInfo.name = "GameCenter";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(open, handler);
        assertEquals(0, fetch(new JSONArray().put(item(4, 0, HOUR, "100"))));

        Intent shortcut = app().getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getIntent();
        // The router activity is started with the intent built for the shortcut, as a launcher tap
        // would do.
        Robolectric.buildActivity(ShortcutsRouterActivity.class, shortcut).setup();

        Intent started = shadowOf(app()).getNextStartedActivity();
        // The link is opened in the game-center package, with the entry's linkAddr as the data.
        assertEquals("com.vivo.game", started.getPackage());
        assertEquals("gamecenter://page/4", started.getDataString());
    }
}
