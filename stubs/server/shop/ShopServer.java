/*
 * Stand-in for the shop's API and resource servers, which can't be had here. A small HTTP server
 * on loopback (port chosen at start) that answers every MainDao func code and the uploads, from
 * its data file shop-data.json (orders, users, the newest app version) and the state it keeps
 * while it runs. Tests and the start point the app at it through YoniClient's setters.
 */
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();      // mobile -> user
    private final Map<String, String> authCodes = new HashMap<>();      // mobile -> code
    private final Map<String, Integer> paidOrders = new HashMap<>();    // order id -> channel
    private final Map<String, String> wechatBinds = new HashMap<>();    // user id -> WeChat code
    private final Map<String, byte[]> files = new HashMap<>();          // stored name -> bytes
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100;

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        for (Object user : data.getJSONArray("users")) {
            users.put(((JSONObject) user).getString("mobile"), (JSONObject) user);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api", exchange -> answer(exchange, api(readAll(exchange.getRequestBody()))));
        http.createContext("/resource/upload", exchange -> answer(exchange, upload(exchange)));
        http.createContext("/resource/files/", this::file);
        http.start();
    }

    public static ShopServer start() throws IOException {
        return new ShopServer();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public String resourceUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/resource/upload";
    }

    /** The code 005 sent to a mobile, as its SMS would show it. */
    public synchronized String authCode(String mobile) {
        return authCodes.get(mobile);
    }

    public synchronized boolean isPaid(String orderId) {
        return paidOrders.containsKey(orderId);
    }

    public synchronized String wechatCode(String userId) {
        return wechatBinds.get(userId);
    }

    /** Publishes a new newest app version, as the shop's back office does. */
    public synchronized void setLatestVersion(int verCode, String url, String desc, int force) {
        JSONObject latest = new JSONObject();
        latest.put("verCode", verCode);
        latest.put("url", url);
        latest.put("desc", desc);
        latest.put("force", force);
        data.put("latestVersion", latest);
    }

    private synchronized JSONObject api(byte[] body) {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return error("无效的请求");
        }
        if (request == null) {
            return error("无效的请求");
        }
        JSONObject params = request.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        String func = String.valueOf(request.getString("func"));
        switch (func) {
            case "000":
            case "1":
                JSONObject caller = new JSONObject();
                for (String key : new String[]{"appId", "sn", "ver", "userId"}) {
                    caller.put(key, request.get(key));
                }
                return ok(caller);
            case "001":
                return login(params);
            case "002":
                return register(params);
            case "003":
                return resetPassword(params);
            case "004":
                return changePassword(request.getString("userId"), params);
            case "005":
                return sendAuthCode(params.getString("mobile"));
            case "006":
                return checkUpdate(params);
            case "2006":
                return bindWechat(request.getString("userId"), params.getString("code"));
            case "2990":
                return orderInfo(params.getString("orderId"));
            case "2991":
                return pay("package", params);
            case "3104":
                return pay("mall", params);
            default:
                return error("未知的服务号: " + func);
        }
    }

    private JSONObject login(JSONObject params) {
        JSONObject user = users.get(params.getString("mobile"));
        if (user == null || !user.getString("password").equals(params.getString("password"))) {
            return error("手机号或密码错误");
        }
        JSONObject result = new JSONObject();
        result.put("userId", user.getString("userId"));
        return ok(result);
    }

    private JSONObject register(JSONObject params) {
        String mobile = params.getString("mobile");
        if (users.containsKey(mobile)) {
            return error("手机号已注册");
        }
        if (!useAuthCode(mobile, params.getString("authCode"))) {
            return error("校验码错误");
        }
        JSONObject user = new JSONObject();
        user.put("userId", String.valueOf(nextUserId++));
        user.put("mobile", mobile);
        user.put("password", params.getString("password"));
        users.put(mobile, user);
        JSONObject result = new JSONObject();
        result.put("userId", user.getString("userId"));
        return ok(result);
    }

    private JSONObject resetPassword(JSONObject params) {
        String mobile = params.getString("mobile");
        if (!users.containsKey(mobile)) {
            return error("手机号未注册");
        }
        if (!useAuthCode(mobile, params.getString("authCode"))) {
            return error("校验码错误");
        }
        users.get(mobile).put("password", params.getString("password"));
        return ok(null);
    }

    private JSONObject changePassword(String userId, JSONObject params) {
        JSONObject user = userById(userId);
        if (user == null) {
            return error("未登录");
        }
        if (!user.getString("password").equals(params.getString("password"))) {
            return error("原密码错误");
        }
        user.put("password", params.getString("newPassword"));
        return ok(null);
    }

    private JSONObject sendAuthCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return error("手机号无效");
        }
        // The six-digit code is only kept in memory for authCode(mobile) to read back; no SMS goes
        // out.
        authCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private boolean useAuthCode(String mobile, String code) {
        if (code == null || !code.equals(authCodes.get(mobile))) {
            return false;
        }
        authCodes.remove(mobile);
        return true;
    }

    private JSONObject checkUpdate(JSONObject params) {
        JSONObject latest = data.getJSONObject("latestVersion");
        int verCode;
        try {
            verCode = Integer.parseInt(params.getString("appVerCode"));
        } catch (NumberFormatException e) {
            return error("无效的版本号");
        }
        JSONObject result = new JSONObject();
        result.put("needUpdate", latest.getIntValue("verCode") > verCode ? 1 : 0);
        result.put("url", latest.getString("url"));
        result.put("desc", latest.getString("desc"));
        result.put("force", latest.getIntValue("force"));
        return ok(result);
    }

    private JSONObject bindWechat(String userId, String code) {
        if (userById(userId) == null) {
            return error("未登录");
        }
        if (code == null || code.isEmpty()) {
            return error("无效的微信授权码");
        }
        wechatBinds.put(userId, code);
        return ok(null);
    }

    private JSONObject orderInfo(String orderId) {
        JSONObject order = order(orderId);
        if (order == null) {
            return error("订单不存在");
        }
        JSONArray channels = new JSONArray();
        for (Object channel : order.getJSONArray("channels")) {
            JSONObject info = new JSONObject();
            info.put("channel", channel);
            channels.add(info);
        }
        JSONObject result = new JSONObject();
        result.put("name", order.getString("name"));
        result.put("price", order.getBigDecimal("price"));
        result.put("payChannel", channels);
        return ok(result);
    }

    private JSONObject pay(String kind, JSONObject params) {
        String orderId = params.getString("orderId");
        JSONObject order = order(orderId);
        if (order == null || !kind.equals(order.getString("kind"))) {
            return error("订单不存在");
        }
        if (paidOrders.containsKey(orderId)) {
            return error("订单已支付");
        }
        Integer channel = params.getInteger("channel");
        if (channel == null || !order.getJSONArray("channels").contains(channel)) {
            return error("不支持的支付渠道");
        }
        JSONObject result = new JSONObject();
        result.put("orderId", orderId);
        result.put("channel", channel);
        Integer step = params.getInteger("step");
        if (step != null && step == 2) {
            paidOrders.put(orderId, channel);
            result.put("onlineFlag", channel == 4 ? 0 : 1);
            return ok(result);
        }
        if (step == null || step != 1) {
            return error("无效的支付步骤");
        }
        if (channel == 4) {
            result.put("onlineFlag", 0);
            return ok(result);
        }
        result.put("onlineFlag", 1);
        String nonce = Long.toHexString(random.nextLong());
        if (channel == 1) {
            JSONObject aliApp = new JSONObject();
            // This order string has no app id and no signature, while Alipay's SDK needs a signed
            // order string, so Alipay would not accept it.
            aliApp.put("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + order.getBigDecimal("price")
                    + "&subject=" + order.getString("name") + "&nonce=" + nonce);
            result.put("aliApp", aliApp);
        } else {
            JSONObject wxApp = new JSONObject(data.getJSONObject("wxApp"));
            wxApp.put("prepayId", "wx" + orderId + nonce);
            wxApp.put("packageValue", "Sign=WXPay");
            wxApp.put("nonceStr", nonce);
            wxApp.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This sign is a Java string hash of the order id and nonce, not the signature WeChat
            // Pay computes over the pay parameters with the merchant key, so WeChat would refuse
            // it.
            wxApp.put("sign", Integer.toHexString((orderId + nonce).hashCode()));
            result.put("wxApp", wxApp);
        }
        return ok(result);
    }

    private JSONObject order(String orderId) {
        for (Object order : data.getJSONArray("orders")) {
            if (((JSONObject) order).getString("id").equals(orderId)) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    private JSONObject userById(String userId) {
        for (JSONObject user : users.values()) {
            if (user.getString("userId").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Multipart upload: keeps the "file" part and answers its id, url, name and original name. */
    private synchronized JSONObject upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return error("无效的上传");
        }
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back to bytes
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        for (String part : body.split("--" + type.substring(at + 9))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = between(headers, "name=\"");
            if ("file".equals(name)) {
                fileName = new String(between(headers, "filename=\"").getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (content == null || fields.get("bucket") == null) {
            return error("无效的上传");
        }
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        int dot = fileName.lastIndexOf('.');
        String stored = id + (dot < 0 ? "" : fileName.substring(dot));
        files.put(stored, content);
        JSONObject file = new JSONObject();
        file.put("id", id);
        file.put("url", resourceUrl().replace("/upload", "/files/") + fields.get("bucket") + "/" + stored);
        file.put("name", stored);
        file.put("originalName", fileName);
        JSONObject answer = ok(null);
        answer.put("file", file);
        return answer;
    }

    private synchronized void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] content = files.get(path.substring(path.lastIndexOf('/') + 1));
        exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
        if (content != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
        exchange.close();
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }

    private static JSONObject ok(Object result) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", "成功");
        answer.put("result", result);
        return answer;
    }

    private static JSONObject error(String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("message", message);
        return answer;
    }

    private static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
