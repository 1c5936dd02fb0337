/*
 * Callback that receives the order for buying the game once the service app has answered, or null
 * when it could not build one.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface PayInfoListener {
    /**
     * @param payInfo null when the service app could not build the order
     */
    void onPayInfoLoaded(VivoPayInfo payInfo);
}
