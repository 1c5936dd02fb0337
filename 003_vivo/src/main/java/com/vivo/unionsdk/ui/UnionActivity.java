/*
 * Single Android activity that hosts every SDK page. onCreate merges the intent's URI query and
 * extras, builds the ActivityCallback for "j_type", and applies the page's orientation and
 * transparency. It then registers the page with UnionActivityManager under the page's package and
 * starts it. Later lifecycle calls and the back key are forwarded, and onDestroy unregisters the
 * page; an unknown page type closes the activity at once.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.vivo.sdkplugin.dialog.AccountFreezeActivity;
import com.vivo.sdkplugin.dialog.AntiAddictionActivity;
import com.vivo.sdkplugin.dialog.AuthenticDialogActivity;
import com.vivo.sdkplugin.dialog.UpgradeVersionActivity;
import com.vivo.unionsdk.UnionActivityManager;
import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host of the SDK's pages. The page is chosen by "j_type", read from the extras or the query of
 * the openjump URI, and registered with UnionActivityManager under the game's package.
 */
public class UnionActivity extends Activity {
    private static final String TAG = "UnionActivity";
    /**
     * Null when onCreate found no page; every forwarding method checks for that.
     */
    private ActivityCallback page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = readParams(getIntent());
        // An unreadable or missing "j_type" becomes 0, which matches no case and ends in finish().
        page = createPage(Helpers.stringToInt(params.get(CommandParams.KEY_JUMP_TYPE), 0), params);
        if (page == null) {
            LOG.e(TAG, "no page for " + params);
            finish();
            return;
        }
        // The orientation is changed only when the page asks for one; otherwise the existing
        // choice stands.
        if (page.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(page.getScreenOrientation());
        }
        // A transparent window background lets the game show through for window mode 1 and for
        // dialog pages.
        if (page.getWindowMode() == 1 || page.isDialogStyle()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Registered before page.onCreate, so UnionActivityManager already holds the page while it
        // builds its views.
        UnionActivityManager.getInstance().addCallback(page.packageName, page);
        page.onCreate();
    }

    private ActivityCallback createPage(int jType, Map<String, String> params) {
        switch (jType) {
            case CommandParams.FAKE_SDK_WEB_ACTIVITY:
                return new WebActivity(this, params);
            case CommandParams.FAKE_AUTH_DIALOG_ACTIVITY:
                return new AuthenticDialogActivity(this, params);
            case CommandParams.FAKE_ANTI_ADDICTION_ACTIVITY:
                return new AntiAddictionActivity(this, params);
            case CommandParams.FAKE_ACCOUNT_FREEZE_ACTIVITY:
                return new AccountFreezeActivity(this, params);
            case CommandParams.FAKE_UPGRADE_VERSION_ACTIVITY:
                return new UpgradeVersionActivity(this, params);
            default:
                return null;
        }
    }

    private static Map<String, String> readParams(Intent intent) {
        Map<String, String> params = new HashMap<>();
        // Query values go in first and extras second, so an extra wins on a shared key:
        // "?j_type=1001" with an extra j_type of 1004 opens 1004.
        if (intent.getData() != null) {
            params.putAll(UrlHelpers.getUriQueryMap(intent.getData().toString()));
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    // Non-string extras are stored as text, so an int 1004 becomes "1004"; null
                    // values are skipped.
                    params.put(key, String.valueOf(value));
                }
            }
        }
        return params;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (page != null) {
            page.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets the key first. The default handling, which closes the activity, runs only
        // when the page does not consume the key.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            // Removed under the same package it was added under.
            UnionActivityManager.getInstance().removeCallback(page.packageName, page);
            page.onDestroy();
        }
        super.onDestroy();
    }
}
