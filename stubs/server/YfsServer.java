// Stand-in for the app's HTTP server (base URL .../yfs/, ApiClient.ApiService) and for WeChat pay's
// v3 app-order endpoint (PayClient.PayService), run on this machine. It keeps users, tokens, SMS
// codes, records, devices and orders in memory for as long as it runs. It grants no VIP time by
// itself: orders are only ever paid through WeChat, which never completes here, so they stay unpaid.
// It refuses every device voice activation (a licence check).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class YfsServer {
    static final long ACCESS_TTL = 2 * 3600_000L, REFRESH_TTL = 30 * 24 * 3600_000L;
    static final double[] PRICES = {0, 30, 80, 298};
    static final int[] MONTHS = {0, 1, 3, 12};

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final HttpServer http;
    final KeyPair signKey;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<Long, String> passwords = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, JsonObject> records = new LinkedHashMap<>();
    final Map<String, Long> deviceOwners = new HashMap<>();
    final Map<String, String> unbindCodes = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> prepays = new HashMap<>();
    final Map<String, byte[]> portraits = new HashMap<>();
    JsonObject upgrade;
    long nextUserId = 10001, nextRecordId = 1;

    static final class Session {
        long userId;
        String accessToken, refreshToken;
        long accessExpires, refreshExpires;
    }

    static final class Reply extends RuntimeException {
        final int code;

        Reply(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public YfsServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        signKey = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL for the app's yfs.base.url; the pay base URL (yfs.pay.url) is the root. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/yfs/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "texted" to phone (the stand-in also prints it). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ends every session's tokens now, as if they had run out. */
    public synchronized void expireTokens() {
        for (Session session : sessions.values()) {
            session.accessExpires = 0;
            session.refreshExpires = 0;
        }
    }

    public synchronized String unbindCode(String deviceId) {
        return unbindCodes.get(deviceId);
    }

    public synchronized void publishUpgrade(int versionCode, String version, String link, String remarks, boolean force) {
        upgrade = new JsonObject();
        upgrade.addProperty("versionCode", versionCode);
        upgrade.addProperty("version", version);
        upgrade.addProperty("link", link);
        upgrade.addProperty("remarks", remarks);
        upgrade.addProperty("isForce", force ? 1 : 0);
        upgrade.addProperty("packageName", "com.cyrenix.yfs");
    }

    public static void main(String[] args) throws Exception {
        YfsServer server = new YfsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("YFS stand-in server: API " + server.baseUrl() + " , pay http://127.0.0.1:" + server.port() + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String link;
        synchronized (this) {
            link = upgrade == null ? null : upgrade.get("link").getAsString();
        }
        // The published upgrade link serves a small byte body in place of the new APK.
        if (link != null && exchange.getRequestMethod().equals("GET") && java.net.URI.create(link).getPath().equals(exchange.getRequestURI().getPath())) {
            byte[] apk = new byte[8 * 1024];
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
            return;
        }
        // Uploaded portraits are served back at the url the upload answered with.
        if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().startsWith("/res/yfs/portrait/")) {
            byte[] image;
            synchronized (this) {
                image = portraits.get(exchange.getRequestURI().getPath().substring("/res/yfs/portrait/".length()));
            }
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (image != null)
                    out.write(image);
            }
            return;
        }
        int code = 200;
        Object body;
        try {
            synchronized (this) {
                body = route(exchange);
            }
        } catch (Reply reply) {
            code = reply.code;
            body = desc(reply.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            body = desc("请求有误：" + e.getMessage());
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        if (path.equals("/v3/pay/transactions/app"))
            return createPrepay(exchange, text);
        if (!path.startsWith("/yfs/"))
            throw new Reply(404, "没有这个接口");
        String route = method + " " + path.substring(5);
        switch (route) {
            case "POST sms/sendCode":
                return sendCode(json(text));
            case "POST user/register":
                return register(json(text));
            case "POST user/login":
                return login(json(text));
            case "POST user/forgotPwd":
                return forgotPassword(json(text));
            case "POST token/refresh":
                return refresh(json(text));
            default:
                break;
        }
        Session session = session(exchange);
        JsonObject user = users.get(session.userId);
        switch (route) {
            case "POST user/logout":
                sessions.remove(session.accessToken);
                return desc("已退出登录");
            case "GET user/detail":
                return userJson(user, session);
            case "POST user/modify":
                for (Map.Entry<String, JsonElement> entry : json(text).entrySet()) {
                    if (entry.getKey().equals("portrait") || entry.getKey().equals("nickName") || entry.getKey().equals("address"))
                        user.add(entry.getKey(), entry.getValue());
                }
                return desc("修改成功");
            case "POST upload/portrait":
                return upload(exchange, raw);
            case "POST user/measure":
                return addRecord(session.userId, json(text));
            case "PUT user/measure":
                return updateRecord(session.userId, json(text));
            case "DELETE user/measure":
                for (JsonElement id : gson.fromJson(text, JsonArray.class))
                    ownRecord(session.userId, id.getAsLong());
                for (JsonElement id : gson.fromJson(text, JsonArray.class))
                    records.remove(id.getAsLong());
                return desc("删除成功");
            case "GET user/measure/list":
                return recordPage(session.userId, query);
            case "GET user/measure/group/list":
                return groupPage(session.userId, query);
            case "GET user/independent/measure/date/list":
                return datePage(session.userId, query);
            case "GET user/measure/list/withNames":
                return namedRecords(session.userId, query.get("recordName"));
            case "POST user/device/bound":
                return bindDevice(user, json(text));
            case "GET connect/info":
                return desc("ok");
            case "GET member/record/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject order : orders.values()) {
                    if (order.get("userId").getAsLong() == session.userId)
                        list.add(order);
                }
                return list;
            }
            case "POST member/buy":
                return buy(session.userId, json(text));
            case "PUT member/record": {
                JsonObject order = orders.get(str(json(text), "recordSn"));
                if (order == null || order.get("userId").getAsLong() != session.userId)
                    throw new Reply(404, "订单不存在");
                // Only WeChat's own confirmation makes an order paid, and it never comes here.
                return desc("订单未支付");
            }
            case "POST wxpay/sign":
                return sign(need(json(text), "source"));
            case "POST app/upgrade/check": {
                JsonObject in = json(text);
                if (upgrade == null || upgrade.get("versionCode").getAsInt() <= in.get("versionCode").getAsInt())
                    throw new Reply(404, "没有找到版本更新");
                return upgrade;
            }
            default:
                break;
        }
        if (method.equals("PUT") && path.startsWith("/yfs/user/device/unbound/"))
            return unbindDevice(user, path.substring("/yfs/user/device/unbound/".length()));
        // voice activation is a licence check: this stand-in refuses every code
        if (method.equals("PUT") && path.startsWith("/yfs/user/device/voice/activation/"))
            throw new Reply(400, "激活码无效");
        throw new Reply(404, "没有这个接口");
    }

    Object sendCode(JsonObject in) {
        String phone = need(in, "phone");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return desc("验证码已发送");
    }

    void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone)))
            throw new Reply(400, "验证码错误");
        smsCodes.remove(phone);
    }

    Object register(JsonObject in) {
        String phone = need(in, "phone");
        for (JsonObject user : users.values()) {
            if (phone.equals(str(user, "phone")))
                throw new Reply(400, "该手机号已注册");
        }
        checkCode(phone, str(in, "code"));
        long userId = nextUserId++;
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("phone", phone);
        user.addProperty("level", 1);
        // A new account holds no VIP time: it runs out at the moment of registering.
        user.addProperty("expiredTime", now());
        users.put(userId, user);
        passwords.put(userId, hash(need(in, "password")));
        return desc("注册成功");
    }

    Object login(JsonObject in) {
        String phone = need(in, "phone");
        for (JsonObject user : users.values()) {
            long userId = user.get("userId").getAsLong();
            if (phone.equals(str(user, "phone")) && hash(str(in, "password")).equals(passwords.get(userId)))
                return userJson(user, newSession(userId));
        }
        throw new Reply(400, "手机号或密码错误");
    }

    Object forgotPassword(JsonObject in) {
        String phone = need(in, "phone");
        checkCode(phone, str(in, "code"));
        for (JsonObject user : users.values()) {
            if (phone.equals(str(user, "phone"))) {
                passwords.put(user.get("userId").getAsLong(), hash(need(in, "password")));
                return desc("密码已重置");
            }
        }
        throw new Reply(404, "该手机号未注册");
    }

    Object refresh(JsonObject in) {
        String refreshToken = str(in, "refreshToken");
        for (Session session : sessions.values()) {
            if (session.refreshToken.equals(refreshToken) && session.refreshExpires > System.currentTimeMillis()) {
                sessions.remove(session.accessToken);
                Session fresh = newSession(session.userId);
                // Only the access token is renewed: the refresh token stays valid until it expires.
                fresh.refreshToken = session.refreshToken;
                fresh.refreshExpires = session.refreshExpires;
                JsonObject out = new JsonObject();
                out.addProperty("accessToken", fresh.accessToken);
                out.addProperty("refreshToken", fresh.refreshToken);
                return out;
            }
        }
        throw new Reply(401, "登录已过期，请重新登录");
    }

    Session newSession(long userId) {
        Session session = new Session();
        session.userId = userId;
        session.accessToken = UUID.randomUUID().toString().replace("-", "");
        session.refreshToken = UUID.randomUUID().toString().replace("-", "");
        session.accessExpires = System.currentTimeMillis() + ACCESS_TTL;
        session.refreshExpires = System.currentTimeMillis() + REFRESH_TTL;
        sessions.put(session.accessToken, session);
        return session;
    }

    Session session(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer "))
            token = authorization.substring(7);
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.accessExpires <= System.currentTimeMillis())
            throw new Reply(401, "登录已过期，请重新登录");
        return session;
    }

    JsonObject userJson(JsonObject user, Session session) {
        JsonObject out = user.deepCopy();
        out.addProperty("accessToken", session.accessToken);
        out.addProperty("refreshToken", session.refreshToken);
        return out;
    }

    Object upload(HttpExchange exchange, byte[] raw) {
        String head = new String(raw, 0, Math.min(raw.length, 1024), StandardCharsets.UTF_8);
        int at = head.indexOf("filename=\"");
        if (!head.contains("name=\"attachments\"") || at < 0)
            throw new Reply(400, "没有上传文件");
        String name = System.currentTimeMillis() + "_" + head.substring(at + 10, head.indexOf('"', at + 10));
        // The file's bytes lie between the part's headers and the closing boundary line.
        byte[] boundary = ("\r\n" + head.substring(0, head.indexOf("\r\n"))).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0) + 4;
        portraits.put(name, java.util.Arrays.copyOfRange(raw, start, indexOf(raw, boundary, start)));
        JsonObject file = new JsonObject();
        file.addProperty("fileName", name);
        file.addProperty("url", "http://127.0.0.1:" + port() + "/res/yfs/portrait/" + name);
        JsonObject out = new JsonObject();
        JsonArray files = new JsonArray();
        files.add(file);
        out.add("filePath", files);
        return out;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j])
                j++;
            if (j == part.length)
                return i;
        }
        return data.length;
    }

    Object addRecord(long userId, JsonObject record) {
        long id = nextRecordId++;
        record.addProperty("id", id);
        record.addProperty("userId", userId);
        records.put(id, record);
        return desc(String.valueOf(id));
    }

    JsonObject ownRecord(long userId, long id) {
        JsonObject record = records.get(id);
        if (record == null || record.get("userId").getAsLong() != userId)
            throw new Reply(404, "测量记录不存在");
        return record;
    }

    Object updateRecord(long userId, JsonObject in) {
        JsonObject record = ownRecord(userId, in.get("id").getAsLong());
        for (String key : new String[]{"name", "slope", "unitPrice", "totalPrice", "isVisible"}) {
            if (in.has(key))
                record.add(key, in.get(key));
        }
        return desc("修改成功");
    }

    /** The user's records through the list filters, newest first (sortType 1: oldest first). */
    List<JsonObject> filter(long userId, Map<String, String> query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records.values()) {
            String start = str(record, "startTime") == null ? "" : str(record, "startTime");
            if (record.get("userId").getAsLong() != userId
                    || query.get("isVisible") != null && !query.get("isVisible").equals(str(record, "isVisible"))
                    || "1".equals(query.get("haveName")) && (str(record, "name") == null || str(record, "name").isEmpty())
                    || query.get("beginTime") != null && start.compareTo(query.get("beginTime")) < 0
                    || query.get("endTime") != null && start.compareTo(query.get("endTime")) > 0)
                continue;
            list.add(record);
        }
        list.sort((a, b) -> String.valueOf(str(b, "startTime")).compareTo(String.valueOf(str(a, "startTime"))));
        if ("1".equals(query.get("sortType")))
            java.util.Collections.reverse(list);
        return list;
    }

    JsonObject page(List<?> all, Map<String, String> query, String dataKey, JsonArray data) {
        int pageIndex = query.get("pageIndex") == null ? 1 : Integer.parseInt(query.get("pageIndex"));
        int pageSize = query.get("pageSize") == null ? 20 : Integer.parseInt(query.get("pageSize"));
        int from = (int) Math.min(all.size(), (long) (pageIndex - 1) * pageSize);
        int to = (int) Math.min(all.size(), (long) from + pageSize);
        for (Object item : all.subList(from, to))
            data.add(gson.toJsonTree(item));
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.add(dataKey, data);
        out.addProperty("fromIndex", from);
        out.addProperty("endIndex", to);
        out.addProperty("pageIndex", pageIndex);
        out.addProperty("pageSize", pageSize);
        out.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    void totals(JsonObject out, List<JsonObject> list) {
        double area = 0, price = 0;
        for (JsonObject record : list) {
            area += num(record, "area");
            price += num(record, "totalPrice");
        }
        out.addProperty("totalArea", area);
        out.addProperty("totalPrice", price);
    }

    Object recordPage(long userId, Map<String, String> query) {
        List<JsonObject> list = filter(userId, query);
        if (list.isEmpty())
            throw new Reply(404, "没有测量记录");
        JsonObject out = page(list, query, "data", new JsonArray());
        totals(out, list);
        return out;
    }

    Object groupPage(long userId, Map<String, String> query) {
        List<JsonObject> list = filter(userId, query);
        if (list.isEmpty())
            throw new Reply(404, "没有测量记录");
        Map<String, List<JsonObject>> byDate = new TreeMap<>(java.util.Comparator.reverseOrder());
        for (JsonObject record : list)
            byDate.computeIfAbsent(day(record), k -> new ArrayList<>()).add(record);
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> entry : byDate.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("date", entry.getKey());
            group.add("items", gson.toJsonTree(entry.getValue()));
            group.addProperty("totalNum", entry.getValue().size());
            totals(group, entry.getValue());
            groups.add(group);
        }
        JsonObject out = page(groups, query, "data", new JsonArray());
        totals(out, list);
        return out;
    }

    /** The start times of the records the user's measuring device uploaded (createdBy "independent"). */
    Object datePage(long userId, Map<String, String> query) {
        List<String> dates = new ArrayList<>();
        for (JsonObject record : filter(userId, new HashMap<>())) {
            if ("independent".equals(str(record, "createdBy")) && !dates.contains(str(record, "startTime")))
                dates.add(str(record, "startTime"));
        }
        JsonArray page = page(dates, query, "data", new JsonArray()).getAsJsonArray("data");
        if (page.size() == 0)
            throw new Reply(404, "没有测量记录");
        return page;
    }

    Object namedRecords(long userId, String recordName) {
        Map<String, String> query = new HashMap<>();
        query.put("haveName", "1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : filter(userId, query)) {
            if (recordName == null || str(record, "name").contains(recordName))
                list.add(record);
        }
        return list;
    }

    Object bindDevice(JsonObject user, JsonObject in) {
        String deviceId = need(in, "deviceId");
        long userId = user.get("userId").getAsLong();
        Long owner = deviceOwners.get(deviceId);
        if (owner != null && owner != userId)
            throw new Reply(400, "该设备已被其他账号绑定");
        deviceOwners.put(deviceId, userId);
        unbindCodes.put(deviceId, String.format("%06d", random.nextInt(1000000)));
        System.out.println("Unbind code of " + deviceId + ": " + unbindCodes.get(deviceId));
        user.addProperty("deviceId", deviceId);
        Map<String, Object> out = new HashMap<>();
        out.put("desc", "绑定成功");
        out.put("deviceId", deviceId);
        return out;
    }

    Object unbindDevice(JsonObject user, String code) {
        String deviceId = str(user, "deviceId");
        if (deviceId == null || deviceId.isEmpty())
            throw new Reply(400, "当前账号没有绑定设备");
        if (!code.equals(unbindCodes.get(deviceId)))
            throw new Reply(400, "解绑授权码错误");
        deviceOwners.remove(deviceId);
        unbindCodes.remove(deviceId);
        user.addProperty("deviceId", "");
        Map<String, Object> out = new HashMap<>();
        out.put("desc", "解绑成功");
        return out;
    }

    Object buy(long userId, JsonObject in) {
        int memberType = in.get("memberType").getAsInt();
        if (memberType < 1 || memberType > 3)
            throw new Reply(400, "没有这种会员套餐");
        String recordSn = "YFS" + System.currentTimeMillis() + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("recordSn", recordSn);
        order.addProperty("userId", userId);
        order.addProperty("memberType", memberType);
        order.addProperty("months", MONTHS[memberType]);
        order.addProperty("price", PRICES[memberType]);
        order.addProperty("state", 1);
        order.addProperty("startTime", now());
        orders.put(recordSn, order);
        JsonObject out = new JsonObject();
        out.addProperty("price", PRICES[memberType]);
        out.addProperty("recordSn", recordSn);
        return out;
    }

    Object sign(String source) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(signKey.getPrivate());
            signature.update(source.getBytes(StandardCharsets.UTF_8));
            JsonObject out = new JsonObject();
            out.addProperty("sign", Base64.getEncoder().encodeToString(signature.sign()));
            out.addProperty("certSn", String.format("%040X", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(signKey.getPublic().getEncoded()))));
            return out;
        } catch (Exception e) {
            throw new Reply(500, "签名失败");
        }
    }

    /** WeChat pay's v3 app order: a prepay id for a signed request; the order stays unpaid. */
    Object createPrepay(HttpExchange exchange, String text) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the scheme and the presence of a signature="…" part are checked here. The
        // signature, mchid, serial_no, nonce_str and timestamp are never verified. WeChat Pay does
        // verify the request signature against the merchant certificate, and it answers 401 when
        // that fails. Its error bodies carry code and message fields, while this stub answers with
        // desc.
        if (authorization == null || !authorization.startsWith("WECHATPAY2-SHA256-RSA2048 ") || !authorization.contains("signature=\""))
            throw new Reply(401, "签名错误");
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        // The order body is stored as it comes, with no check of its fields. WeChat Pay answers
        // 400 when a required field such as appid, mchid, description, out_trade_no, notify_url or
        // amount is missing.
        prepays.put(prepayId, json(text));
        JsonObject out = new JsonObject();
        // This answer carries no Wechatpay-Signature, Wechatpay-Serial, Wechatpay-Timestamp or
        // Wechatpay-Nonce headers. WeChat Pay adds them to each v3 response so the caller can
        // check that it came from WeChat.
        out.addProperty("prepay_id", prepayId);
        return out;
    }

    Map<String, String> desc(String desc) {
        Map<String, String> out = new HashMap<>();
        out.put("desc", desc);
        return out;
    }

    JsonObject json(String text) {
        JsonObject in = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
        return in == null ? new JsonObject() : in;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0)
                    out.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String need(JsonObject object, String key) {
        String value = str(object, key);
        if (value == null || value.isEmpty())
            throw new Reply(400, "缺少参数 " + key);
        return value;
    }

    static double num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static String day(JsonObject record) {
        String start = str(record, "startTime");
        return start == null || start.length() < 10 ? "" : start.substring(0, 10);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hash(String password) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
