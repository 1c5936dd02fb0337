/*
 * Shows a web page in a WebView with script enabled and waits for the script to answer through the
 * UnionJsBridge object. A sign-in answer (pageType "0") is stored in AccountInfoManager and passed
 * to WebManager. A payment answer (pageType "1") goes to PayManager with its "transNo". The
 * answered flag lets at most one answer leave the page: the first one from the script, or -1 when
 * the page is destroyed without one.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Page 1001: a channel web page ("webUrl"), the sign-in page (pageType 0) or the cashier
 * (pageType 1). The page answers through the UnionJsBridge object; a page closed without an
 * answer counts as canceled.
 */
public class WebActivity extends ActivityCallback {
    private static final String TAG = "WebActivity";
    public static final String JS_BRIDGE = "UnionJsBridge";

    /**
     * Set by answer. It is read and written only on the UI thread, by the bridge's posted task and
     * by onDestroy.
     */
    private boolean answered;

    public WebActivity(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE);
        activity.setContentView(webView);
        String url = params.get("webUrl");
        LOG.i(TAG, "open page " + url + ", pageType " + params.get("pageType"));
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!answered) {
            LOG.i(TAG, "page closed without an answer");
            // The -1 takes the same route as any answer, to PayManager or WebManager by pageType.
            answer(-1, null);
        }
    }

    /**
     * Hands the page's answer on: a sign-in to WebManager and AccountInfoManager, a payment to
     * PayManager.
     */
    private void answer(int code, JSONObject data) {
        answered = true;
        if ("1".equals(params.get("pageType"))) {
            // transNo is null when the page sent no data.
            PayManager.getInstance().onPayResult(code, JsonParser.getString(data, "transNo"));
            return;
        }
        // Any pageType other than "0" or "1" reports nothing.
        if (!"0".equals(params.get("pageType"))) {
            return;
        }
        if (code != 0 || data == null) {
            // A code of 0 without data cannot build a user, so it is reported as -1; other codes
            // pass through unchanged.
            WebManager.getInstance().onLoginResult(code == 0 ? -1 : code, null, 0);
            return;
        }
        // The arguments are in the order openid, authtoken, username, userid; a missing key gives
        // null.
        UserInfo info = new UserInfo(JsonParser.getString(data, "openid"), JsonParser.getString(data, "authtoken"),
                JsonParser.getString(data, "username"), JsonParser.getString(data, "userid"));
        // Stored under the package the page was opened for.
        AccountInfoManager.getInstance().setUserInfo(packageName, info);
        WebManager.getInstance().setLoginInfo(info);
        WebManager.getInstance().onLoginResult(0, info, 0);
    }

    /**
     * Called by the page's script, on the bridge's own thread.
     */
    class JsBridge {

        @JavascriptInterface
        public void onLoginResult(String json) {
            onPageAnswer(json, "code");
        }

        @JavascriptInterface
        public void onPayResult(String json) {
            onPageAnswer(json, "payResult");
        }

        /**
         * Posted to the UI thread, because bridge calls arrive on another thread and the answered
         * flag and finish belong to the UI thread.
         */
        private void onPageAnswer(final String json, final String codeKey) {
            ThreadUtils.runOnUiThread(new SafetyTask() {
                @Override
                public void doTask() {
                    // Drops any answer after the first one.
                    if (answered) {
                        return;
                    }
                    JSONObject result;
                    try {
                        result = new JSONObject(json);
                    } catch (Exception e) {
                        LOG.e(TAG, "bad page answer " + json, e);
                        // Unreadable text becomes an empty object, so data is null and the code
                        // reads 0; for a sign-in that ends as -1.
                        result = new JSONObject();
                    }
                    JSONObject data = JsonParser.getJSONObject(result, "data");
                    // A sign-in reads "code" from the top level; a payment reads "payResult"
                    // inside "data". {"code":0,"data":{...}} gives 0 for a sign-in, and
                    // {"data":{"payResult":2}} gives 2 for a payment.
                    int code = "code".equals(codeKey) ? JsonParser.getInt(result, "code") : JsonParser.getInt(data, codeKey);
                    LOG.i(TAG, "page answered " + codeKey + "=" + code);
                    // answer sets answered before finish runs, so the onDestroy that follows does
                    // not send a cancel on top.
                    answer(code, data);
                    finish();
                }
            });
        }
    }
}
