/*
 * Stand-in for the channel's sign-in and cashier web pages, whose scripts cannot run here: a
 * Robolectric shadow of WebView that, when the SDK's page loads one of them, plays its script. It
 * sends the page's request to the channel servers' stand-in and hands the answer to the page's
 * UnionJsBridge, on a bridge thread as WebView does. The sign-in signs in the account that the
 * run names with -Dchannel.account (and -Dchannel.account.age for a new one); the cashier answers
 * whatever the server stand-in answers.
 */
package com.valnorix.stubs.channel;

import android.webkit.WebView;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ChannelPages extends ShadowWebView {
    public static final String SIGN_IN_PAGE = "https://joint.example/game-subaccount-login";
    public static final String CASHIER_PAGE = "https://pay.example/cashier";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url == null) {
            return;
        }
        String page = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        Map<String, String> params = new HashMap<>();
        String method;
        if (page.equals(SIGN_IN_PAGE)) {
            params.put("account", System.getProperty("channel.account", "player"));
            params.put("age", System.getProperty("channel.account.age", "30"));
            method = "onLoginResult";
        } else if (page.equals(CASHIER_PAGE)) {
            ChannelServers.parseForm(url.substring(page.length()).replaceFirst("^\\?", ""), params);
            method = "onPayResult";
        } else {
            return;
        }
        Object bridge = getJavascriptInterface("UnionJsBridge");
        if (bridge != null) {
            // Each load gets its own thread, so two loads can reach the bridge at once, unlike
            // WebView, whose single JavaBridge thread runs bridge calls one after another.
            new Thread(() -> play(page, params, bridge, method), "JavaBridge").start();
        }
    }

    private static void play(String page, Map<String, String> params, Object bridge, String method) {
        String answer;
        try {
            answer = post(page, params);
        } catch (Exception e) {
            answer = "{\"code\":-1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        try {
            // Finds any public method of that name by reflection, annotated or not, whereas
            // WebView exposes to page scripts only methods marked @JavascriptInterface.
            Method call = bridge.getClass().getMethod(method, String.class);
            call.setAccessible(true);
            call.invoke(bridge, answer);
        } catch (Exception e) {
            throw new IllegalStateException("page script failed", e);
        }
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return "{\"code\":" + connection.getResponseCode() + "}";
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
