// Stand-in for the SDK's backend, a sign-in and billing service that is not rebuilt: a small HTTP
// server on 127.0.0.1 that decrypts each request and answers it from what it was sent.
package com.belnevex.mtsdk.standin;

import com.belnevex.mtsdk.crypto.Encryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend the SDK posts to, on a random port of 127.0.0.1. Set the system property
 * "mtsdk.host" to {@link #baseUrl()} before NetHostConst is first used. Requests are form posts of
 * ts and d (Encryptor's cipher); replies are {"result":1,"msg":"success","data":{...}}, and a
 * refusal has another result and a msg saying why.
 */
public class BackendStandIn {
    private static final int BAD_PARAM = 10001, BAD_REQUEST = 10002, BAD_CODE = 10003, BAD_TOKEN = 10004,
            BAD_PASSWORD = 10005, UNKNOWN_ORDER = 10006, UNKNOWN_PATH = 10404, UNAVAILABLE = 10503;
    private static final String COUPONS = "mall/api/mall/welfare/check/coupons";

    private final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());   // mobile -> code
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());     // loginToken -> uid
    private final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());  // account -> password
    private final Map<String, String> boundMobiles = Collections.synchronizedMap(new HashMap<>()); // mobile -> uid
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<>());
    /** Paid orders, each with the amount its check reports as reportMoney (-1: none given). */
    private final Map<String, Long> paid = Collections.synchronizedMap(new HashMap<>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> lastRequests = Collections.synchronizedMap(new HashMap<>());
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong orderSeq = new AtomicLong();
    private volatile String afterLoginNotice;
    private volatile String refusedPath;
    private volatile boolean offline;
    private HttpServer server;

    /** A refused request: its result code and the reason. */
    private static class Refusal extends Exception {
        final int result;

        Refusal(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    public synchronized BackendStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last code sent to this mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Marks an order paid, as the payment provider's notice would. */
    public void markPaid(String orderId) {
        markPaid(orderId, -1);
    }

    /** Marks an order paid with the amount to report, e.g. 0 when a coupon paid all of it. */
    public void markPaid(String orderId, long reportMoney) {
        paid.put(orderId, reportMoney);
    }

    /** The reported events so far, each {event, content, user}. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The notice JSON (type, title, content, start_time) that init replies carry as after_login_notice. */
    public void setAfterLoginNotice(String notice) {
        afterLoginNotice = notice;
    }

    /** Test switch: refuses every request to a path such as "sdk/init" as out of service; null ends it. */
    public void refuse(String path) {
        refusedPath = path;
    }

    /** Test switch: while on, every connection is closed without a reply, as when the backend is unreachable. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** The decrypted body of the last request to a path such as "account/user/login", or null. */
    public JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        String text;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            JSONObject request = COUPONS.equals(path) ? new JSONObject(form) : decrypt(form);
            lastRequests.put(path, request);
            if (path.equals(refusedPath)) throw new Refusal(UNAVAILABLE, "service unavailable: " + path);
            if ("h5/account".equals(path)) {
                type = "text/html; charset=utf-8";
                text = "<html><body>Account " + str(obj(request, "user"), "user_id") + "</body></html>";
            } else {
                text = new JSONObject().put("result", 1).put("msg", "success").put("data", answer(path, request)).toString();
            }
        } catch (Refusal r) {
            text = refusal(r.result, r.getMessage());
        } catch (Exception e) {
            text = refusal(BAD_REQUEST, "bad request: " + e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject req) throws Exception {
        JSONObject data = obj(req, "data");
        JSONObject user = obj(req, "user");
        switch (path) {
            case "sdk/init":
                return init(req);
            case "sdk/notice/list":
                return new JSONObject().put("game_id", need(req, "game_id")).put("list", notices(str(req, "game_id")));
            case "account/sms/send": {
                String mobile = str(data, "mobile");
                if (!mobile.matches("1\\d{10}")) throw new Refusal(BAD_PARAM, "invalid mobile number: " + mobile);
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return new JSONObject().put("mobile", mobile);
            }
            case "account/user/login":
                return login(data);
            case "account/user/bind":
            case "account/user/cancel": {
                String uid = need(user, "user_id");
                checkToken(str(data, "login_token"), uid);
                String mobile = need(data, "mobile");
                checkCode(mobile, str(data, "code"));
                if (path.endsWith("bind")) boundMobiles.put(mobile, uid);
                else cancelled.add(uid);
                return new JSONObject().put("user_id", uid).put("mobile", mobile);
            }
            case "account/user/cancel/check": {
                String uid = need(user, "user_id");
                return new JSONObject().put("user_id", uid).put("is_cancel", cancelled.contains(uid) ? 1 : 0);
            }
            case "account/fcm/check/login":
            case "account/fcm/check/pay": {
                String uid = need(user, "user_id");
                if (!tokens.containsValue(uid)) throw new Refusal(BAD_TOKEN, "unknown user: " + uid);
                JSONObject reply = new JSONObject().put("user_id", uid).put("pass", 1);
                return path.endsWith("pay") ? reply.put("money", str(data, "money")) : reply;
            }
            case "billing/pay/init": {
                long money = money(data);
                return new JSONObject().put("pay_channel", new JSONArray().put("alipay").put("wxpay"))
                        .put("money", money).put("product_id", str(data, "product_id"))
                        .put("pay_item", new JSONObject().put("local_money", money));
            }
            case "billing/pay/order": {
                JSONObject order = new JSONObject()
                        .put("order_id", "MT" + System.currentTimeMillis() + orderSeq.incrementAndGet())
                        .put("uid", str(user, "user_id")).put("money", money(data))
                        .put("product_id", str(data, "product_id")).put("pay_channel", need(data, "pay_channel"));
                orders.put(order.getString("order_id"), order);
                return new JSONObject(order, new String[]{"order_id", "money", "product_id", "pay_channel"});
            }
            case "billing/pay/check": {
                String orderId = str(data, "order_id");
                JSONObject order = orders.get(orderId);
                if (order == null) throw new Refusal(UNKNOWN_ORDER, "unknown order: " + orderId);
                Long reportMoney = paid.get(orderId);
                JSONObject check = new JSONObject().put("isFinish", reportMoney != null ? 1 : 0);
                if (reportMoney != null && reportMoney >= 0) check.put("reportMoney", reportMoney);
                return check.put("order_id", orderId)
                        .put("orderInfo", new JSONObject().put("product_id", order.getString("product_id"))
                                .put("pay_code", order.getString("pay_channel")).put("money", order.getLong("money")));
            }
            case "report/log": {
                String content = str(data, "content");
                JSONObject event = new JSONObject().put("event", need(data, "event"))
                        .put("content", content.startsWith("{") ? new JSONObject(content) : content).put("user", user);
                events.add(event);
                return new JSONObject().put("event", event.getString("event"));
            }
            case COUPONS: {
                String uid = need(req, "user_id");
                checkToken(str(req, "login_token"), uid);
                return new JSONObject().put("user_id", uid).put("game_id", str(req, "game_id")).put("coupons", new JSONArray());
            }
            default:
                if (path.startsWith("manage/api/sdk/") && path.endsWith("/config")) {
                    String kind = path.substring("manage/api/sdk/".length(), path.length() - "/config".length());
                    return new JSONObject().put("type", kind).put("config_params", obj(req, "config_params")).put("user", user);
                }
                throw new Refusal(UNKNOWN_PATH, "unknown path: " + path);
        }
    }

    /** The SDK init (game and device) or the rh init (the channel plug-in's login result). */
    private JSONObject init(JSONObject req) throws Exception {
        JSONObject data = new JSONObject();
        for (JSONObject source : new JSONObject[]{req, obj(req, "data")}) {
            for (String key : new String[]{"openid", "unionid", "extInfo"}) {
                if (!str(source, key).isEmpty()) data.put(key, str(source, key));
            }
        }
        if (data.length() == 0) {
            String gameId = need(req, "game_id");
            data.put("game_id", gameId).put("game_float_status", "1").put("notice", notices(gameId));
        }
        if (afterLoginNotice != null) data.put("after_login_notice", afterLoginNotice);
        return data;
    }

    private JSONObject login(JSONObject data) throws Exception {
        String type = need(data, "login_type");
        JSONObject params = obj(data, "login_params");
        String identity;
        switch (type) {
            case "mobile": {
                String mobile = need(params, "mobile");
                if (params.has("code")) {
                    checkCode(mobile, str(params, "code"));
                } else {
                    checkPassword("mobile:" + mobile, need(params, "password"));
                }
                String bound = boundMobiles.get(mobile);
                return issue(bound != null ? bound : uid("mobile:" + mobile));
            }
            case "account":
                identity = "account:" + need(params, "account");
                checkPassword(identity, need(params, "password"));
                break;
            case "token": {
                String uid = tokens.get(need(params, "token"));
                String userId = str(params, "user_id");
                if (uid == null || !(userId.isEmpty() || userId.equals(uid))) {
                    throw new Refusal(BAD_TOKEN, "unknown or expired login token");
                }
                return issue(uid);
            }
            case "guest":
                identity = "guest:" + need(params, "login_id");
                break;
            case "wxapp":
            case "dyapp":
            case "one_click_chuanglan":
                identity = type + ":" + need(params, "token");
                break;
            default: // a fusion channel such as "dymini": login_params carries the plug-in's ids
                identity = type + ":" + need(params, "openid");
        }
        return issue(uid(identity));
    }

    /** A fresh login token for uid, remembered. */
    private JSONObject issue(String uid) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, uid);
        return new JSONObject().put("user", new JSONObject().put("uid", uid)).put("loginToken", token);
    }

    /** A stable numeric uid for an identity. */
    private static String uid(String identity) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
        long n = 0;
        for (int i = 0; i < 8; i++) n = (n << 8) | (hash[i] & 0xff);
        return String.valueOf(100000000L + Math.floorMod(n, 900000000L));
    }

    private void checkCode(String mobile, String code) throws Refusal {
        String issued = smsCodes.get(mobile);
        if (issued == null || !issued.equals(code)) throw new Refusal(BAD_CODE, "wrong verification code");
    }

    private void checkToken(String token, String uid) throws Refusal {
        if (!uid.equals(tokens.get(token))) throw new Refusal(BAD_TOKEN, "unknown login token for user " + uid);
    }

    /** The first login registers the password; later ones must repeat it. */
    private void checkPassword(String identity, String password) throws Refusal {
        String known = passwords.putIfAbsent(identity, password);
        if (known != null && !known.equals(password)) throw new Refusal(BAD_PASSWORD, "wrong password");
    }

    private static long money(JSONObject data) throws Refusal {
        String text = str(data, "money");
        long money;
        try {
            money = Math.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) throw new Refusal(BAD_PARAM, "invalid money: " + text);
        return money;
    }

    private static JSONArray notices(String gameId) throws JSONException {
        return new JSONArray().put(new JSONObject().put("game_id", gameId).put("type", 0)
                .put("title", "Notice").put("content", "Welcome to game " + gameId));
    }

    private static String refusal(int result, String msg) {
        try {
            return new JSONObject().put("result", result).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses Encryptor.encryptTS: AES/CBC, key and IV the halves of SHA-256(SDK_KEY + ts). */
    private static JSONObject decrypt(Map<String, String> form) throws Exception {
        String ts = form.get("ts");
        String d = form.get("d");
        if (ts == null || d == null) throw new Refusal(BAD_REQUEST, "missing ts or d");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((Encryptor.SDK_KEY + ts).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(d)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JSONObject obj(JSONObject json, String key) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    /** The value as text, "" when missing or null. */
    private static String str(JSONObject json, String key) {
        Object value = json == null ? null : json.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static String need(JSONObject json, String key) throws Refusal {
        String value = str(json, key);
        if (value.isEmpty()) throw new Refusal(BAD_PARAM, "missing " + key);
        return value;
    }
}
