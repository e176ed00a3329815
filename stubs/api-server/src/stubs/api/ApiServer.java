/*
 * ApiServer: a stand-in for the app's backend API server. Everything is kept in memory, and a restart
 * brings back only the seed content.
 *
 * The real backend is not available. This JDK-only program (com.sun.net.httpserver, no libraries) answers the
 * paths of api/ApiService.kt with real behaviour instead of canned answers: accounts by phone number with SMS
 * codes, WeChat auth-code identities, anonymous and user access/refresh tokens, profiles, follows, blacklist,
 * articles, comments, likes, search with history, stars and regions, interest categories, messages made by
 * other users' actions, settings, reports, feedback, coins, VIP pages, unpaid orders, ad rewards, translation
 * (no translation service exists, so it answers the source text and still charges coins) and a small object
 * store for uploads.
 *
 * Start:  java stubs/api-server/src/stubs/api/ApiServer.java [port]     (default 8080, 0 = a free port)
 * Tests:  ApiServer s = ApiServer.start(0); ... s.baseUrl() ... s.stop();
 *
 * Protocol (matches the app's Retrofit client):
 *  - POST {base}<path> with form fields (application/x-www-form-urlencoded). The answer is always HTTP 200 with
 *    {"code":int,"data":...,"message":string}.
 *    code 0 = success, 3001 = access token expired (the client refreshes), 3002 = no or unknown token (the client
 *    gets one), 4001 = login needed / refresh token invalid, 1001 bad parameter, 1002 wrong SMS code,
 *    1003 bad signature, 1004 not found, 1005 forbidden, 2001 not enough coins, 2002 daily limit, 1 other error.
 *  - Header "access-token" on every request. passport/getToken with refresh_token="" makes an anonymous session.
 *    Login endpoints turn the caller's session into a user session and answer its tokens.
 *  - A form body that carries "s" must be signed: HMAC-SHA256(key "YOUR_SIGN_KEY") over "k1=v1&k2=v2" of every
 *    field except t, n, s, sorted by name (last value wins), as uppercase hex.
 *  - Uploads: sts/getUploadTempKeys -> {allowUploadPath:"upload/<uid|anon>/", sessionToken, ...}; then
 *    PUT {base}store/<allowUploadPath><fileName> with header x-session-token and the raw bytes as the body ->
 *    {"code":0,"data":{"url":"<absolute url>"}}. GET {base}store/... serves the file back.
 *  - GET {base}web/... serves the agreement, share and information pages.
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ApiServer {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final int CODE_OK = 0, CODE_ERROR = 1, CODE_BAD_PARAM = 1001, CODE_BAD_SMS_CODE = 1002,
            CODE_BAD_SIGN = 1003, CODE_NOT_FOUND = 1004, CODE_FORBIDDEN = 1005, CODE_NO_COINS = 2001,
            CODE_LIMIT = 2002, CODE_TOKEN_EXPIRED = 3001, CODE_NEED_TOKEN = 3002, CODE_NEED_LOGIN = 4001;
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final long ACCESS_TTL = 2 * HOUR, REFRESH_TTL = 30 * DAY, SMS_TTL = 5 * MIN, UPLOAD_TTL = 30 * MIN;
    static final int MAX_UPLOAD = 30 << 20, PAGE = 20;
    static final SecureRandom RND = new SecureRandom();
    static final ZoneId TZ = ZoneId.systemDefault();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(TZ),
            DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(TZ),
            MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(TZ),
            TRADE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(TZ);
    static final Pattern STORE_URL = Pattern.compile("^https?://[^/]+/store/([^?#]+).*$");
    private static final List<ApiServer> RUNNING = new CopyOnWriteArrayList<>();

    // consume scenes of content/consumeWindowInfo: coins per use, free uses per day
    static final Map<String, int[]> CONSUME = Map.of("translation", new int[]{2, 3},
            "download_image", new int[]{5, 2}, "download_video", new int[]{10, 1});
    static final int REWARD_TOTAL = 5, REWARD_COIN = 10, NEW_USER_COINS = 20;

    // ------------------------------------------------------------------ in-memory state
    static final class User {
        long uid, coins, vipStart, vipEnd, createdAt, followSeen;
        String phone, openid, nickname, avatar, gender = "", age = "", signature = "", city = "", role = "normal",
                region = "", username = "", imToken, pushToken = "", dnd = "0";
        boolean removed;
        final Map<String, String> push = new LinkedHashMap<>();
    }

    static final class Media {
        long id;
        String ref;
        int w, h;
        boolean video;
    }

    static final class Article {
        long id, uid, createdAt;
        String code, desc, source, category, location;
        final List<Media> pics = new ArrayList<>(), videos = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>();
        int shares, views, downloads, comments, status = 1;
        boolean deleted;
    }

    static final class Comment {
        long id, articleId, uid, pid, levelOnePid, replyToUid, createdAt;
        int level;
        String content;
        final Set<Long> likes = new LinkedHashSet<>();
        boolean deleted;
    }

    static final class Msg {
        long id, to, from, articleId, commentId, createdAt;
        String kind, title, content, link;
        boolean read;
    }

    static final class CoinRec {
        long id, uid, at;
        double amount;
        String type, subType, subTypeStr, remarks;
    }

    static final class Order {
        String tradeNo, channel, subject, kind, status = "wait";
        long uid, productId, at;
        double amount;
    }

    static final class Session {
        long id, uid, refreshExp;
        String access, refresh, deviceId = "", pushToken = "";
        boolean dead;
    }

    static final class Tok {
        final Session s;
        long exp;
        Tok(Session s, long exp) { this.s = s; this.exp = exp; }
    }

    static final class Upload {
        String token, path;
        long exp, start, uid;
    }

    static final class Sms {
        String code, type;
        long at;
        int tries;
    }

    static final class Prefs {
        final LinkedList<String> history = new LinkedList<>();
        final Set<String> closed = new LinkedHashSet<>();
    }

    record Stored(byte[] data, String type, long at) {}

    record Reply(Object data, String message) {}

    interface Handler { Object run(Ctx c); }

    record Route(Handler h, boolean tokenFree) {}

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String host;
    private final Object lock = new Object();
    private final Map<String, Route> routes = new HashMap<>();
    private volatile boolean logRequests = true;

    final Map<Long, User> users = new LinkedHashMap<>();
    final TreeMap<Long, Article> articles = new TreeMap<>();
    final Map<String, Article> byCode = new HashMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    final Map<Long, Map<Long, Long>> following = new HashMap<>(), fans = new HashMap<>(), blocks = new HashMap<>();
    final TreeMap<Long, Msg> msgs = new TreeMap<>();
    final TreeMap<Long, CoinRec> coinRecs = new TreeMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Tok> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Stored> store = new ConcurrentHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Prefs> prefs = new HashMap<>();
    final Map<String, Integer> daily = new HashMap<>();
    final Set<String> rewardTrans = new HashSet<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedbacks = new ArrayList<>(),
            inclusions = new ArrayList<>();
    final List<String[]> categories = new ArrayList<>(), regions = new ArrayList<>();
    long seqUser = 10000, seqArticle, seqMedia, seqComment, seqRel, seqMsg, seqRec, seqSession, seqOrder, seqMisc;

    // ------------------------------------------------------------------ lifecycle and public API for tests

    private ApiServer(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        host = lo instanceof Inet6Address ? "[" + lo.getHostAddress() + "]" : lo.getHostAddress();
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        registerRoutes();
        seed();
    }

    /** Starts a server bound to the loopback address; port 0 picks a free port. */
    public static ApiServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            RUNNING.add(s);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start ApiServer on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://" + host + ":" + port() + "/"; }

    public void stop() {
        RUNNING.remove(this);
        http.stop(0);
        pool.shutdownNow();
    }

    public ApiServer logRequests(boolean on) { logRequests = on; return this; }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("ApiServer (in-memory stand-in backend) listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    /** The last SMS code sent to this phone by any running server (newest server first), or null. */
    public static String lastSmsCode(String phone) {
        List<ApiServer> l = new ArrayList<>(RUNNING);
        Collections.reverse(l);
        for (ApiServer s : l) {
            String c = s.smsCode(phone);
            if (c != null) return c;
        }
        return null;
    }

    /** Expires an access token on every running server, so its next use answers 3001. */
    public static boolean expireToken(String accessToken) {
        boolean any = false;
        for (ApiServer s : RUNNING) any |= s.expireAccessToken(accessToken);
        return any;
    }

    public String smsCode(String phone) { synchronized (lock) { return lastSms.get(phone == null ? "" : phone.trim()); } }

    public boolean expireAccessToken(String token) {
        synchronized (lock) {
            Tok t = byAccess.get(token);
            if (t == null) return false;
            t.exp = 0;
            return true;
        }
    }

    /** Expires a refresh token, so passport/getToken with it answers 4001. */
    public boolean expireRefreshToken(String refreshToken) {
        synchronized (lock) {
            Session s = byRefresh.get(refreshToken);
            if (s == null) return false;
            s.refreshExp = 0;
            return true;
        }
    }

    public List<Map<String, Object>> reports() { synchronized (lock) { return copy(reports); } }

    public List<Map<String, Object>> feedbacks() { synchronized (lock) { return copy(feedbacks); } }

    public List<Map<String, Object>> inclusions() { synchronized (lock) { return copy(inclusions); } }

    public Long uidByPhone(String phone) { synchronized (lock) { User u = userByPhone(phone); return u == null ? null : u.uid; } }

    public Long uidByWechatCode(String code) {
        synchronized (lock) { User u = userByOpenid(wechatId(code)); return u == null ? null : u.uid; }
    }

    /** A snapshot of a user, or null: uid, phone, nickname, avatar, gender, age, signature, coins, removed, ... */
    public Map<String, Object> user(long uid) {
        synchronized (lock) {
            User u = users.get(uid);
            if (u == null) return null;
            return m("uid", u.uid, "phone", u.phone, "openid", u.openid, "nickname", u.nickname, "avatar", u.avatar,
                    "gender", u.gender, "age", u.age, "signature", u.signature, "city", u.city, "role", u.role,
                    "coins", u.coins, "removed", u.removed, "push_token", u.pushToken, "dnd", u.dnd,
                    "push", new LinkedHashMap<>(u.push), "following", new ArrayList<>(rel(following, uid).keySet()),
                    "fans", new ArrayList<>(rel(fans, uid).keySet()), "blacklist", new ArrayList<>(rel(blocks, uid).keySet()));
        }
    }

    public long coins(long uid) { synchronized (lock) { User u = users.get(uid); return u == null ? 0 : u.coins; } }

    /** Gives a user a role ("normal" or "star"; the app offers to translate what stars write), as the back office would. */
    public void setRole(long uid, String role) { synchronized (lock) { users.get(uid).role = role; } }

    /** Articles by a user, newest first, deleted ones included (see "deleted"). */
    public List<Map<String, Object>> articlesOfUser(long uid) {
        synchronized (lock) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Article a : articles.descendingMap().values())
                if (a.uid == uid) out.add(articleSnapshot(a));
            return out;
        }
    }

    public Map<String, Object> article(String contentCode) {
        synchronized (lock) { Article a = byCode.get(contentCode); return a == null ? null : articleSnapshot(a); }
    }

    public List<Map<String, Object>> commentsOf(String contentCode) {
        synchronized (lock) {
            Article a = byCode.get(contentCode);
            List<Map<String, Object>> out = new ArrayList<>();
            if (a != null) for (Comment c : comments.values())
                if (c.articleId == a.id) out.add(m("id", c.id, "uid", c.uid, "pid", c.pid, "level_one_pid", c.levelOnePid,
                        "level", c.level, "content", c.content, "likes", c.likes.size(), "deleted", c.deleted));
            return out;
        }
    }

    /** Messages addressed to a user: kind like / comment / notify. */
    public List<Map<String, Object>> messagesTo(long uid) {
        synchronized (lock) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Msg x : msgs.values())
                if (x.to == uid) out.add(m("id", x.id, "kind", x.kind, "from", x.from, "content_id", x.articleId,
                        "comment_id", x.commentId, "title", x.title, "content", x.content, "read", x.read));
            return out;
        }
    }

    public List<Map<String, Object>> orders() {
        synchronized (lock) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : orders.values())
                out.add(m("trade_no", o.tradeNo, "uid", o.uid, "product_id", o.productId, "channel", o.channel,
                        "amount", o.amount, "kind", o.kind, "status", o.status));
            return out;
        }
    }

    public List<Map<String, Object>> coinRecords(long uid) {
        synchronized (lock) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (CoinRec r : coinRecs.values())
                if (r.uid == uid) out.add(m("id", r.id, "amount", r.amount, "type", r.type, "sub_type", r.subType, "remarks", r.remarks));
            return out;
        }
    }

    /** Bytes stored at a path relative to store/ (e.g. "upload/10001/a.png"), or null. */
    public byte[] storedFile(String path) { Stored s = store.get(path); return s == null ? null : s.data.clone(); }

    /** The signature SignInterceptor computes for these form fields (t, n, s are left out). */
    public static String sign(Map<String, String> fields) {
        TreeMap<String, String> t = new TreeMap<>(fields);
        t.remove("t");
        t.remove("n");
        t.remove("s");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : t.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return hmacSha256Hex(sb.toString(), SIGN_KEY);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    final class Ctx {
        final HttpExchange ex;
        final Map<String, String> f;
        final String base;
        Session s;

        Ctx(HttpExchange ex, Map<String, String> f, String base) { this.ex = ex; this.f = f; this.base = base; }

        String str(String k) {
            String v = f.get(k);
            if (v == null) throw new ApiError(CODE_BAD_PARAM, "缺少参数 " + k);
            return v;
        }

        String opt(String k, String d) { String v = f.get(k); return v == null ? d : v; }

        long lng(String k, long d) {
            String v = f.get(k);
            if (v == null || v.isBlank()) return d;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(CODE_BAD_PARAM, "参数 " + k + " 格式错误");
            }
        }

        long lngReq(String k) { str(k); return lng(k, 0); }

        int limit(int d) { return (int) Math.max(1, Math.min(100, lng("limit", d))); }

        long last() { return Math.max(0, lng("last_id", 0)); }

        User viewer() {
            if (s == null || s.uid == 0) return null;
            User u = users.get(s.uid);
            return u == null || u.removed ? null : u;
        }

        User me() {
            User u = viewer();
            if (u == null) throw new ApiError(CODE_NEED_LOGIN, "请先登录");
            return u;
        }

        String device() { String d = ex.getRequestHeaders().getFirst("device-id"); return d == null ? "" : d; }

        String abs(String ref) { return ApiServer.abs(base, ref); }
    }

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith("/")) path = path.substring(1);
        String base = base(ex);
        int code = -1;
        try {
            if (path.startsWith("store/")) { storeRequest(ex, method, path.substring(6), base); return; }
            if (path.startsWith("web/") || path.isEmpty()) { web(ex, path, base); return; }
            Route r = routes.get(path);
            if (r == null) { code = 404; sendJson(ex, 404, 404, null, "接口不存在: " + path); return; }
            if (!method.equals("POST")) { code = 405; sendJson(ex, 405, 405, null, "请使用 POST"); return; }
            byte[] body = readBody(ex.getRequestBody(), MAX_UPLOAD);
            Ctx c;
            Object result;
            String message = "操作成功";
            try {
                if (body == null) throw new ApiError(CODE_BAD_PARAM, "请求体过大");
                c = new Ctx(ex, parseForm(new String(body, StandardCharsets.UTF_8)), base);
                String s = c.f.get("s");
                if (s != null && !s.equalsIgnoreCase(sign(c.f)))
                    throw new ApiError(CODE_BAD_SIGN, "签名校验失败");
                synchronized (lock) {
                    c.s = findSession(ex, r.tokenFree);
                    if (c.s != null) {
                        String d = c.device();
                        if (!d.isEmpty()) c.s.deviceId = d;
                    }
                    result = r.h.run(c);
                }
                code = CODE_OK;
            } catch (ApiError e) {
                code = e.code;
                sendJson(ex, 200, e.code, null, e.getMessage());
                return;
            }
            if (result instanceof Reply rp) {
                message = rp.message();
                result = rp.data();
            }
            sendJson(ex, 200, CODE_OK, result, message);
        } catch (Exception e) {
            code = 500;
            e.printStackTrace();
            try {
                sendJson(ex, 500, 500, null, "服务器内部错误: " + e);
            } catch (Exception ignored) {
                // the response may already be started
            }
        } finally {
            ex.close();
            if (logRequests) System.out.println("[api] " + method + " /" + path + " -> " + code);
        }
    }

    private String base(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isBlank()) h = host + ":" + port();
        return "http://" + h.trim() + "/";
    }

    static byte[] readBody(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > max) return null;
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        if (body.isBlank()) return f;
        try {
            for (String part : body.split("&")) {
                if (part.isEmpty()) continue;
                int i = part.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
                f.put(k, v);
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(CODE_BAD_PARAM, "表单格式错误");
        }
        return f;
    }

    static void send(HttpExchange ex, int status, String type, byte[] b, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static void sendJson(HttpExchange ex, int status, int code, Object data, String msg) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                json(m("code", code, "data", data, "message", msg)).getBytes(StandardCharsets.UTF_8), false);
    }

    // ------------------------------------------------------------------ tokens and sessions

    private Session findSession(HttpExchange ex, boolean lenient) {
        List<String> vals = new ArrayList<>();
        List<String> hv = ex.getRequestHeaders().get("access-token");
        if (hv != null) for (String v : hv) for (String p : v.split(",")) if (!p.isBlank()) vals.add(p.trim());
        // the token interceptor's retry adds a second access-token header, so the newest (last) valid one wins
        Session expired = null;
        for (int i = vals.size() - 1; i >= 0; i--) {
            Tok t = byAccess.get(vals.get(i));
            if (t == null || t.s.dead) continue;
            if (t.exp > now()) return t.s;
            if (expired == null) expired = t.s;
        }
        if (lenient) return expired;
        if (expired != null) throw new ApiError(CODE_TOKEN_EXPIRED, "access token 已过期");
        throw new ApiError(CODE_NEED_TOKEN, vals.isEmpty() ? "缺少 access token" : "access token 无效");
    }

    private Session newSession(long uid, String device) {
        Session s = new Session();
        s.id = ++seqSession;
        s.uid = uid;
        s.deviceId = device;
        s.refresh = "rt_" + hex(20);
        s.refreshExp = now() + REFRESH_TTL;
        byRefresh.put(s.refresh, s);
        issueAccess(s);
        return s;
    }

    private void issueAccess(Session s) {
        s.access = "at_" + hex(20);
        byAccess.put(s.access, new Tok(s, now() + ACCESS_TTL));
    }

    private Map<String, Object> loginAs(Ctx c, User u) {
        Session s = c.s;
        if (s == null) s = newSession(u.uid, c.device());
        else {
            s.uid = u.uid;
            Tok t = byAccess.get(s.access);
            if (t == null || t.exp <= now()) issueAccess(s);
            s.refreshExp = now() + REFRESH_TTL;
        }
        c.s = s;
        return m("access_token", s.access, "avatar", c.abs(u.avatar), "nickname", u.nickname,
                "refresh_token", s.refresh, "role", u.role, "uid", u.uid, "im_user_token", u.imToken);
    }

    // ------------------------------------------------------------------ routes

    private void r(String path, boolean tokenFree, Handler h) { routes.put(path, new Route(h, tokenFree)); }

    private void registerRoutes() {
        // --- start-up, tokens, SMS, login
        r("home/init", true, c -> m("agreement", m(
                "userAgreement", c.base + "web/agreement/user",
                "privacyAgreement", c.base + "web/agreement/privacy",
                "informationSharingList", c.base + "web/agreement/sharing",
                "removeAccountAgreement", c.base + "web/agreement/remove_account")));
        r("passport/getToken", true, c -> {
            String rt = c.opt("refresh_token", "").trim();
            Session s;
            if (rt.isEmpty()) s = newSession(0, c.device());
            else {
                s = byRefresh.get(rt);
                if (s == null || s.dead || s.refreshExp <= now())
                    throw new ApiError(CODE_NEED_LOGIN, "登录已过期，请重新登录");
                Tok t = byAccess.get(s.access);
                if (t == null || t.exp <= now()) issueAccess(s); // still valid: hand out the same one
            }
            return m("token", s.access, "refreshToken", s.refresh);
        });
        r("sms/getSmsCode", true, c -> {
            String phone = phone(c.str("phone_number"));
            String type = c.opt("type", "login").trim();
            if (!Set.of("login", "register", "bind_phone", "set_phone", "change_phone", "realname").contains(type))
                throw new ApiError(CODE_BAD_PARAM, "验证码类型错误: " + type);
            if (type.equals("bind_phone") || type.equals("set_phone") || type.equals("change_phone")) {
                User owner = userByPhone(phone);
                User me = c.viewer();
                if (owner != null && (me == null || owner.uid != me.uid))
                    throw new ApiError(CODE_ERROR, "该手机号已绑定其他账号");
            }
            Sms x = new Sms();
            x.code = String.format("%06d", RND.nextInt(1_000_000));
            x.type = type;
            x.at = now();
            sms.put(phone + "|" + type, x);
            lastSms.put(phone, x.code);
            // The code is not sent to any phone. It is only printed and kept in lastSms, which is
            // where smsCode and lastSmsCode read it.
            System.out.println("[sms] to " + phone + " (" + type + "): your verification code is " + x.code);
            return new Reply(null, "验证码已发送");
        });
        r("passport/loginBySmsCode", true, c -> {
            String phone = phone(c.str("phone_number"));
            checkSms(phone, c.str("code"), "login", "register");
            User u = userByPhone(phone);
            if (u == null) u = createUser("用户" + phone.substring(phone.length() - 4), phone, null, now());
            return new Reply(loginAs(c, u), "登录成功");
        });
        r("passport/logionByWechat", true, c -> {
            String code = c.str("code").trim();
            if (code.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "缺少微信授权码");
            String oid = wechatId(code);
            User u = userByOpenid(oid);
            if (u == null) u = createUser("微信用户" + oid.substring(oid.length() - 4), null, oid, now());
            return new Reply(loginAs(c, u), "登录成功");
        });
        // Every one-click login is refused, whatever token is sent, so a client can only carry on
        // by SMS code.
        r("passport/loginByOneClick", true, c -> {
            c.str("token");
            throw new ApiError(CODE_ERROR, "一键登录暂不可用，请使用手机号验证码登录");
        });
        r("passport/bindPhone", false, c -> {
            User me = c.me();
            String phone = phone(c.str("phone_number"));
            checkSms(phone, c.str("code"), "bind_phone", "set_phone");
            bindPhone(me, phone);
            return new Reply(null, "绑定成功");
        });
        r("passport/changePhoneNumber", false, c -> {
            User me = c.me();
            String phone = phone(c.str("new_phone_number"));
            if (phone.equals(me.phone)) throw new ApiError(CODE_ERROR, "新手机号与当前手机号相同");
            checkSms(phone, c.str("code"), "change_phone", "bind_phone");
            bindPhone(me, phone);
            return new Reply(null, "修改成功");
        });
        r("passport/bindWechat", false, c -> {
            User me = c.me();
            String code = c.str("code").trim();
            if (code.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "缺少微信授权码");
            String oid = wechatId(code);
            User owner = userByOpenid(oid);
            if (owner != null && owner.uid != me.uid) throw new ApiError(CODE_ERROR, "该微信已绑定其他账号");
            me.openid = oid;
            return new Reply(null, "绑定成功");
        });
        r("passport/signOut", false, c -> {
            c.s.uid = 0; // the session goes on as an anonymous one
            return new Reply(null, "已退出登录");
        });
        r("passport/removeAccountPopup", false, c -> {
            User me = c.me();
            return m("content", "注销账号后，账号「" + me.nickname + "」的资料、作品、评论、关注关系、金币余额（" + me.coins
                    + " 金币）和会员权益都将被清除且无法恢复，绑定的手机号和微信也将解除绑定。确定要注销吗？");
        });
        r("passport/removeAccount", false, c -> {
            removeUser(c.me());
            return new Reply(null, "账号已注销");
        });

        // --- profile, relations
        r("user/profile", false, c -> {
            long uid = c.lng("uid", 0);
            User u = uid == 0 ? c.me() : activeUser(uid);
            return userInfo(u, c.viewer(), c.base);
        });
        r("user/editProfile", false, c -> {
            User me = c.me();
            boolean any = false;
            if (c.f.containsKey("nickname")) {
                String n = c.f.get("nickname").trim();
                if (n.isEmpty() || n.length() > 20) throw new ApiError(CODE_BAD_PARAM, "昵称长度需为 1-20 个字");
                me.nickname = n;
                any = true;
            }
            if (c.f.containsKey("signature")) {
                String s = c.f.get("signature").trim();
                if (s.length() > 100) throw new ApiError(CODE_BAD_PARAM, "个性签名不能超过 100 个字");
                me.signature = s;
                any = true;
            }
            if (c.f.containsKey("gender")) {
                String g = c.f.get("gender").trim();
                if (g.length() > 10) throw new ApiError(CODE_BAD_PARAM, "性别格式错误");
                me.gender = g;
                any = true;
            }
            if (c.f.containsKey("age")) {
                String a = c.f.get("age").trim();
                if (a.length() > 10) throw new ApiError(CODE_BAD_PARAM, "年龄格式错误");
                me.age = a;
                any = true;
            }
            if (c.f.containsKey("avatar")) {
                String a = c.f.get("avatar").trim();
                if (a.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "头像地址不能为空");
                me.avatar = mediaRef(a);
                any = true;
            }
            if (!any) throw new ApiError(CODE_BAD_PARAM, "没有要修改的资料");
            return new Reply(userInfo(me, me, c.base), "修改成功");
        });
        r("user/follow", false, c -> {
            User me = c.me();
            User t = activeUser(c.lngReq("uid"));
            if (t.uid == me.uid) throw new ApiError(CODE_ERROR, "不能关注自己");
            if (blocked(t.uid, me.uid)) throw new ApiError(CODE_FORBIDDEN, "对方已将你拉黑，无法关注");
            if (blocked(me.uid, t.uid)) throw new ApiError(CODE_ERROR, "请先将对方移出黑名单");
            follow(me, t);
            return new Reply(null, "关注成功");
        });
        r("user/cancelFollow", false, c -> {
            User me = c.me();
            unfollow(me.uid, c.lngReq("uid"));
            return new Reply(null, "已取消关注");
        });
        r("user/followList", false, c -> relList(c, following, c.lng("uid", 0)));
        r("user/fansList", false, c -> relList(c, fans, c.lng("uid", 0)));
        r("user/blacklist", false, c -> relList(c, blocks, c.me().uid));
        r("user/addBlacklist", false, c -> {
            User me = c.me();
            User t = activeUser(c.lngReq("uid"));
            if (t.uid == me.uid) throw new ApiError(CODE_ERROR, "不能拉黑自己");
            if (!blocked(me.uid, t.uid)) {
                long seq = ++seqRel;
                rel(blocks, me.uid).put(t.uid, seq);
                unfollow(me.uid, t.uid);
                unfollow(t.uid, me.uid);
            }
            return new Reply(null, "已加入黑名单");
        });
        r("user/removeBlacklist", false, c -> {
            rel(blocks, c.me().uid).remove(c.lngReq("uid"));
            return new Reply(null, "已移出黑名单");
        });
        r("user/works", false, c -> {
            long uid = c.lng("uid", 0);
            User owner = uid == 0 ? c.me() : activeUser(uid);
            User v = c.viewer();
            boolean self = v != null && v.uid == owner.uid;
            return pageDesc(articles.descendingMap().values(), a -> a.id, c.last(), c.limit(PAGE),
                    a -> a.uid == owner.uid && !a.deleted && (self || a.status == 1), a -> article(a, v, c.base));
        });

        // --- feed and articles
        r("home/feed", false, c -> {
            String ch = c.opt("channel", "").trim();
            User v = c.viewer();
            long last = c.last();
            Predicate<Article> p;
            if (ch.equals("follow")) {
                User me = c.me();
                p = a -> isFollowing(me.uid, a.uid);
                if (last == 0) for (Article a : articles.values())
                    if (isFollowing(me.uid, a.uid) && isPublic(a)) me.followSeen = Math.max(me.followSeen, a.id);
            } else if (ch.equals("reco")) {
                Set<String> closed = prefs(c).closed;
                p = a -> !closed.contains(a.category);
            } else p = a -> true; // "publish" and "": everything, newest first
            Predicate<Article> q = p;
            return pageDesc(articles.descendingMap().values(), a -> a.id, last, c.limit(PAGE),
                    a -> isPublic(a) && (v == null || !blocked(v.uid, a.uid)) && q.test(a), a -> article(a, v, c.base));
        });
        r("home/redDot", false, c -> {
            User v = c.viewer();
            boolean has = false;
            if (v != null) for (Article a : articles.tailMap(v.followSeen, false).values())
                if (isPublic(a) && isFollowing(v.uid, a.uid)) { has = true; break; }
            return m("follow_has_new", has);
        });
        r("home/viewBatchReport", false, c -> {
            int n = 0;
            for (String code : viewedCodes(c.opt("contents", ""))) {
                Article a = byCode.get(code);
                if (a != null && !a.deleted) { a.views++; n++; }
            }
            return new Reply(m("count", n), "ok");
        });
        r("home/setPushToken", false, c -> {
            String t = c.str("push_token").trim();
            c.s.pushToken = t;
            User v = c.viewer();
            if (v != null) v.pushToken = t;
            return new Reply(null, "ok");
        });
        r("content/saveByUgc", false, c -> {
            User me = c.me();
            String desc = c.opt("description", "").trim();
            if (desc.length() > 1000) throw new ApiError(CODE_BAD_PARAM, "描述不能超过 1000 个字");
            List<Media> media = parseMedia(c.opt("pictures", ""));
            if (media.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "请至少上传一张图片");
            if (media.size() > 9) throw new ApiError(CODE_BAD_PARAM, "最多只能发布 9 张图片");
            String cat = c.opt("category", ""); // optional; an unknown or missing one stays uncategorised
            Article a = createArticle(me, desc, c.opt("content_source", "1"), media,
                    categories.stream().anyMatch(x -> x[1].equals(cat)) ? cat : "", now());
            return new Reply(article(a, me, c.base), "发布成功");
        });
        r("content/detail", false, c -> article(visibleById(c.lngReq("content_id"), c.viewer()), c.viewer(), c.base));
        r("content/like", false, c -> {
            User me = c.me();
            Article a = visible(c.str("content_code"), me);
            if (a.likes.add(me.uid) && a.uid != me.uid)
                message("like", a.uid, me.uid, a.id, 0, null, "赞了你的作品", null);
            return new Reply(null, "点赞成功");
        });
        r("content/cancelLike", false, c -> {
            User me = c.me();
            Article a = visible(c.str("content_code"), me);
            if (a.likes.remove(me.uid)) dropLikeMsg(me.uid, a.id, 0);
            return new Reply(null, "已取消点赞");
        });
        r("content/share", false, c -> {
            Article a = visible(c.str("content_code"), c.viewer());
            String scene = c.opt("scene", "").trim();
            if (scene.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "缺少分享场景");
            a.shares++;
            return new Reply(m("shares", a.shares), "分享成功");
        });
        r("content/delete", false, c -> {
            User me = c.me();
            Article a = byCode.get(c.str("content_code"));
            if (a == null || a.deleted) throw new ApiError(CODE_NOT_FOUND, "作品不存在或已删除");
            if (a.uid != me.uid) throw new ApiError(CODE_FORBIDDEN, "只能删除自己的作品");
            a.deleted = true;
            return new Reply(null, "删除成功");
        });
        r("content/consumeWindowInfo", false, c -> {
            User me = c.me();
            String type = c.str("type").trim();
            int[] cfg = CONSUME.get(type);
            if (cfg == null) throw new ApiError(CODE_BAD_PARAM, "未知的消费类型: " + type);
            boolean vip = isVip(me);
            return m("coin_balance", me.coins, "consume_coin_num", vip ? 0 : cfg[0], "free_num", freeLeft(me, type), "is_vip", vip);
        });
        r("content/translate", false, c -> {
            User me = c.me();
            String type = c.str("translate_type").trim(), id = c.str("type_id").trim();
            String text;
            switch (type) {
                case "content" -> text = visible(id, me).desc;
                case "comment" -> text = liveComment(parseId(id)).content;
                case "signature" -> text = activeUser(parseId(id)).signature;
                default -> throw new ApiError(CODE_BAD_PARAM, "未知的翻译类型: " + type);
            }
            if (text == null || text.isBlank()) throw new ApiError(CODE_ERROR, "没有可翻译的内容");
            int[] ch = charge(me, "translation", "翻译");
            return m("coin_balance", me.coins, "consume_coin_num", ch[0], "free_num", ch[1], "is_translated", true,
                    "translated_content", text);
        });
        r("content/downloadComplete", false, c -> {
            User me = c.me();
            Article a = visible(c.str("content_code"), me);
            String t = c.opt("download_type", "image").trim();
            if (!t.equals("image") && !t.equals("video")) throw new ApiError(CODE_BAD_PARAM, "未知的下载类型: " + t);
            int num = (int) Math.max(1, c.lng("download_num", 1));
            int[] ch = charge(me, "download_" + t, t.equals("image") ? "下载图片" : "下载视频");
            a.downloads += num;
            return m("consume_coin_num", ch[0], "free_num", ch[1]);
        });

        // --- comments
        r("comment/getList", false, c -> {
            User v = c.viewer();
            Article a = visible(c.str("content_code"), v);
            long last = c.last(), first = c.lng("first_comment_id", 0);
            int limit = c.limit(PAGE);
            Comment pinned = null, pinnedReply = null;
            if (first > 0) {
                Comment fc = comments.get(first);
                if (fc != null && !fc.deleted && fc.articleId == a.id) {
                    pinned = fc.level == 1 ? fc : comments.get(fc.levelOnePid);
                    if (fc.level > 1) pinnedReply = fc;
                    if (pinned != null && pinned.deleted) pinned = null;
                }
            }
            List<Object> out = new ArrayList<>();
            long lastId = Long.MAX_VALUE;
            if (pinned != null && last == 0) out.add(comment(pinned, v, c.base, true, pinnedReply));
            for (Comment x : comments.descendingMap().values()) {
                if (out.size() >= limit) break;
                if (x.articleId != a.id || x.level != 1 || x.deleted || (pinned != null && x.id == pinned.id)) continue;
                if (last > 0 && x.id >= last) continue;
                if (v != null && blocked(v.uid, x.uid)) continue;
                out.add(comment(x, v, c.base, true, null));
                lastId = x.id;
            }
            if (out.isEmpty()) lastId = last;
            return page(out, lastId);
        });
        r("comment/getReplyList", false, c -> {
            User v = c.viewer();
            Article a = visible(c.str("content_code"), v);
            Comment top = liveComment(c.lngReq("level_one_pid"));
            if (top.articleId != a.id) throw new ApiError(CODE_NOT_FOUND, "评论不存在");
            long last = c.last();
            return pageAsc(replies(top.id), x -> x.id, last, c.limit(10),
                    x -> v == null || !blocked(v.uid, x.uid), x -> comment(x, v, c.base, false, null));
        });
        r("comment/addComment", false, c -> {
            User me = c.me();
            Article a = visible(c.str("content_code"), me);
            String text = c.str("content").trim();
            if (text.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "评论内容不能为空");
            if (text.length() > 500) throw new ApiError(CODE_BAD_PARAM, "评论不能超过 500 个字");
            if (blocked(a.uid, me.uid)) throw new ApiError(CODE_FORBIDDEN, "对方已将你拉黑，无法评论");
            long pid = c.lng("pid", 0);
            Comment parent = null;
            if (pid > 0) {
                parent = comments.get(pid);
                if (parent == null || parent.deleted || parent.articleId != a.id)
                    throw new ApiError(CODE_NOT_FOUND, "回复的评论不存在或已删除");
            }
            Comment k = addComment(a, me, parent, text, now());
            return new Reply(comment(k, me, c.base, k.level == 1, null), "评论成功");
        });
        r("comment/like", false, c -> {
            User me = c.me();
            Comment k = liveComment(parseId(c.str("id")));
            if (k.likes.add(me.uid) && k.uid != me.uid)
                message("like", k.uid, me.uid, k.articleId, k.id, null, k.content, null);
            return new Reply(null, "点赞成功");
        });
        r("comment/cancelLike", false, c -> {
            User me = c.me();
            Comment k = liveComment(parseId(c.str("id")));
            if (k.likes.remove(me.uid)) dropLikeMsg(me.uid, k.articleId, k.id);
            return new Reply(null, "已取消点赞");
        });
        r("comment/delete", false, c -> {
            User me = c.me();
            Comment k = liveComment(parseId(c.str("id")));
            Article a = articles.get(k.articleId);
            if (k.uid != me.uid && (a == null || a.uid != me.uid)) throw new ApiError(CODE_FORBIDDEN, "只能删除自己的评论");
            deleteComment(k);
            return new Reply(null, "删除成功");
        });

        // --- search
        r("search/user", false, c -> {
            String kw = c.opt("keyword", "").trim().toLowerCase(Locale.ROOT);
            long last = c.last();
            User v = c.viewer();
            if (kw.isEmpty()) return page(List.of(), last);
            if (last == 0) remember(c, c.f.get("keyword").trim());
            return pageAsc(users.values(), u -> u.uid, last, PAGE,
                    u -> !u.removed && (u.nickname.toLowerCase(Locale.ROOT).contains(kw)
                            || u.username.toLowerCase(Locale.ROOT).contains(kw) || String.valueOf(u.uid).equals(kw))
                            && (v == null || !blocked(v.uid, u.uid)),
                    u -> m("avatar", c.abs(u.avatar), "is_follow", v != null && isFollowing(v.uid, u.uid),
                            "nickname", u.nickname, "uid", u.uid, "fans", activeCount(fans, u.uid),
                            "works", worksCount(u.uid), "city", u.city));
        });
        r("search/content", false, c -> {
            String kw = c.opt("keyword", "").trim().toLowerCase(Locale.ROOT);
            long last = c.last();
            User v = c.viewer();
            if (kw.isEmpty()) return page(List.of(), last);
            if (last == 0) remember(c, c.f.get("keyword").trim());
            return pageDesc(articles.descendingMap().values(), a -> a.id, last, PAGE,
                    a -> isPublic(a) && (v == null || !blocked(v.uid, a.uid)) && (a.desc.toLowerCase(Locale.ROOT).contains(kw)
                            || users.get(a.uid).nickname.toLowerCase(Locale.ROOT).contains(kw)),
                    a -> m("content_id", a.id, "cover", cover(a, c.base), "create_date", DATE.format(Instant.ofEpochMilli(a.createdAt)),
                            "created_at", DATETIME.format(Instant.ofEpochMilli(a.createdAt)), "description", a.desc,
                            "is_like", v != null && a.likes.contains(v.uid), "likes", a.likes.size(), "uid", a.uid,
                            "content_code", a.code));
        });
        r("search/history", false, c -> page(new ArrayList<>(prefs(c).history), 0));
        r("search/deleteHistory", false, c -> {
            String kw = c.opt("keyword", "").trim();
            if (kw.isEmpty()) prefs(c).history.clear();
            else prefs(c).history.remove(kw);
            return new Reply(null, "已删除");
        });

        // --- stars, regions, interest categories
        r("star/regionList", false, c -> page(regions.stream().map(x -> (Object) m("name", x[0], "sign", x[1])).toList(), 0));
        r("star/recoList", false, c -> {
            User v = c.viewer();
            List<Object> out = new ArrayList<>();
            for (User u : users.values())
                if (isStar(u) && (v == null || (!isFollowing(v.uid, u.uid) && !blocked(v.uid, u.uid))) && out.size() < 10)
                    out.add(star(u, v, c.base));
            return page(out, 0);
        });
        r("star/starList", false, c -> {
            String sign = c.opt("sign", "").trim();
            User v = c.viewer();
            return pageAsc(users.values(), u -> u.uid, c.last(), c.limit(PAGE),
                    u -> isStar(u) && (sign.isEmpty() || sign.equals("all") || sign.equals(u.region)),
                    u -> star(u, v, c.base));
        });
        r("reco/categroy", false, c -> {
            Set<String> closed = prefs(c).closed;
            return page(categories.stream().map(x -> (Object) m("is_open", closed.contains(x[1]) ? 0 : 1, "name", x[0],
                    "sign", x[1])).toList(), 0);
        });
        r("reco/setCategroy", false, c -> {
            Set<String> want = new LinkedHashSet<>();
            for (String s : c.str("close_sign").split(",")) {
                String t = s.trim();
                if (t.isEmpty()) continue;
                if (categories.stream().noneMatch(x -> x[1].equals(t))) throw new ApiError(CODE_BAD_PARAM, "未知的频道: " + t);
                want.add(t);
            }
            Set<String> closed = prefs(c).closed;
            closed.clear();
            closed.addAll(want);
            return new Reply(null, "设置成功");
        });

        // --- messages
        r("msg/getLikeList", false, c -> msgList(c, "like"));
        r("msg/getCommentList", false, c -> msgList(c, "comment"));
        r("msg/getNotifyList", false, c -> msgList(c, "notify"));
        r("msg/countMsg", false, c -> msgCount(c.me()));
        r("msg/countUnreadMsg", false, c -> msgCount(c.me()));

        // --- settings
        r("setting/pushNotify", false, c -> {
            User me = c.me();
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, String> e : me.push.entrySet())
                l.add(m("key", e.getKey(), "title", PUSH_TITLES.get(e.getKey()), "value", e.getValue()));
            return page(l, 0);
        });
        r("setting/setPushNotify", false, c -> {
            User me = c.me();
            String k = c.str("key").trim(), v = c.str("value").trim();
            if (!me.push.containsKey(k)) throw new ApiError(CODE_BAD_PARAM, "未知的推送设置: " + k);
            if (!v.equals("0") && !v.equals("1")) throw new ApiError(CODE_BAD_PARAM, "推送设置值只能是 0 或 1");
            me.push.put(k, v);
            return new Reply(null, "设置成功");
        });
        r("setting/privateMsgNotify", false, c -> page(List.of(m("key", "dnd_switch", "title", "私信消息免打扰",
                "value", c.me().dnd)), 0));
        r("setting/setPrivateMsgNotify", false, c -> {
            User me = c.me();
            String k = c.str("key").trim();
            switch (k) {
                case "0", "1" -> me.dnd = k;
                case "dnd_switch" -> me.dnd = c.opt("value", me.dnd.equals("1") ? "0" : "1").equals("1") ? "1" : "0";
                default -> throw new ApiError(CODE_BAD_PARAM, "未知的设置: " + k);
            }
            return new Reply(null, "设置成功");
        });

        // --- feedback, reports, inclusion
        r("feedback/add", false, c -> {
            String text = c.str("content").trim();
            if (text.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "请填写反馈内容");
            if (text.length() > 2000) throw new ApiError(CODE_BAD_PARAM, "反馈内容不能超过 2000 个字");
            List<String> pics = mediaRefs(c.opt("pictures", ""), c.base);
            User v = c.viewer();
            feedbacks.add(m("id", ++seqMisc, "uid", v == null ? 0L : v.uid, "device_id", c.s.deviceId, "content", text,
                    "pictures", pics, "created_at", now()));
            if (v != null) message("notify", v.uid, 0, 0, 0, "反馈已收到", "感谢你的反馈，我们会尽快处理。", null);
            return new Reply(null, "提交成功");
        });
        r("report/add", false, c -> {
            User me = c.me();
            String type = c.str("type").trim(), id = c.str("type_id").trim();
            switch (type) {
                case "user" -> { if (activeUser(parseId(id)).uid == me.uid) throw new ApiError(CODE_ERROR, "不能举报自己"); }
                case "comment" -> liveComment(parseId(id));
                case "content" -> visible(id, me);
                default -> throw new ApiError(CODE_BAD_PARAM, "未知的举报类型: " + type);
            }
            String reason = c.opt("content", "").trim(), desc = c.opt("description", "").trim();
            if (reason.isEmpty() && desc.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "请选择举报原因");
            reports.add(m("id", ++seqMisc, "uid", me.uid, "type", type, "type_id", id, "content", reason,
                    "description", desc, "pictures", mediaRefs(c.opt("pictures", ""), c.base), "created_at", now()));
            message("notify", me.uid, 0, 0, 0, "举报已受理", "我们已收到你的举报，会尽快核实处理。", null);
            return new Reply(null, "举报成功");
        });
        r("report/inclusion", false, c -> {
            User me = c.me();
            String text = c.str("content").trim();
            if (text.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "请填写申请收录的内容");
            inclusions.add(m("id", ++seqMisc, "uid", me.uid, "content", text, "created_at", now()));
            return new Reply(null, "申请已提交");
        });

        // --- uploads
        r("sts/getUploadTempKeys", false, c -> {
            User v = c.viewer();
            Upload u = new Upload();
            u.token = "ust_" + hex(20);
            u.path = "upload/" + (v == null ? "anon" : String.valueOf(v.uid)) + "/";
            u.start = now();
            u.exp = u.start + UPLOAD_TTL;
            u.uid = v == null ? 0 : v.uid;
            uploads.put(u.token, u);
            return m("allowUploadPath", u.path, "expiredTime", u.exp / 1000, "sessionToken", u.token,
                    "startTime", u.start / 1000, "tmpSecretId", "tmpid_" + hex(8), "tmpSecretKey", hex(16),
                    "uploadUrl", c.base + "store/" + u.path, "type", c.opt("type", "image"));
        });

        // --- coins, VIP, orders, rewards
        r("coin/pageInfo", false, c -> {
            User me = c.me();
            return m("user_info", userInfo(me, me, c.base), "coin_amount", me.coins, "packages", coinPackages(),
                    "free_desc", "每天可免费翻译 3 次、免费下载图片 2 次、免费下载视频 1 次",
                    "consume_desc", "超出免费次数后：翻译 2 金币/次，下载图片 5 金币/次，下载视频 10 金币/次",
                    "agreement", c.base + "web/agreement/coin", "payment_channels", channels());
        });
        r("vip/pageInfo", false, c -> {
            User me = c.me();
            return m("user_info", userInfo(me, me, c.base), "vip_info", vipInfo(me), "vip_packages", vipPackages(),
                    "vip_rights", List.of(
                            m("desc", "翻译不消耗金币", "icon", c.base + "store/seed/icon_translate.png", "title", "免费翻译"),
                            m("desc", "下载图片和视频不消耗金币", "icon", c.base + "store/seed/icon_download.png", "title", "免费下载"),
                            m("desc", "专属会员标识", "icon", c.base + "store/seed/icon_badge.png", "title", "会员标识")),
                    "payment_channels", channels(), "vip_agreement", c.base + "web/agreement/vip");
        });
        r("order/createOrder", false, c -> {
            User me = c.me();
            String channel = c.str("channel").trim();
            if (!CHANNELS.contains(channel)) throw new ApiError(CODE_BAD_PARAM, "不支持的支付方式: " + channel);
            long pid = parseId(c.str("product_id"));
            Map<String, Object> prod = product(pid);
            if (prod == null) throw new ApiError(CODE_NOT_FOUND, "商品不存在");
            Order o = new Order();
            o.tradeNo = "T" + TRADE.format(Instant.now()) + String.format("%04d", ++seqOrder);
            o.uid = me.uid;
            o.productId = pid;
            o.channel = channel;
            o.kind = (String) prod.get("kind");
            o.subject = (String) prod.get("name");
            o.amount = (Double) prod.get("price");
            o.at = now();
            orders.put(o.tradeNo, o);
            // The payment fields are fixed values signed with SIGN_KEY, not an order from a
            // payment provider. Nothing in this server ever moves an order out of "wait", so
            // queryOrder always answers "wait" and vipRecord lists none of these orders.
            Map<String, String> pay = new TreeMap<>(Map.of("appid", "wx0000000000000000", "noncestr", hex(16),
                    "package", "Sign=WXPay", "partnerid", "1900000000", "prepayid", "wx" + o.tradeNo,
                    "timestamp", String.valueOf(o.at / 1000)));
            pay.put("sign", sign(pay));
            return m("amount", o.amount, "channel", channel, "pay_info", pay, "trade_no", o.tradeNo);
        });
        r("order/queryOrder", false, c -> {
            User me = c.me();
            Order o = orders.get(c.str("trade_no").trim());
            if (o == null || o.uid != me.uid) throw new ApiError(CODE_NOT_FOUND, "订单不存在");
            return m("status", o.status, "trade_no", o.tradeNo);
        });
        r("order/vipRecord", false, c -> {
            User me = c.me();
            List<Order> paid = orders.values().stream()
                    .filter(o -> o.uid == me.uid && o.kind.equals("vip") && !o.status.equals("wait") && !o.status.equals("closed"))
                    .collect(Collectors.toList());
            Collections.reverse(paid);
            return pageDesc(paid, o -> o.at, c.last(), c.limit(PAGE), o -> true,
                    o -> m("id", o.at, "order_type", 1, "pay_time", DATETIME.format(Instant.ofEpochMilli(o.at)),
                            "source_type", o.channel, "subject", o.subject, "trade_no", o.tradeNo));
        });
        r("coin/transferRecord", false, c -> {
            User me = c.me();
            return pageDesc(coinRecs.descendingMap().values(), x -> x.id, c.last(), c.limit(PAGE), x -> x.uid == me.uid,
                    x -> m("amount", x.amount, "created_at", DATETIME.format(Instant.ofEpochMilli(x.at)), "id", x.id,
                            "remarks", x.remarks, "sub_type", x.subType, "sub_type_str", x.subTypeStr, "type", x.type,
                            "uid", x.uid));
        });
        r("ad/getRewardInfo", false, c -> rewardInfo(c.me()));
        r("ad/sendReward", false, c -> {
            User me = c.me();
            // No ad network confirms the reward. Any trans_id this user has not sent before
            // counts, up to REWARD_TOTAL a day.
            String trans = c.str("trans_id").trim(), source = c.str("source").trim();
            if (trans.isEmpty() || source.isEmpty()) throw new ApiError(CODE_BAD_PARAM, "奖励参数错误");
            if (!rewardTrans.add(me.uid + "|" + trans)) throw new ApiError(CODE_ERROR, "该奖励已领取");
            String key = me.uid + "|reward|" + LocalDate.now(TZ);
            int got = daily.getOrDefault(key, 0);
            if (got >= REWARD_TOTAL) throw new ApiError(CODE_LIMIT, "今日奖励已领完，明天再来吧");
            daily.put(key, got + 1);
            credit(me, REWARD_COIN, "credit", "ad_reward", "看广告得金币", "观看广告奖励（" + source + "）");
            return new Reply(rewardInfo(me), "获得 " + REWARD_COIN + " 金币");
        });
    }

    // ------------------------------------------------------------------ behaviour helpers

    static final Map<String, String> PUSH_TITLES = new LinkedHashMap<>();
    static final List<String> CHANNELS = List.of("wx_app", "wx_h5", "ali_pay", "ali_webpage");

    static {
        PUSH_TITLES.put("push_comment", "评论");
        PUSH_TITLES.put("push_like", "点赞");
        PUSH_TITLES.put("push_follow", "新增关注");
        PUSH_TITLES.put("push_at", "@我的");
    }

    User createUser(String nickname, String phone, String openid, long at) {
        User u = new User();
        u.uid = ++seqUser;
        u.nickname = nickname;
        u.phone = phone;
        u.openid = openid;
        u.createdAt = at;
        u.imToken = "im_" + hex(16);
        u.avatar = "store/avatar/" + u.uid + ".png";
        int rgb = Color.palette((int) (u.uid * 7));
        putPng("avatar/" + u.uid + ".png", 96, 96, rgb, at);
        for (String k : PUSH_TITLES.keySet()) u.push.put(k, "1");
        users.put(u.uid, u);
        credit(u, NEW_USER_COINS, "credit", "register_gift", "新用户礼包", "注册赠送");
        message("notify", u.uid, 0, 0, 0, "欢迎加入", "欢迎来到这里！发布你的第一张照片吧。使用前请阅读用户协议。",
                "web/agreement/user", at);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (!u.removed && phone != null && phone.trim().equals(u.phone)) return u;
        return null;
    }

    User userByOpenid(String oid) {
        for (User u : users.values()) if (!u.removed && oid.equals(u.openid)) return u;
        return null;
    }

    User activeUser(long uid) {
        User u = users.get(uid);
        if (u == null || u.removed) throw new ApiError(CODE_NOT_FOUND, "用户不存在或已注销");
        return u;
    }

    /**
     * With WeChat, an auth code is exchanged through WeChat's servers and works only once. Here
     * the openid is a hash of the code, so the same code reaches the same account every time, and
     * uidByWechatCode can find it again.
     */
    static String wechatId(String code) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("wechat:" + code.trim()).getBytes(StandardCharsets.UTF_8));
            return "wx_" + toHex(d).substring(0, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String phone(String raw) {
        String p = raw.replaceAll("[\\s-]", "");
        if (!p.matches("\\+?\\d{6,15}")) throw new ApiError(CODE_BAD_PARAM, "手机号格式不正确");
        return p;
    }

    void checkSms(String phone, String code, String... types) {
        Sms x = null;
        String key = null;
        for (String t : types) {
            Sms y = sms.get(phone + "|" + t);
            if (y != null && (x == null || y.at > x.at)) { x = y; key = phone + "|" + t; }
        }
        if (x == null) throw new ApiError(CODE_BAD_SMS_CODE, "请先获取验证码");
        if (now() - x.at > SMS_TTL) { sms.remove(key); throw new ApiError(CODE_BAD_SMS_CODE, "验证码已过期，请重新获取"); }
        if (!x.code.equals(code.trim())) {
            if (++x.tries >= 5) { sms.remove(key); throw new ApiError(CODE_BAD_SMS_CODE, "验证码错误次数过多，请重新获取"); }
            throw new ApiError(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
        }
        sms.remove(key);
    }

    void bindPhone(User me, String phone) {
        User owner = userByPhone(phone);
        if (owner != null && owner.uid != me.uid) throw new ApiError(CODE_ERROR, "该手机号已绑定其他账号");
        me.phone = phone;
    }

    void removeUser(User u) {
        u.removed = true;
        u.phone = null;
        u.openid = null;
        u.coins = 0;
        for (Article a : articles.values()) if (a.uid == u.uid) a.deleted = true;
        for (Comment k : comments.values()) if (k.uid == u.uid && !k.deleted) deleteComment(k);
        for (Long o : new ArrayList<>(rel(following, u.uid).keySet())) unfollow(u.uid, o);
        for (Long o : new ArrayList<>(rel(fans, u.uid).keySet())) unfollow(o, u.uid);
        blocks.remove(u.uid);
        for (Map<Long, Long> b : blocks.values()) b.remove(u.uid);
        for (Tok t : byAccess.values()) if (t.s.uid == u.uid) t.s.uid = 0; // their sessions go on anonymous
    }

    static Map<Long, Long> rel(Map<Long, Map<Long, Long>> r, long uid) { return r.computeIfAbsent(uid, k -> new LinkedHashMap<>()); }

    boolean isFollowing(long a, long b) { Map<Long, Long> x = following.get(a); return x != null && x.containsKey(b); }

    boolean blocked(long by, long who) { Map<Long, Long> x = blocks.get(by); return x != null && x.containsKey(who); }

    void follow(User a, User b) {
        if (isFollowing(a.uid, b.uid)) return;
        long seq = ++seqRel;
        rel(following, a.uid).put(b.uid, seq);
        rel(fans, b.uid).put(a.uid, seq);
        message("notify", b.uid, a.uid, 0, 0, "新增关注", a.nickname + " 关注了你", null);
    }

    void unfollow(long a, long b) {
        rel(following, a).remove(b);
        rel(fans, b).remove(a);
    }

    int activeCount(Map<Long, Map<Long, Long>> r, long uid) {
        int n = 0;
        for (Long o : rel(r, uid).keySet()) { User u = users.get(o); if (u != null && !u.removed) n++; }
        return n;
    }

    int worksCount(long uid) {
        int n = 0;
        for (Article a : articles.values()) if (a.uid == uid && isPublic(a)) n++;
        return n;
    }

    Object relList(Ctx c, Map<Long, Map<Long, Long>> r, long uid) {
        User owner = uid == 0 ? c.me() : activeUser(uid);
        User v = c.viewer();
        List<Map.Entry<Long, Long>> es = new ArrayList<>(rel(r, owner.uid).entrySet());
        es.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        return pageDesc(es, Map.Entry::getValue, c.last(), c.limit(PAGE), e -> {
            User u = users.get(e.getKey());
            return u != null && !u.removed;
        }, e -> userInfo(users.get(e.getKey()), v, c.base));
    }

    boolean isStar(User u) { return !u.removed && u.role.equals("star"); }

    Map<String, Object> star(User u, User v, String base) {
        boolean f = v != null && isFollowing(v.uid, u.uid);
        return m("uid", u.uid, "nickname", u.nickname, "avatar", abs(base, u.avatar), "username", u.username,
                "isFollow", f, "is_follow", f, "region", u.region);
    }

    boolean isVip(User u) { return u.vipEnd > now(); }

    Map<String, Object> vipInfo(User u) {
        boolean vip = isVip(u);
        return m("end_time", (int) (u.vipEnd / 1000), "expired_date", u.vipEnd > 0 ? DATE.format(Instant.ofEpochMilli(u.vipEnd)) : null,
                "start_time", (int) (u.vipStart / 1000), "status", vip ? 1 : 0, "title", vip ? "会员" : "未开通会员",
                "type", vip ? "vip" : "none", "uid", (int) u.uid);
    }

    Map<String, Object> userInfo(User u, User v, String base) {
        boolean self = v != null && v.uid == u.uid;
        return m("age", u.age, "avatar", abs(base, u.avatar), "city", u.city, "fans_number", activeCount(fans, u.uid),
                "follow_number", activeCount(following, u.uid), "gender", u.gender, "nickname", u.nickname,
                "signature", u.signature, "uid", u.uid,
                "is_mutual_follow", v != null && isFollowing(v.uid, u.uid) && isFollowing(u.uid, v.uid),
                "phone_number", self ? u.phone : null, "is_black", v != null && blocked(v.uid, u.uid),
                "is_follow", v != null && isFollowing(v.uid, u.uid), "feedCount", worksCount(u.uid),
                "vip_info", vipInfo(u), "coin_amount", self ? u.coins : 0L, "is_bind_wechat", self && u.openid != null,
                "role", u.role);
    }

    Map<String, Object> brief(User u, User v, String base) {
        return m("avatar", abs(base, u.avatar), "is_follow", v != null && isFollowing(v.uid, u.uid),
                "nickname", u.nickname, "uid", u.uid, "role", u.role);
    }

    boolean isPublic(Article a) {
        if (a.deleted || a.status != 1) return false;
        User u = users.get(a.uid);
        return u != null && !u.removed;
    }

    Article visible(String code, User v) {
        Article a = byCode.get(code == null ? "" : code.trim());
        if (a == null && code != null && code.trim().matches("\\d+")) a = articles.get(Long.parseLong(code.trim()));
        return checkVisible(a, v);
    }

    Article visibleById(long id, User v) { return checkVisible(articles.get(id), v); }

    Article checkVisible(Article a, User v) {
        if (a == null || a.deleted || !(isPublic(a) || (v != null && v.uid == a.uid)))
            throw new ApiError(CODE_NOT_FOUND, "作品不存在或已删除");
        return a;
    }

    String cover(Article a, String base) {
        if (!a.pics.isEmpty()) return abs(base, a.pics.get(0).ref);
        return "";
    }

    Map<String, Object> article(Article a, User v, String base) {
        List<Object> atlas = new ArrayList<>(), video = new ArrayList<>();
        for (Media p : a.pics) atlas.add(m("picUrl", abs(base, p.ref), "picId", p.id, "width", p.w, "height", p.h));
        for (Media p : a.videos) video.add(m("videoUrl", abs(base, p.ref), "videoId", p.id));
        return m("atlas", atlas, "video", video, "comments", a.comments, "content_code", a.code, "cover", cover(a, base),
                "description", a.desc, "is_like", v != null && a.likes.contains(v.uid), "likes", a.likes.size(),
                "shares", a.shares, "show_type", a.videos.isEmpty() ? "image" : "video", "uid", a.uid,
                "user_info", brief(users.get(a.uid), v, base), "views", a.views, "status", a.status,
                "audit_reason", a.status == 1 ? "" : "内容审核中", "create_date", DATE.format(Instant.ofEpochMilli(a.createdAt)),
                "location", a.location, "feedImagesCount", a.pics.size(), "commentId", null,
                "share_url", base + "web/share/" + a.code, "content_id", a.id, "category", a.category);
    }

    Map<String, Object> articleSnapshot(Article a) {
        return m("id", a.id, "content_code", a.code, "uid", a.uid, "description", a.desc, "source", a.source,
                "pictures", a.pics.stream().map(p -> p.ref).toList(), "videos", a.videos.stream().map(p -> p.ref).toList(),
                "category", a.category, "likes", a.likes.size(), "comments", a.comments, "views", a.views,
                "shares", a.shares, "downloads", a.downloads, "status", a.status, "deleted", a.deleted);
    }

    Article createArticle(User u, String desc, String source, List<Media> media, String category, long at) {
        Article a = new Article();
        a.id = ++seqArticle;
        a.code = "c" + Long.toString(a.id * 7919 + 1_000_003L, 36);
        a.uid = u.uid;
        a.desc = desc;
        a.source = source;
        a.category = category;
        a.location = u.city;
        a.createdAt = at;
        for (Media x : media) {
            x.id = ++seqMedia;
            (x.video ? a.videos : a.pics).add(x);
        }
        articles.put(a.id, a);
        byCode.put(a.code, a);
        return a;
    }

    List<Media> parseMedia(String raw) {
        raw = raw.trim();
        List<Media> out = new ArrayList<>();
        if (raw.isEmpty()) return out;
        List<Object> items = new ArrayList<>();
        if (raw.startsWith("[") || raw.startsWith("{")) {
            Object j;
            try {
                j = Json.parse(raw);
            } catch (RuntimeException e) {
                throw new ApiError(CODE_BAD_PARAM, "pictures 不是有效的 JSON");
            }
            if (j instanceof List<?> l) items.addAll(l);
            else items.add(j);
        } else for (String p : raw.split(",")) if (!p.isBlank()) items.add(p.trim());
        for (Object it : items) {
            String url = null;
            int w = 0, h = 0;
            if (it instanceof String str) url = str;
            else if (it instanceof Map<?, ?> mm) {
                for (String k : new String[]{"pic_url", "picUrl", "url", "video_url", "videoUrl"})
                    if (mm.get(k) instanceof String sv && !sv.isBlank()) { url = sv; break; }
                w = mm.get("width") instanceof Number n ? n.intValue() : 0;
                h = mm.get("height") instanceof Number n2 ? n2.intValue() : 0;
            }
            if (url == null || url.isBlank()) throw new ApiError(CODE_BAD_PARAM, "图片地址无效");
            Media x = new Media();
            x.ref = mediaRef(url);
            x.video = url.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|mov|m4v|3gp|webm)([?#].*)?$");
            if (x.ref.startsWith("store/") && !x.video) {
                int[] d = imageSize(x.ref.substring(6));
                if (d[0] > 0) { w = d[0]; h = d[1]; }
            }
            x.w = w;
            x.h = h;
            out.add(x);
        }
        return out;
    }

    List<String> mediaRefs(String raw, String base) {
        return parseMedia(raw).stream().map(x -> abs(base, x.ref)).toList();
    }

    /** Our own store URLs (any host) become "store/<key>" so they render with each request's host. */
    String mediaRef(String url) {
        url = url.trim();
        String key;
        Matcher mt = STORE_URL.matcher(url);
        if (mt.matches()) key = mt.group(1);
        else if (url.startsWith("/store/")) key = url.substring(7);
        else if (url.startsWith("store/")) key = url.substring(6);
        else if (url.startsWith("upload/")) key = url;
        else if (url.matches("^https?://\\S+$")) return url;
        else throw new ApiError(CODE_BAD_PARAM, "文件地址无效: " + url);
        key = key.replaceAll("[?#].*$", "");
        if (!store.containsKey(key)) throw new ApiError(CODE_BAD_PARAM, "文件不存在，请先上传: " + key);
        return "store/" + key;
    }

    int[] imageSize(String key) {
        Stored s = store.get(key);
        if (s == null) return new int[]{0, 0};
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(s.data));
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    static List<String> viewedCodes(String raw) {
        raw = raw.trim();
        List<String> out = new ArrayList<>();
        if (raw.isEmpty()) return out;
        if (raw.startsWith("[") || raw.startsWith("{")) {
            try {
                Object j = Json.parse(raw);
                for (Object it : j instanceof List<?> l ? l : List.of(j)) {
                    if (it instanceof String s) out.add(s);
                    else if (it instanceof Map<?, ?> mm) {
                        Object code = mm.containsKey("content_code") ? mm.get("content_code") : mm.get("contentCode");
                        if (code != null) out.add(String.valueOf(code));
                    }
                }
                return out;
            } catch (RuntimeException e) {
                // fall through to the plain list form
            }
        }
        for (String p : raw.split("[,;\\s]+")) {
            String t = p.contains(":") ? p.substring(0, p.indexOf(':')) : p;
            if (!t.isBlank()) out.add(t.trim());
        }
        return out;
    }

    Comment liveComment(long id) {
        Comment k = comments.get(id);
        if (k == null || k.deleted) throw new ApiError(CODE_NOT_FOUND, "评论不存在或已删除");
        Article a = articles.get(k.articleId);
        if (a == null || a.deleted) throw new ApiError(CODE_NOT_FOUND, "作品不存在或已删除");
        return k;
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(CODE_BAD_PARAM, "ID 格式错误: " + s);
        }
    }

    List<Comment> replies(long topId) {
        List<Comment> l = new ArrayList<>();
        for (Comment k : comments.values()) if (k.levelOnePid == topId && k.level > 1 && !k.deleted) l.add(k);
        return l;
    }

    Comment addComment(Article a, User u, Comment parent, String text, long at) {
        Comment k = new Comment();
        k.id = ++seqComment;
        k.articleId = a.id;
        k.uid = u.uid;
        k.content = text;
        k.createdAt = at;
        if (parent == null) k.level = 1;
        else {
            k.level = 2;
            k.pid = parent.id;
            k.levelOnePid = parent.level == 1 ? parent.id : parent.levelOnePid;
            k.replyToUid = parent.uid;
        }
        comments.put(k.id, k);
        a.comments++;
        if (parent != null && parent.uid != u.uid) message("comment", parent.uid, u.uid, a.id, k.id, null, text, null, at);
        if (a.uid != u.uid && (parent == null || parent.uid != a.uid))
            message("comment", a.uid, u.uid, a.id, k.id, null, text, null, at);
        return k;
    }

    void deleteComment(Comment k) {
        Article a = articles.get(k.articleId);
        List<Comment> gone = new ArrayList<>(List.of(k));
        if (k.level == 1) gone.addAll(replies(k.id));
        for (Comment x : gone) if (!x.deleted) { x.deleted = true; if (a != null) a.comments--; }
    }

    Map<String, Object> comment(Comment k, User v, String base, boolean withReplies, Comment firstReply) {
        User u = users.get(k.uid);
        Article a = articles.get(k.articleId);
        List<Comment> rs = k.level == 1 ? replies(k.id) : List.of();
        if (v != null) rs = rs.stream().filter(x -> !blocked(v.uid, x.uid)).toList();
        List<Object> preview = null;
        if (withReplies) {
            preview = new ArrayList<>();
            List<Comment> pick = new ArrayList<>();
            if (firstReply != null) pick.add(firstReply);
            for (Comment x : rs) if (pick.size() < 2 && (firstReply == null || x.id != firstReply.id)) pick.add(x);
            for (Comment x : pick) preview.add(comment(x, v, base, false, null));
        }
        User to = k.replyToUid == 0 ? null : users.get(k.replyToUid);
        return m("id", k.id, "pid", k.pid, "levelOnePid", k.levelOnePid, "level", k.level, "isReply", k.level > 1,
                "avatar", abs(base, u.avatar), "nickname", u.nickname, "content", k.content,
                "isAuthor", a != null && a.uid == k.uid, "isLike", v != null && k.likes.contains(v.uid),
                "likesNum", k.likes.size(), "replyNum", rs.size(), "replyTime", ago(k.createdAt),
                "locationText", u.city, "replyList", preview, "uid", k.uid, "role", u.role,
                "replyNickname", to == null ? null : to.nickname, "replyUid", k.replyToUid);
    }

    void message(String kind, long to, long from, long articleId, long commentId, String title, String content, String link) {
        message(kind, to, from, articleId, commentId, title, content, link, now());
    }

    void message(String kind, long to, long from, long articleId, long commentId, String title, String content, String link,
                 long at) {
        Msg x = new Msg();
        x.id = ++seqMsg;
        x.kind = kind;
        x.to = to;
        x.from = from;
        x.articleId = articleId;
        x.commentId = commentId;
        x.title = title;
        x.content = content;
        x.link = link;
        x.createdAt = Math.min(at, now());
        msgs.put(x.id, x);
    }

    void dropLikeMsg(long from, long articleId, long commentId) {
        msgs.values().removeIf(x -> x.kind.equals("like") && !x.read && x.from == from && x.articleId == articleId
                && x.commentId == commentId);
    }

    boolean msgVisible(Msg x) {
        if (x.from != 0) { User f = users.get(x.from); if (f == null || f.removed) return false; }
        if (x.articleId != 0) { Article a = articles.get(x.articleId); if (a == null || a.deleted) return false; }
        if (x.commentId != 0 && x.kind.equals("comment")) { Comment k = comments.get(x.commentId); return k != null && !k.deleted; }
        return true;
    }

    Object msgList(Ctx c, String kind) {
        User me = c.me();
        long last = c.last();
        Object page = pageDesc(msgs.descendingMap().values(), x -> x.id, last, PAGE,
                x -> x.to == me.uid && x.kind.equals(kind) && msgVisible(x), x -> {
                    if (kind.equals("notify"))
                        return m("id", x.id, "content", x.content, "create_time", MINUTE.format(Instant.ofEpochMilli(x.createdAt)),
                                "link", x.link == null ? null : abs(c.base, x.link), "title", x.title);
                    User f = users.get(x.from);
                    Article a = articles.get(x.articleId);
                    return m("id", x.id, "avatar", c.abs(f.avatar), "content", x.content, "content_cover", cover(a, c.base),
                            "content_id", x.articleId, "create_time", MINUTE.format(Instant.ofEpochMilli(x.createdAt)),
                            "nickname", f.nickname, "uid", f.uid, "comment_id", x.commentId == 0 ? null : x.commentId,
                            "content_code", a.code);
                });
        if (last == 0) for (Msg x : msgs.values()) if (x.to == me.uid && x.kind.equals(kind)) x.read = true;
        return page;
    }

    Map<String, Object> msgCount(User me) {
        int[] n = new int[3];
        for (Msg x : msgs.values())
            if (x.to == me.uid && !x.read && msgVisible(x))
                n[x.kind.equals("comment") ? 0 : x.kind.equals("like") ? 1 : 2]++;
        return m("comment_msg_num", n[0], "like_msg_num", n[1], "notify_msg_num", n[2]);
    }

    Prefs prefs(Ctx c) {
        User v = c.viewer();
        return prefs.computeIfAbsent(v != null ? "u" + v.uid : "s" + c.s.id, k -> new Prefs());
    }

    void remember(Ctx c, String kw) {
        LinkedList<String> h = prefs(c).history;
        h.remove(kw);
        h.addFirst(kw);
        while (h.size() > 20) h.removeLast();
    }

    int freeLeft(User u, String kind) {
        return Math.max(0, CONSUME.get(kind)[1] - daily.getOrDefault(u.uid + "|" + kind + "|" + LocalDate.now(TZ), 0));
    }

    /** Charges one use of a consume scene: free for VIP, then free uses, then coins. Answers {coins charged, free left}. */
    int[] charge(User u, String kind, String what) {
        if (isVip(u)) return new int[]{0, freeLeft(u, kind)};
        int left = freeLeft(u, kind);
        if (left > 0) {
            daily.merge(u.uid + "|" + kind + "|" + LocalDate.now(TZ), 1, Integer::sum);
            return new int[]{0, left - 1};
        }
        int cost = CONSUME.get(kind)[0];
        if (u.coins < cost) throw new ApiError(CODE_NO_COINS, "金币不足（需要 " + cost + " 金币，余额 " + u.coins + "），请充值或观看广告领取");
        credit(u, -cost, "debit", kind, what, what + "消耗");
        return new int[]{cost, 0};
    }

    void credit(User u, long amount, String type, String subType, String subTypeStr, String remarks) {
        u.coins += amount;
        CoinRec r = new CoinRec();
        r.id = ++seqRec;
        r.uid = u.uid;
        r.at = now();
        r.amount = Math.abs(amount); // the direction is in type: credit or debit
        r.type = type;
        r.subType = subType;
        r.subTypeStr = subTypeStr;
        r.remarks = remarks;
        coinRecs.put(r.id, r);
    }

    Map<String, Object> rewardInfo(User me) {
        return m("reward_total", REWARD_TOTAL, "received_reward_num",
                daily.getOrDefault(me.uid + "|reward|" + LocalDate.now(TZ), 0), "reward_coin", REWARD_COIN);
    }

    static List<Object> channels() {
        return List.of(m("channel", "wx_app", "type", "weixin"));
    }

    static List<Object> coinPackages() {
        List<Object> l = new ArrayList<>();
        long[][] p = {{101, 60, 6}, {102, 300, 30}, {103, 680, 68}, {104, 1280, 128}};
        for (long[] x : p)
            l.add(m("apple_product_id", "coin_" + x[1], "coin_num", (int) x[1], "discount_price", x[0] == 104 ? 118.0 : (double) x[2],
                    "goods_category", "coin", "goods_id", x[0], "goods_name", x[1] + " 金币", "is_show", true,
                    "original_price", (double) x[2], "product_id", x[0]));
        return l;
    }

    static List<Object> vipPackages() {
        return List.of(
                m("expire_time", 30, "expire_type", "day", "is_show", true, "original_price", 30.0, "pay_price", 18.0,
                        "tag", "首月特惠", "title", "月度会员", "type", "month", "product_id", 201L),
                m("expire_time", 90, "expire_type", "day", "is_show", true, "original_price", 90.0, "pay_price", 48.0,
                        "tag", "", "title", "季度会员", "type", "quarter", "product_id", 202L),
                m("expire_time", 365, "expire_type", "day", "is_show", true, "original_price", 360.0, "pay_price", 168.0,
                        "tag", "超值", "title", "年度会员", "type", "year", "product_id", 203L));
    }

    static Map<String, Object> product(long id) {
        for (Object o : coinPackages()) {
            Map<?, ?> p = (Map<?, ?>) o;
            if (((Long) p.get("goods_id")) == id) return m("kind", "coin", "name", p.get("goods_name"), "price", p.get("discount_price"));
        }
        for (Object o : vipPackages()) {
            Map<?, ?> p = (Map<?, ?>) o;
            if (((Long) p.get("product_id")) == id) return m("kind", "vip", "name", p.get("title"), "price", p.get("pay_price"));
        }
        return null;
    }

    // ------------------------------------------------------------------ paging

    /** Items in the given (descending) order whose cursor is below lastId (0 = from the top); last_id = the last item's cursor. */
    static <T> Map<String, Object> pageDesc(Collection<T> items, ToLongFunction<T> cur, long lastId, int limit,
                                            Predicate<T> keep, Function<T, Object> render) {
        List<Object> out = new ArrayList<>();
        long next = lastId;
        for (T t : items) {
            if (out.size() >= limit) break;
            long k = cur.applyAsLong(t);
            if (lastId > 0 && k >= lastId) continue;
            if (!keep.test(t)) continue;
            out.add(render.apply(t));
            next = k;
        }
        return page(out, next);
    }

    /** Items in ascending order with cursor above lastId. */
    static <T> Map<String, Object> pageAsc(Collection<T> items, ToLongFunction<T> cur, long lastId, int limit,
                                           Predicate<T> keep, Function<T, Object> render) {
        List<Object> out = new ArrayList<>();
        long next = lastId;
        for (T t : items) {
            if (out.size() >= limit) break;
            long k = cur.applyAsLong(t);
            if (k <= lastId || !keep.test(t)) continue;
            out.add(render.apply(t));
            next = k;
        }
        return page(out, next);
    }

    static Map<String, Object> page(List<?> list, long lastId) { return m("last_id", lastId, "list", list); }

    // ------------------------------------------------------------------ object store

    private void storeRequest(HttpExchange ex, String method, String key, String base) throws IOException {
        boolean bad = key.isEmpty() || key.contains("..") || key.contains("//") || key.startsWith("/") || key.contains("\\");
        if (method.equals("GET") || method.equals("HEAD")) {
            Stored s = bad ? null : store.get(key);
            if (s == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), false); return; }
            ex.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
            send(ex, 200, s.type(), s.data(), method.equals("HEAD"));
            return;
        }
        if (!method.equals("PUT") && !method.equals("POST")) { sendJson(ex, 405, 405, null, "请使用 PUT 上传"); return; }
        String token = ex.getRequestHeaders().getFirst("x-session-token");
        Upload u;
        synchronized (lock) { u = token == null ? null : uploads.get(token.trim()); }
        if (u == null || u.exp <= now()) { sendJson(ex, 403, CODE_FORBIDDEN, null, "上传凭证无效或已过期"); return; }
        if (bad || !key.startsWith(u.path) || key.length() == u.path.length() || key.endsWith("/")) {
            sendJson(ex, 403, CODE_FORBIDDEN, null, "不允许上传到该路径，允许的前缀: " + u.path);
            return;
        }
        byte[] body = readBody(ex.getRequestBody(), MAX_UPLOAD);
        if (body == null) { sendJson(ex, 413, CODE_BAD_PARAM, null, "文件过大"); return; }
        if (body.length == 0) { sendJson(ex, 400, CODE_BAD_PARAM, null, "文件内容为空"); return; }
        store.put(key, new Stored(body, contentType(key), now()));
        sendJson(ex, 200, CODE_OK, m("url", base + "store/" + key, "path", key, "size", body.length), "上传成功");
    }

    static String contentType(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        String ext = k.contains(".") ? k.substring(k.lastIndexOf('.') + 1) : "";
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "heic" -> "image/heic";
            case "mp4", "m4v" -> "video/mp4";
            case "mov" -> "video/quicktime";
            case "webm" -> "video/webm";
            case "txt", "log" -> "text/plain; charset=utf-8";
            case "json" -> "application/json; charset=utf-8";
            default -> "application/octet-stream";
        };
    }

    void putPng(String key, int w, int h, int rgb, long at) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        store.put(key, new Stored(out.toByteArray(), "image/png", at));
    }

    static final class Color {
        static final int[] P = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x7986CB,
                0xA1887F, 0x90A4AE, 0xFFD54F, 0x4FC3F7, 0xAED581, 0xFF8A65};
        static int palette(int i) { return P[Math.floorMod(i, P.length)]; }
    }

    // ------------------------------------------------------------------ web pages

    private void web(HttpExchange ex, String path, String base) throws IOException {
        String title, body;
        Map<String, String[]> docs = Map.of(
                "web/agreement/user", new String[]{"用户协议", "欢迎使用本应用。使用本服务即表示你同意遵守社区规范：不发布违法、侵权或低俗内容，尊重他人。"},
                "web/agreement/privacy", new String[]{"隐私政策", "我们仅收集提供服务所必需的信息（手机号、设备标识、你发布的内容），不会出售你的个人信息。"},
                "web/agreement/sharing", new String[]{"第三方信息共享清单", "推送服务：设备标识，用于消息推送。微信开放平台：授权码，用于登录与分享。"},
                "web/agreement/remove_account", new String[]{"账号注销协议", "注销后账号资料、作品、评论、金币与会员权益将被清除且不可恢复。"},
                "web/agreement/coin", new String[]{"金币充值协议", "金币用于翻译、下载等增值服务，充值后不支持退款。"},
                "web/agreement/vip", new String[]{"会员服务协议", "会员有效期内翻译与下载不消耗金币。会员服务一经开通不支持退款。"});
        if (path.isEmpty()) {
            title = "API stand-in";
            body = "<p>In-memory stand-in for the app's backend API. POST form requests to the API paths.</p>";
        } else if (docs.containsKey(path)) {
            title = docs.get(path)[0];
            body = "<p>" + esc(docs.get(path)[1]) + "</p>";
        } else if (path.startsWith("web/share/")) {
            Article a;
            User u;
            synchronized (lock) {
                a = byCode.get(path.substring(10));
                u = a == null ? null : users.get(a.uid);
                if (a == null || !isPublic(a)) a = null;
            }
            if (a == null) { send(ex, 404, "text/html; charset=utf-8", page("作品不存在", "<p>作品不存在或已删除</p>"), false); return; }
            StringBuilder sb = new StringBuilder("<p>" + esc(u.nickname) + "</p><p>" + esc(a.desc) + "</p>");
            for (Media p : a.pics) sb.append("<img style=\"max-width:100%\" src=\"").append(esc(abs(base, p.ref))).append("\"><br>");
            title = "分享";
            body = sb.toString();
        } else {
            send(ex, 404, "text/html; charset=utf-8", page("404", "<p>页面不存在</p>"), false);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", page(title, body), ex.getRequestMethod().equalsIgnoreCase("HEAD"));
    }

    static byte[] page(String title, String body) {
        return ("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        long t0 = now() - 20 * DAY;
        categories.addAll(List.of(new String[]{"人像", "portrait"}, new String[]{"风景", "landscape"},
                new String[]{"美食", "food"}, new String[]{"萌宠", "pet"}, new String[]{"街拍", "street"},
                new String[]{"插画", "illustration"}));
        regions.addAll(List.of(new String[]{"内地", "mainland"}, new String[]{"港台", "hktw"},
                new String[]{"日韩", "jpkr"}, new String[]{"欧美", "west"}));
        putPng("seed/icon_translate.png", 64, 64, 0x4FC3F7, t0);
        putPng("seed/icon_download.png", 64, 64, 0x81C784, t0);
        putPng("seed/icon_badge.png", 64, 64, 0xFFD54F, t0);
        String[][] people = {
                {"13800000001", "山野漫步", "杭州", "男", "喜欢在山里走路，也喜欢拍路边的小花。"},
                {"13800000002", "晴天小满", "成都", "女", "记录每天的天空颜色。"},
                {"13800000003", "胶片日记", "上海", "男", "只拍自己喜欢的东西。"},
                {"13800000004", "橘猫阿福", "广州", "女", "家有一只胖橘。"},
                {"13800000005", "街角咖啡", "北京", "男", "城市里的小角落。"},
                {"13800000006", "云端旅人", "昆明", "女", "在路上。"}};
        List<User> ppl = new ArrayList<>();
        for (String[] p : people) {
            User u = createUser(p[1], p[0], null, t0);
            u.city = p[2];
            u.gender = p[3];
            u.signature = p[4];
            ppl.add(u);
        }
        String[][] stars = {{"林晚星", "linwanxing", "mainland"}, {"苏沐白", "sumubai", "mainland"},
                {"江小渔", "jiangxiaoyu", "hktw"}, {"叶知秋", "yezhiqiu", "hktw"}, {"Hana Mori", "hanamori", "jpkr"},
                {"Min Seo", "minseo", "jpkr"}, {"Aria Moon", "ariamoon", "west"}, {"Leo Vance", "leovance", "west"}};
        List<User> starUsers = new ArrayList<>();
        for (String[] s : stars) {
            User u = createUser(s[0], null, null, t0);
            u.role = "star";
            u.username = s[1];
            u.region = s[2];
            u.signature = "官方账号";
            starUsers.add(u);
        }
        Object[][] posts = {
                {0, "landscape", "周末去山里走了走，云压得很低，空气很好。", 3},
                {1, "landscape", "下班路上的晚霞，像一杯橘子汽水。", 2},
                {2, "street", "老街的转角，阳光刚好落在门牌上。", 1},
                {3, "pet", "阿福今天又胖了一点点。", 4},
                {4, "food", "早上的手冲和可颂，开启新的一周。", 2},
                {5, "landscape", "湖边的清晨，雾还没散。", 3},
                {0, "illustration", "随手画的小房子，配色是从秋天借来的。", 1},
                {1, "portrait", "朋友说这张像电影截图。", 2},
                {2, "street", "雨后的路面会反光，城市变得很安静。", 2},
                {3, "pet", "猫咪的午睡时间，谁都不许打扰。", 1},
                {4, "food", "自己做的番茄牛腩，汤汁拌饭绝了。", 3},
                {5, "landscape", "高原上的天，蓝得不真实。", 2},
                {0, "landscape", "山顶看日出，等了一个小时值了。", 4},
                {1, "street", "街边的花店，每天都换新的花。", 1},
                {2, "portrait", "逆光的侧脸，试了新的镜头。", 2},
                {3, "pet", "阿福第一次见到雪。", 2},
                {4, "food", "夜市的烤串，烟火气满满。", 3},
                {5, "illustration", "旅行手账的一页。", 1},
                {0, "street", "桥下的涂鸦墙又更新了。", 2},
                {1, "landscape", "海边的风很大，浪花很白。", 3},
                {2, "street", "地铁站里的一束光。", 1},
                {3, "pet", "新买的猫窝，阿福表示很满意。", 2},
                {4, "food", "周末的早午餐拼盘。", 2},
                {5, "landscape", "古镇的夜晚，灯笼都亮起来了。", 3}};
        String[] talk = {"好好看！", "这个颜色太舒服了", "求拍摄地点", "已收藏", "氛围感拉满", "想去同款地方",
                "拍得真好", "哈哈哈太可爱了", "看饿了", "好治愈"};
        Random rnd = new Random(42);
        List<Article> made = new ArrayList<>();
        List<User> everyone = new ArrayList<>(ppl);
        everyone.addAll(starUsers);
        for (int i = 0; i < posts.length + 4; i++) {
            boolean starPost = i >= posts.length;
            User u = starPost ? starUsers.get((i - posts.length) * 2) : ppl.get((Integer) posts[i][0]);
            String cat = starPost ? "portrait" : (String) posts[i][1];
            String desc = starPost ? "今天的工作照，谢谢大家的支持！" : (String) posts[i][2];
            int n = starPost ? 2 : (Integer) posts[i][3];
            long at = t0 + (i + 1) * (18 * HOUR);
            List<Media> media = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                String key = "seed/p" + i + "_" + k + ".png";
                boolean wide = (i + k) % 3 == 0;
                int w = wide ? 480 : 360, h = wide ? 360 : 480;
                putPng(key, w, h, Color.palette(i * 3 + k), at);
                Media x = new Media();
                x.ref = "store/" + key;
                x.w = w;
                x.h = h;
                media.add(x);
            }
            made.add(createArticle(u, desc, "1", media, cat, at));
        }
        for (int i = 0; i < ppl.size(); i++) {
            follow(ppl.get(i), ppl.get((i + 1) % ppl.size()));
            follow(ppl.get(i), ppl.get((i + 2) % ppl.size()));
            follow(ppl.get(i), starUsers.get(i % starUsers.size()));
        }
        for (Article a : made) {
            for (User u : everyone) if (u.uid != a.uid && rnd.nextInt(3) == 0) {
                a.likes.add(u.uid);
                message("like", a.uid, u.uid, a.id, 0, null, "赞了你的作品", null, a.createdAt + 30 * MIN);
            }
            a.views = 20 + rnd.nextInt(300);
            a.shares = rnd.nextInt(5);
            int nc = rnd.nextInt(4);
            for (int k = 0; k < nc; k++) {
                User cu = ppl.get(rnd.nextInt(ppl.size()));
                Comment top = addComment(a, cu, null, talk[rnd.nextInt(talk.length)], a.createdAt + (k + 1) * HOUR);
                int nr = rnd.nextInt(4);
                for (int j = 0; j < nr; j++) {
                    User ru = ppl.get(rnd.nextInt(ppl.size()));
                    Comment rc = addComment(a, ru, top, j == 0 ? "同感！" : "我也这么觉得", top.createdAt + (j + 1) * 10 * MIN);
                    if (rnd.nextBoolean()) rc.likes.add(a.uid);
                }
                if (rnd.nextBoolean()) top.likes.add(a.uid);
            }
        }
        for (User u : ppl) u.followSeen = seqArticle; // seed posts count as seen
    }

    // ------------------------------------------------------------------ small utilities: JSON, time, crypto

    static Map<String, Object> m(Object... kv) {
        LinkedHashMap<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static List<Map<String, Object>> copy(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : l) out.add(Collections.unmodifiableMap(new LinkedHashMap<>(x)));
        return Collections.unmodifiableList(out);
    }

    static long now() { return System.currentTimeMillis(); }

    static String abs(String base, String ref) {
        if (ref == null || ref.isEmpty() || ref.startsWith("http://") || ref.startsWith("https://")) return ref;
        return base + ref;
    }

    static String ago(long t) {
        long s = Math.max(0, (now() - t) / 1000);
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        if (s < 7 * 86400) return s / 86400 + "天前";
        return DATE.format(Instant.ofEpochMilli(t));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        return sb.toString();
    }

    public static String hmacSha256Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof String s) quote(sb, s);
        else if (o instanceof Boolean || o instanceof Integer || o instanceof Long || o instanceof Short) sb.append(o);
        else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            sb.append(Double.isFinite(d) ? (d == Math.rint(d) && Math.abs(d) < 1e15 ? (long) d + ".0" : String.valueOf(d)) : "0");
        } else if (o instanceof Map<?, ?> mp) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : mp.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            boolean first = true;
            for (Object x : c) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, x);
            }
            sb.append(']');
        } else quote(sb, o.toString());
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        sb.append('"');
    }

    /** A minimal JSON reader for the few fields that carry JSON (pictures, contents). */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("trailing characters");
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char peek() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i);
        }

        void expect(char ch) { if (peek() != ch) throw new IllegalArgumentException("expected " + ch); i++; }

        Object value() {
            char ch = peek();
            if (ch == '{') {
                i++;
                Map<String, Object> mp = new LinkedHashMap<>();
                if (peek() == '}') { i++; return mp; }
                while (true) {
                    String k = string();
                    expect(':');
                    mp.put(k, value());
                    if (peek() == ',') { i++; continue; }
                    expect('}');
                    return mp;
                }
            }
            if (ch == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (peek() == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    if (peek() == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (ch == '"') return string();
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit.equals("true")); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new IllegalArgumentException("unexpected character");
            String num = s.substring(st, i);
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char ch = s.charAt(i++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') { sb.append(ch); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> sb.append(e);
                }
            }
        }
    }
}
