/*
 * Base of the SDK pages that UnionActivity hosts. The host reads the page's window mode,
 * orientation and dialog style before registering it, then forwards onCreate, onRestart, the back
 * key and onDestroy. The default hooks do nothing, leave the back key to the host and ask for a
 * full-screen page.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.CommandParams;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

/**
 * A page of the SDK, hosted by UnionActivity, which forwards its lifecycle and back key. Its id is
 * the page type ("j_type") it was opened with.
 */
public class ActivityCallback {
    protected final Activity activity;
    /**
     * The merged extras and URI query of the intent that opened the page.
     */
    protected final Map<String, String> params;
    /** The game the page was opened for. */
    protected final String packageName;
    private final int id;

    public ActivityCallback(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        String clientPkg = params.get(CommandParams.KEY_CLIENT_PKG);
        // With a missing or empty client package, the page belongs to the host app itself.
        this.packageName = TextUtils.isEmpty(clientPkg) ? activity.getPackageName() : clientPkg;
        // Uses the same key that UnionActivity parses to pick the page, so for a hosted page this
        // equals its jType; an unreadable value gives 0.
        this.id = Helpers.stringToInt(params.get(CommandParams.KEY_JUMP_TYPE), 0);
    }

    protected void onCreate() {
    }

    protected void onRestart() {
    }

    protected void onDestroy() {
    }

    /**
     * @return true when the page consumed the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 0: the host shows the page full screen; 1: the host is a transparent window over the game.
     */
    protected int getWindowMode() {
        return 0;
    }

    protected int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean isDialogStyle() {
        return false;
    }

    public void finish() {
        activity.finish();
    }

    /**
     * finishActivity and onExit both go through finish, so an override of finish covers all three.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * The game exits: the page closes.
     */
    public void onExit() {
        finish();
    }

    public int getId() {
        return id;
    }
}
