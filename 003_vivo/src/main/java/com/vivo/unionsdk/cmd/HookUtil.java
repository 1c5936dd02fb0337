/*
 * Returns the given activity unchanged, so the game's own activity starts the SDK pages; the
 * package argument is not used.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;

/**
 * Gives the activity through which the SDK starts its pages over the game. The pages live in the
 * game's own manifest here, so the game's activity starts them itself.
 */
public class HookUtil {

    public Activity hookActivity(Activity activity, String pkgName) {
        return activity;
    }
}
