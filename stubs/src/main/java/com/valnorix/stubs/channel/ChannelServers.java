/*
 * Stand-in for the channel's servers, which this program cannot reach: one HTTPS server on port
 * 443 for every https://*.example address the channel SDK calls. The run points those host names
 * at a loopback address with -Djdk.net.hosts.file (the server listens on the address of
 * joint.example) and trusts its self-signed certificate with
 * -Djavax.net.ssl.trustStore (the same PKCS12 file holds its key). Every answer is computed from
 * the request and from what earlier requests left here: reports, sign-ins, orders.
 */
package com.valnorix.stubs.channel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelServers {

    /** A channel account. age -1 means the player has not given a real name. */
    public static final class Account {
        public final String name;
        public final String openId;
        public final String authToken;
        public final String userId;
        public volatile int age;
        public volatile boolean frozen;

        Account(String name, int age) {
            this.name = name;
            this.age = age;
            this.openId = "oid-" + UUID.randomUUID().toString().substring(0, 8);
            this.authToken = "tk-" + UUID.randomUUID();
            this.userId = "uid-" + Math.abs(name.hashCode());
        }
    }

    private static ChannelServers running;

    private final HttpsServer server;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByName = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> pendingOrders = new ConcurrentHashMap<>();
    private final List<String> completedOrders = new CopyOnWriteArrayList<>();
    private final Map<String, JSONArray> shortcutMenus = new ConcurrentHashMap<>();
    private final List<Map<String, String>> cashierRequests = new CopyOnWriteArrayList<>();
    private volatile boolean cashierPaid;
    private volatile int requests;

    private ChannelServers() throws Exception {
        String storeFile = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(storeFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("joint.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the servers once per process; later calls return the running ones. */
    public static synchronized ChannelServers start() {
        if (running == null) {
            try {
                running = new ChannelServers();
            } catch (Exception e) {
                throw new IllegalStateException("channel servers did not start", e);
            }
        }
        return running;
    }

    /** Stops the servers, so that they are unreachable until the next start(). */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Forgets everything the requests left here. */
    public void reset() {
        reports.clear();
        configs.clear();
        accountsByName.clear();
        pendingOrders.clear();
        completedOrders.clear();
        shortcutMenus.clear();
        cashierRequests.clear();
        cashierPaid = false;
    }

    // ---- what a run or a test may set and read

    public List<Map<String, String>> reports() {
        return reports;
    }

    /** The reports sent with the given event id ("key"). */
    public List<Map<String, String>> reports(String key) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : reports) {
            if (key.equals(report.get("key"))) {
                found.add(report);
            }
        }
        return found;
    }

    public void setConfig(String pkgName, String key, String value) {
        try {
            configs.computeIfAbsent(pkgName, k -> new JSONObject()).put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The account of that name, created with the given age if it does not exist yet. */
    public Account account(String name, int age) {
        return accountsByName.computeIfAbsent(name, n -> new Account(n, age));
    }

    public void addPendingOrder(String pkgName, String cpOrderNumber, String orderNumber) {
        pendingOrders.computeIfAbsent(pkgName, k -> new CopyOnWriteArrayList<>())
                .add(new String[] {cpOrderNumber, orderNumber});
    }

    public List<String> completedOrders() {
        return completedOrders;
    }

    /** Items of the launcher shortcut menu that the server lists for a package. */
    public void setShortcutMenu(String pkgName, JSONArray items) {
        shortcutMenus.put(pkgName, items);
    }

    /** The cashier answers unpaid unless a test's own call sets this. */
    public void setCashierPaid(boolean paid) {
        cashierPaid = paid;
    }

    public List<Map<String, String>> cashierRequests() {
        return cashierRequests;
    }

    /** Number of requests served so far. */
    public int requestCount() {
        return requests;
    }

    // ---- the endpoints

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = readParams(exchange);
        try {
            if (path.startsWith("/shortcut/icon/")) {
                send(exchange, 200, "image/png", icon());
                return;
            }
            Object answer = answer(host, path, params);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String host, String path, Map<String, String> params) throws JSONException {
        switch (host + path) {
            case "report.example/report":
                reports.add(params);
                return ok(null);
            case "joint.example/config":
                return ok(configs.getOrDefault(params.get("pkgName"), new JSONObject()));
            case "joint.example/game-subaccount-login":
                return signIn(params);
            case "usrsysjoint.example/realNameAuth/isAuthed":
                return realName(params);
            case "joint.example/account/state": {
                Account account = byToken(params.get("openid"), params.get("vivotoken"));
                if (account == null) {
                    return new JSONObject().put("code", 401).put("msg", "not signed in");
                }
                return ok(new JSONObject().put("frozen", account.frozen));
            }
            case "joint.example/order/query":
                return ok(queryOrders(params.get("packageName"), params.get("orderNumber")));
            case "joint.example/order/complete":
                return completeOrders(params.get("packageName"), params.get("orderNumber"));
            case "joint.example/shortcut/menu":
                return ok(shortcutMenus.getOrDefault(params.get("pkgName"), new JSONArray()));
            case "pay.example/cashier":
                cashierRequests.add(params);
                return ok(new JSONObject().put("payResult", cashierPaid ? 0 : -1)
                        .put("cpOrderNumber", params.get("cpOrderNumber"))
                        .put("transNo", cashierPaid ? "T" + System.nanoTime() : ""));
            default:
                return null;
        }
    }

    private JSONObject signIn(Map<String, String> params) throws JSONException {
        String name = params.get("account");
        if (name == null || name.isEmpty()) {
            return new JSONObject().put("code", 400).put("msg", "no account");
        }
        Account account = account(name, parseAge(params.get("age")));
        return ok(new JSONObject().put("openid", account.openId).put("authtoken", account.authToken)
                .put("username", account.name).put("userid", account.userId));
    }

    private JSONObject realName(Map<String, String> params) throws JSONException {
        Account account = byToken(params.get("openid"), params.get("vivotoken"));
        if (account == null) {
            return new JSONObject().put("stat", 401);
        }
        return new JSONObject().put("stat", 200).put("age", account.age);
    }

    /** The package's pending orders; only the one with that game order number when given. */
    private JSONArray queryOrders(String pkgName, String cpOrderNumber) throws JSONException {
        JSONArray orders = new JSONArray();
        for (String[] order : pendingOrders.getOrDefault(String.valueOf(pkgName), new ArrayList<>())) {
            if (cpOrderNumber != null && !cpOrderNumber.isEmpty() && !cpOrderNumber.equals(order[0])) {
                continue;
            }
            orders.put(new JSONObject().put("cpOrderNumber", order[0]).put("orderNumber", order[1]));
        }
        return orders;
    }

    private JSONObject completeOrders(String pkgName, String orderNumbers) throws JSONException {
        if (orderNumbers == null || orderNumbers.isEmpty()) {
            return new JSONObject().put("code", 400).put("msg", "no orders");
        }
        List<String[]> pending = pendingOrders.getOrDefault(String.valueOf(pkgName), new ArrayList<>());
        for (String number : orderNumbers.split("\\|")) {
            completedOrders.add(number);
            pending.removeIf(order -> order[1].equals(number));
        }
        return ok(null);
    }

    private Account byToken(String openId, String token) {
        for (Account account : accountsByName.values()) {
            if (account.openId.equals(openId) && account.authToken.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private static int parseAge(String age) {
        try {
            return Integer.parseInt(age);
        } catch (Exception e) {
            return 30;
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", 0);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0x2E7D32);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        return params;
    }

    /** Adds the pairs of a URL-encoded form to the map. */
    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
