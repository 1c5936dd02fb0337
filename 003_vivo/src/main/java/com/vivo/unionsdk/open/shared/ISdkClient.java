/*
 * Contract for the client that VivoUnionSDK and PayManager call. PluginClassLoaderManager supplies
 * the one in use, a GenericPhoneClient. Each method takes the Activity or Context it acts on,
 * often with a callback. None returns a value, so results reach games only through callbacks and
 * handlers.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;

import java.util.List;
import java.util.Map;

/**
 * What the SDK does for a game; one client per kind of phone.
 */
public interface ISdkClient {
    /**
     * Both callbacks may be null, and VivoUnionSDK.initSdk passes null for each.
     */
    void initSdk(Context context, String appId, Map<String, String> configInfo, SdkInitCallback configCallback,
            InitCallback callback);

    /**
     * Registers the handler that receives orders as lists.
     */
    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    /**
     * PayManager calls this with the game's order number after a paid answer, when order events
     * are on.
     */
    void queryOrderResult(String orderNumber);

    /**
     * Takes several order numbers in one call, together with a boolean flag.
     */
    void reportOrderComplete(List<String> orderNumberList, boolean isFinishImmediate);

    void exit(Activity activity, VivoExitCallback callback);

    void login(Activity activity);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    @Deprecated
    void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback);

    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int iconRes);

    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void jumpTo(VivoConstants.JumpType type);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void queryVibrateStatus(VibrateStatusCallback callback);
}
