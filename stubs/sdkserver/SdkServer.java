package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK back end (a game's server) that both SDKs talk to: the union SDK
 * (com.zenteno.sdk.union, setting yy.api.url) and the aggregator SDK (com.lorvetor.sdk, setting
 * xw.api.url). It runs on 127.0.0.1 and keeps its users, sessions and orders in memory.
 *
 * A request is a GET whose query holds the common fields (appid, channelid, sdkid, userid, ...)
 * and params, a JSON array of objects that each name a cmd. The answer is a JSON array with one
 * {cmd, code, message, data} per object, code 1 meaning success. Each cmd is answered by one
 * method below, listed in {@link #answer}.
 *
 * From its start it holds the aggregator's test account that its DebugPlugin names,
 * demo_test_user / YOUR_TEST_ACCOUNT_PASSWORD, as the back end does; other accounts are registered
 * (cmd 104).
 */
public class SdkServer {
    /** The plugin sdk id of the SDKs' DebugPlugin, whose debug pay screen takes the order id as pay data. */
    private static final String DEBUG_SDK_ID = "10000";

    private static String baseUrl;
    private static volatile boolean payAllowed;
    private static long nextUserId = 100001;
    private static long nextOrderNo = 1;

    private static final Map<String, JSONObject> usersByName = new HashMap<>();
    private static final Map<String, JSONObject> usersById = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final Map<Integer, List<JSONObject>> requests = new HashMap<>();
    private static JSONObject config;
    private static JSONArray notices = new JSONArray();

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1.
     *
     * @return its base URL, "http://127.0.0.1:PORT/"
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", SdkServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "sdk-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                config = new JSONObject()
                        .put("license", baseUrl + "license.html")
                        .put("privacy", baseUrl + "privacy.html")
                        .put("protocolpopuptype", 0)
                        .put("idconf", new JSONObject().put("age_tip", "本游戏适合12岁以上的玩家进入。"));
                // the password as the aggregator sends it (URL-safe Base64)
                newUser("demo_test_user", Base64.getUrlEncoder().withoutPadding()
                        .encodeToString("YOUR_TEST_ACCOUNT_PASSWORD".getBytes(StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("sdk server did not start", e);
            }
        }
        return baseUrl;
    }

    /**
     * Debug pay (cmd 203) answers unpaid unless a test allows payment.
     */
    public static void setPayAllowed(boolean allowed) {
        payAllowed = allowed;
    }

    /**
     * Sets one entry of the app config that cmd 802 answers with (license, privacy,
     * protocolpopuptype, idconf, ...); null removes it.
     */
    public static synchronized void setConfig(String key, Object value) {
        config.remove(key);
        if (value != null) {
            try {
                config.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * The notices cmd 1001 hands out, each an object with msgid, msgtype ("1" text, "2" app, "3"
     * update) and the fields of its type.
     */
    public static synchronized void setNotices(JSONArray list) {
        notices = list;
    }

    /**
     * @return the requests received for the cmd so far, each its params object with the common
     * fields it did not override
     */
    public static synchronized List<JSONObject> requests(int cmd) {
        List<JSONObject> list = requests.get(cmd);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> common = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONArray params = new JSONArray(common.containsKey("params") ? common.get("params") : "[]");
            JSONArray answers = new JSONArray();
            for (int i = 0; i < params.length(); i++) {
                JSONObject request = new JSONObject(params.getJSONObject(i).toString());
                for (Map.Entry<String, String> field : common.entrySet()) {
                    if (!request.has(field.getKey()) && !"params".equals(field.getKey())) {
                        request.put(field.getKey(), field.getValue());
                    }
                }
                answers.put(answer(request));
            }
            body = answers.toString().getBytes("UTF-8");
        } catch (Exception e) {
            status = 400;
            body = ("bad request: " + e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /**
     * One request object of params, with the common fields, to its answer.
     */
    private static synchronized JSONObject answer(JSONObject request) throws JSONException {
        int cmd = request.optInt("cmd");
        requests.computeIfAbsent(cmd, k -> new ArrayList<>()).add(request);
        switch (cmd) {
            case 102:
                return login(request);
            case 103:
                return channelLogin(request);
            case 104:
                return register(request);
            case 203:
                return debugPay(request);
            case 802:
                return ok(cmd, new JSONObject(config.toString()));
            case 1001:
                return notices(request);
            case 1201:
                return createOrder(request);
            case 10902:
                return roleReport(request);
            case 1101:
                return xwTokenVerify(request);
            case 1202:
                return xwCreateOrder(request);
            case 1301:
                return xwAdSlots(request);
            default:
                return fail(cmd, "unknown cmd " + cmd);
        }
    }

    /** 102 登录: username, password (as the SDK sent it at register). */
    private static JSONObject login(JSONObject req) throws JSONException {
        JSONObject user = usersByName.get(req.optString("username"));
        if (user == null) {
            return fail(102, "用户不存在");
        }
        if (!user.getString("password").equals(req.optString("password"))) {
            return fail(102, "密码错误");
        }
        return ok(102, newSession(user, 0));
    }

    /** 104 注册: username, password; the new user is logged in at once. */
    private static JSONObject register(JSONObject req) throws JSONException {
        String name = req.optString("username");
        if (name.isEmpty() || req.optString("password").isEmpty()) {
            return fail(104, "用户名和密码不能为空");
        }
        if (usersByName.containsKey(name)) {
            return fail(104, "用户名已存在");
        }
        return ok(104, newSession(newUser(name, req.getString("password")), 1));
    }

    /**
     * 103 渠道登录验证: the channel's session id (sid) of the plugin named by sdkid. The channel
     * account id is worked out from the two; its union user is made on first sight.
     */
    private static JSONObject channelLogin(JSONObject req) throws JSONException {
        String sid = req.optString("sid");
        if (sid.isEmpty()) {
            return fail(103, "sid为空");
        }
        String accountId = md5(req.optString("sdkid") + ":" + sid).substring(0, 16);
        String name = "ch" + req.optString("sdkid") + "_" + accountId;
        JSONObject user = usersByName.get(name);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(name, md5(UUID.randomUUID().toString()));
        }
        JSONObject data = newSession(user, isNew ? 1 : 0);
        data.put("ext", new JSONObject().put("accountId", accountId).toString());
        return ok(103, data);
    }

    /**
     * 1201 下单: userid, money in cents, the game's apporderid and role, infojson from the
     * plugin. DebugPlugin's pay data is the order id; a channel plugin gets the order as JSON.
     */
    private static JSONObject createOrder(JSONObject req) throws JSONException {
        JSONObject user = usersById.get(req.optString("userid"));
        if (user == null) {
            return fail(1201, "用户未登录");
        }
        BigDecimal cents = new BigDecimal(req.optString("money", "0"));
        if (cents.signum() <= 0) {
            return fail(1201, "金额错误");
        }
        String orderId = "YY" + System.currentTimeMillis() + String.format("%04d", nextOrderNo++);
        JSONObject order = new JSONObject()
                .put("orderid", orderId)
                .put("userid", user.getString("userid"))
                .put("money", cents.toPlainString())
                .put("apporderid", req.optString("apporderid"))
                .put("paid", false);
        orders.put(orderId, order);
        String payData = orderId;
        if (!DEBUG_SDK_ID.equals(req.optString("sdkid"))) {
            String infoJson = req.optString("infojson");
            JSONObject info = infoJson.isEmpty() ? new JSONObject() : new JSONObject(infoJson);
            JSONObject channelPay = new JSONObject()
                    .put("amount", cents.movePointLeft(2).setScale(2).toPlainString())
                    .put("cpOrderId", orderId)
                    .put("notifyUrl", baseUrl + "notify/" + req.optString("sdkid"))
                    .put("callbackInfo", req.optString("ext"))
                    .put("accountId", info.optString("accountId"));
            channelPay.put("sign", md5(channelPay.toString()));
            payData = channelPay.toString();
        }
        return ok(1201, new JSONObject()
                .put("orderid", orderId)
                .put("channelorderid", "")
                .put("paydata", payData)
                .put("ext", req.optString("ext")));
    }

    /**
     * 203 测试支付: username, token (MD5 of the session token), apporderid (the order id), money in
     * cents. Unpaid unless a test allowed payment.
     */
    private static JSONObject debugPay(JSONObject req) throws JSONException {
        JSONObject user = usersByName.get(req.optString("username"));
        if (user == null || !user.has("token") || !md5(user.getString("token")).equals(req.optString("token"))) {
            return fail(203, "登录已失效，请重新登录");
        }
        JSONObject order = orders.get(req.optString("apporderid"));
        if (order == null || !order.getString("userid").equals(user.getString("userid"))) {
            return fail(203, "订单不存在");
        }
        if (new BigDecimal(order.getString("money")).compareTo(new BigDecimal(req.optString("money", "0"))) != 0) {
            return fail(203, "金额与订单不符");
        }
        if (order.getBoolean("paid")) {
            return fail(203, "订单已支付");
        }
        if (!payAllowed) {
            return fail(203, "支付未完成");
        }
        order.put("paid", true);
        return ok(203, new JSONObject().put("orderid", order.getString("orderid")).put("coin", user.getString("coin")));
    }

    /** 1001 消息: the notices of the type infojson.msgtype names, all when it is empty. */
    private static JSONObject notices(JSONObject req) throws JSONException {
        String type = new JSONObject(req.optString("infojson", "{}")).optString("msgtype");
        JSONArray list = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (type.isEmpty() || type.equals(notice.optString("msgtype"))) {
                list.put(notice);
            }
        }
        return ok(1001, list);
    }

    /** 10902 角色上报: userid and the role; kept with the user. */
    private static JSONObject roleReport(JSONObject req) throws JSONException {
        JSONObject user = usersById.get(req.optString("userid"));
        if (user == null) {
            return fail(10902, "用户不存在");
        }
        user.put("role", new JSONObject()
                .put("role", req.optString("role"))
                .put("rolename", req.optString("rolename"))
                .put("rolelevel", req.optString("rolelevel"))
                .put("serverid", req.optString("serverid"))
                .put("type", req.optInt("type")));
        return ok(10902, new JSONObject());
    }

    /**
     * 1101 聚合SDK的token验证: userid and token (apptoken) of the union SDK's login. The aggregator's
     * own user for that union user is made on first sight and gets a new session; ext names the
     * union user.
     */
    private static JSONObject xwTokenVerify(JSONObject req) throws JSONException {
        JSONObject unionUser = usersById.get(req.optString("userid"));
        if (unionUser == null || !req.optString("token").equals(unionUser.optString("apptoken"))) {
            return fail(1101, "token验证失败");
        }
        String name = "xw_" + unionUser.getString("userid");
        JSONObject user = usersByName.get(name);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(name, md5(UUID.randomUUID().toString()));
        }
        JSONObject data = newSession(user, isNew ? 1 : 0);
        data.put("ext", new JSONObject().put("channeluserid", unionUser.getString("userid")).toString());
        return ok(1101, data);
    }

    /**
     * 1202 聚合SDK的下单: the logged-in userid, money in yuan, the game's cporderid and ext. The pay
     * data is the order as JSON (money in cents, ext, orderid); debug pay 203 can pay it.
     */
    private static JSONObject xwCreateOrder(JSONObject req) throws JSONException {
        JSONObject user = usersById.get(req.optString("userid"));
        if (user == null) {
            return fail(1202, "用户未登录");
        }
        BigDecimal cents = new BigDecimal(req.optString("money", "0")).movePointRight(2).setScale(0, RoundingMode.HALF_UP);
        String orderId = "XW" + System.currentTimeMillis() + String.format("%04d", nextOrderNo++);
        orders.put(orderId, new JSONObject()
                .put("orderid", orderId)
                .put("userid", user.getString("userid"))
                .put("money", cents.toPlainString())
                .put("apporderid", req.optString("cporderid"))
                .put("paid", false));
        JSONObject payData = new JSONObject()
                .put("money", cents.toPlainString())
                .put("ext", req.optString("ext"))
                .put("orderid", orderId);
        return ok(1202, new JSONObject().put("orderid", orderId).put("paydata", payData.toString()));
    }

    /** 1301 广告位: two reward slots of the app, their ad ids worked out of the appid. */
    private static JSONObject xwAdSlots(JSONObject req) throws JSONException {
        JSONArray slots = new JSONArray();
        for (int i = 0; i < 2; i++) {
            slots.put(new JSONObject().put("index", i).put("name", "reward").put("info", req.optString("appid") + "_reward_" + i));
        }
        return ok(1301, slots);
    }

    private static JSONObject newUser(String name, String password) throws JSONException {
        JSONObject user = new JSONObject()
                .put("userid", String.valueOf(nextUserId++))
                .put("username", name)
                .put("password", password)
                .put("coin", "0");
        usersByName.put(name, user);
        usersById.put(user.getString("userid"), user);
        return user;
    }

    /**
     * A new session for the user: token for the SDK's own requests, apptoken for the game and the
     * aggregator's token check.
     */
    private static JSONObject newSession(JSONObject user, int isNew) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        String appToken = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token).put("apptoken", appToken);
        return new JSONObject()
                .put("userid", user.getString("userid"))
                .put("username", user.getString("username"))
                .put("nickname", user.getString("username"))
                .put("unixtime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("token", token)
                .put("apptoken", appToken)
                .put("coin", user.getString("coin"))
                .put("isappreg", isNew);
    }

    private static JSONObject ok(int cmd, Object data) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", 1).put("message", "成功").put("data", data);
    }

    private static JSONObject fail(int cmd, String message) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", 0).put("message", message);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
