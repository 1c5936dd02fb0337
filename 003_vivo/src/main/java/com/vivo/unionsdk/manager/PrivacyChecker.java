/*
 * Decides whether the privacy pass holds and records a degrade. The check needs an sdk type other
 * than -1 and the stored agreement for the context's package. A missing agreement counts as not
 * agreed.
 */
package com.vivo.unionsdk.manager;

import android.content.Context;

import com.vivo.unionsdk.SdkPrefs;

/**
 * Whether the privacy pass holds: the player agreed for this game, and the service app has not
 * degraded the SDK (which sets the sdk type to -1 for good).
 */
public class PrivacyChecker {
    private static final PrivacyChecker INSTANCE = new PrivacyChecker();

    public static PrivacyChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, int sdkType) {
        return sdkType != -1 && SdkPrefs.getInstance(context).getPrivacyAgree(context.getPackageName(), false);
    }

    public void onDegrade() {
        // Reports the pass as failed with sdk type -1, which check rejects from then on.
        PrivacyManager.getInstance().setPassed(false, -1);
    }
}
