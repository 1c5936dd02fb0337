/*
 * Launch target for a dynamic shortcut that checks the shortcut again at tap time. It reads the
 * link and the display criteria from its intent extras and reapplies the DynamicShortcutsUtils
 * checks. If the game center is installed and the checks pass, it opens the link inside the game
 * center. Otherwise it sends the user to a download page. It always finishes without showing any
 * UI of its own.
 */
package com.vivo.unionsdk.shortcuts.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.shortcutmenu.DynamicShortcutsUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.PackageUtils;

public class ShortcutsRouterActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A shortcut launched without extras has nothing to route, so the activity closes at
            // once.
            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
            if (extras == null) {
                LOG.e("ShortcutsRouterActivity", "onCreate extras null");
                finish();
                return;
            }
            String linkAddr = extras.getString("linkAddr");
            // With an empty link nothing is opened, and the activity just finishes.
            if (!TextUtils.isEmpty(linkAddr)) {
                LOG.d("ShortcutsRouterActivity", "onCreate linkAddr " + linkAddr);
                int versionCode = PackageUtils.getAppVersionCode(this, "com.vivo.game");
                // The checks are repeated here because a shortcut can remain on the launcher after
                // its time window ends or after the game center changes version.
                boolean valid = DynamicShortcutsUtils.isVersionNotExcluded(
                        versionCode,
                        extras.getString("gameCenterVersionExclude"))
                        && DynamicShortcutsUtils.isVersionInRange(
                            versionCode,
                            extras.getString("gameCenterVersionRange"))
                        && DynamicShortcutsUtils.isWithinEffectivePeriod(
                            extras.getLong("effectiveAfter"),
                            extras.getLong("effectiveBefore"));
                LOG.d("ShortcutsRouterActivity", "onCreate valid " + valid);
                // A missing package and failed criteria lead to the same branch, which opens the
                // download page.
                if (PackageUtils.isPackageInstalled("com.vivo.game", getPackageManager()) && valid) {
                    Uri uri = Uri.parse(linkAddr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.vivo.game");
                    // NEW_TASK with CLEAR_TASK starts the target in a fresh task instead of
                    // stacking it on this short-lived activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Without this check, startActivity would throw if no activity in the package
                    // handles the link.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    PackageUtils.downloadByBrowser(this, "https://games.example/activity/download");
                }
            }
        } catch (Exception e) {
            LOG.e("ShortcutsRouterActivity", "onCreate jump linkAddr error", e);
        }
        // Reached on every path, including after an exception, so this router never remains on
        // screen.
        finish();
    }
}
