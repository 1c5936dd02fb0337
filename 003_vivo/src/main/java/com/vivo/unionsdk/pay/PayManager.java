/*
 * Runs one payment at a time through a web cashier page. pay stores the game's callback and order
 * and opens the page, and onPayResult later takes and clears both before answering. Only the
 * latest pay is remembered, so a second pay before the answer replaces the first, whose callback
 * is then never called. onExit drops the pending payment. enableOrderEvents makes a paid answer
 * also query the order through the shared client.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;

import com.vivo.unionsdk.RequestUrls;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.log.LogUploadController;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.plugin.loader.PluginClassLoaderManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

/**
 * Payments through the channel's cashier page. The game's callback is kept until the page
 * answers: 0 paid, any other code not paid.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static final PayManager INSTANCE = new PayManager();

    /**
     * Set by pay and cleared by onPayResult or onExit. The three fields are shared between these
     * methods without any locking.
     */
    private VivoPayCallback callback;
    private VivoPayInfo payInfo;
    private boolean orderEvents;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        this.payInfo = payInfo;
        this.callback = callback;
        // payInfo must not be null, because it is read here before anything else.
        LOG.i(TAG, "pay order " + payInfo.getCpOrderNo());
        // The parameters are appended to the cashier url in the order they were set.
        WebManager.getInstance().openWebPage(activity, UrlHelpers.appendParams(RequestUrls.CASHIER, payInfo.getParams()), 1);
    }

    public void payNow(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int iconRes) {
        // The icon resource is ignored, so payNow behaves exactly like pay.
        pay(activity, payInfo, callback);
    }

    /**
     * With order events on, a paid order also reaches the game's missed-order handler.
     */
    public void enableOrderEvents(boolean enabled) {
        orderEvents = enabled;
    }

    /**
     * The game exits: a payment still waiting for the cashier is no longer answered.
     */
    public void onExit() {
        callback = null;
        payInfo = null;
    }

    /**
     * The cashier's answer.
     */
    public void onPayResult(int code, String transNo) {
        // Takes and clears the pending state first, so a repeated answer finds nothing and nothing
        // is delivered twice.
        VivoPayCallback target = callback;
        VivoPayInfo info = payInfo;
        callback = null;
        payInfo = null;
        LOG.i(TAG, "pay result " + code);
        if (SdkConfig.appContext != null) {
            // Runs for every answer, even when no game callback is waiting. It passes true for any
            // non-zero code.
            LogUploadController.onPayChanged(code != 0, SdkConfig.appContext);
        }
        // An answer after onExit, or with no pay before it, stops here.
        if (target == null || info == null) {
            return;
        }
        // The order number comes from the stored VivoPayInfo, and the transaction number comes
        // from the cashier.
        target.onVivoPayResult(code, new OrderResultInfo.Builder().cpOrderNumber(info.getCpOrderNo()).transNo(transNo).build());
        // Code 0 with order events on also calls queryOrderResult with the game's order number. A
        // code of 1 never does.
        if (code == 0 && orderEvents) {
            PluginClassLoaderManager.getInstance().getUnionApi().queryOrderResult(info.getCpOrderNo());
        }
    }
}
