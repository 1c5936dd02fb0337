/*
 * Stand-in for the game's server (BASE_URL in the app's raw/config_info plus sdk.*.php), which
 * this program cannot reach: plain HTTP on the loopback address that "localhost" has in the hosts
 * file, at PORT. It answers in the "ok:"/"fail:" forms the extension parses, computed from the
 * request and from what earlier requests left here: the users it logged in and the orders it
 * issued. It keeps every request it received.
 */
package com.valnorix.stubs.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnorix.stubs.channel.ChannelServers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {
    /** The port; raw/config_info's BASE_URL ("http://localhost:8090/") names it. */
    public static final int PORT = 8090;

    private static GameServer running;

    private final HttpServer server;
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> starts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger();

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new IllegalStateException("game server did not start", e);
            }
        }
        return running;
    }

    /** Forgets everything the requests left here. */
    public void reset() {
        received.clear();
        users.clear();
        starts.clear();
        orders.clear();
    }

    /** The parameters of every request to that page ("sdk.login.php"), oldest first. */
    public List<Map<String, String>> received(String page) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : received) {
            if (page.equals(request.get("page"))) {
                found.add(request);
            }
        }
        return found;
    }

    /** The pages requested so far, in order. */
    public List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : received) {
            pages.add(request.get("page"));
        }
        return pages;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        ChannelServers.parseForm(exchange.getRequestURI().getRawQuery(), params);
        ChannelServers.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String page = exchange.getRequestURI().getPath().substring(1);
        params.put("page", page);
        received.add(params);
        String answer;
        try {
            answer = answer(page, params);
        } catch (JSONException e) {
            answer = "fail:" + e.getMessage();
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String page, Map<String, String> params) throws JSONException {
        String userId = params.get("userid");
        switch (page) {
            case "sdk.starts.php": {
                if (isEmpty(params.get("gameid"))) {
                    return "fail:no game";
                }
                int count = starts.merge(String.valueOf(params.get("deviceudid")), 1, Integer::sum);
                return "ok:" + new JSONObject().put("gameid", params.get("gameid"))
                        .put("deviceudid", params.get("deviceudid")).put("starts", count);
            }
            case "sdk.login.php": {
                String uid = params.get("uid");
                if (isEmpty(uid) || isEmpty(params.get("token"))) {
                    return "fail:no user or token";
                }
                users.put(uid, String.valueOf(params.get("serverid")));
                return "ok:" + new JSONObject().put("userid", uid).put("gameid", params.get("gameid"))
                        .put("serverid", params.get("serverid"));
            }
            case "sdk.logout.php":
                return users.remove(String.valueOf(userId)) != null ? "ok:" + userId : "fail:not logged in";
            case "sdk.addrole.php":
                if (isEmpty(userId) || isEmpty(params.get("roleid"))) {
                    return "fail:no user or role";
                }
                return "ok:" + new JSONObject().put("userid", userId).put("roleid", params.get("roleid"))
                        .put("rolename", params.get("rolename")).put("serverid", params.get("serverid"));
            case "sdk.weburl.php": {
                String url = params.get("url");
                if (isEmpty(url)) {
                    return "fail:no url";
                }
                return "ok:" + url + (url.contains("?") ? "&" : "?") + "userid=" + userId
                        + "&serverid=" + params.get("serverid") + "&urltype=" + params.get("urltype");
            }
            case "sdk.getorderid.php": {
                if (!users.containsKey(String.valueOf(userId))) {
                    return "fail:not logged in";
                }
                String orderId = params.get("gameid") + "-" + (100000 + numbers.incrementAndGet());
                orders.put(orderId, params);
                return "ok:" + orderId;
            }
            case "sdk.payok.php": {
                String orderId = params.get("orderid");
                Map<String, String> order = orders.get(String.valueOf(orderId));
                if (order == null || !order.get("userid").equals(userId)) {
                    return "fail:unknown order";
                }
                return "ok:" + orderId;
            }
            case "sdk.checksession.php": {
                JSONObject data = new JSONObject(String.valueOf(params.get("data")));
                if (!orders.containsKey(data.optString("cpOrderNumber"))) {
                    return "fail:unknown order";
                }
                long amount = Math.round(data.getDouble("orderAmount"));
                return "ok:" + new JSONObject().put("orderAmount", String.valueOf(amount))
                        .put("orderNumber", "VN" + (100000 + numbers.incrementAndGet()));
            }
            default:
                return null;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
