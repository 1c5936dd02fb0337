/*
 * Builds the intents that open the SDK's pages in UnionActivity and starts them from the game's
 * activity. The intent resolves either through the openjump view URI in the game's own package or
 * through an explicit component with a jump type. start then adds the caller's params and the game
 * package as string extras.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.ui.UnionActivity;

import java.util.Map;

/**
 * Opens the SDK's pages in UnionActivity. The page is chosen by the "j_type" param.
 */
public class JumpUtils {

    /**
     * Opens the page through the openjump URI, which UnionActivity declares as its intent filter.
     *
     * @param pkgName the package of the game the page is opened for
     */
    public static void jumpToClientActivity(Activity activity, String uri, String pkgName, Map<String, String> params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to the game's own package makes the URI resolve to the copy of
        // UnionActivity declared in the game's manifest.
        intent.setPackage(activity.getPackageName());
        start(activity, intent, pkgName, params);
    }

    /**
     * Opens the page of the given type directly, whatever else is on screen.
     */
    public static void jumpToForceClient(Activity activity, int jType, String pkgName, Map<String, String> params) {
        Intent intent = new Intent(activity, UnionActivity.class);
        // The type is sent as text, e.g. 3 becomes "3". Params are copied afterwards, so a param
        // with the same key would replace it.
        intent.putExtra(CommandParams.KEY_JUMP_TYPE, String.valueOf(jType));
        start(activity, intent, pkgName, params);
    }

    private static void start(Activity activity, Intent intent, String pkgName, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Written after the params, so the game package always wins over a param with the same
        // key.
        intent.putExtra(CommandParams.KEY_CLIENT_PKG, pkgName);
        activity.startActivity(intent);
    }
}
