// Stand-in for the game's servers (splus, R2 account, R2 pay), not the real services.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the game talks to: the splus game server (activation, login, pay
 * order, role report, online time, client log), the R2 account server (login by third-party uid,
 * bind) and the R2 pay server (place order, pay result). It is not the real service: one small
 * HTTP (port 80) and HTTPS (port 443) server on this machine, reached through the hosts file and the
 * trusted self-signed certificate of the host settings, answering from the request with state kept
 * in memory. The host starts it once per JVM.
 */
public class StandInServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** An R2 account and the third-party uids bound to it. */
    private static final class Account {
        final String r2Uid;
        String gpUid = "";
        String fbUid = "";
        String token = "";

        Account(String r2Uid) {
            this.r2Uid = r2Uid;
        }
    }

    private static final String PAY_SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static boolean started = false;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private static final Map<String, String> gameKeys = new HashMap<String, String>();
    private static final Set<String> refused = new HashSet<String>();
    private static final Set<String> unreachable = new HashSet<String>();
    private static final Map<String, String> splusUsers = new HashMap<String, String>();
    private static final List<Account> accounts = new ArrayList<Account>();
    private static final Map<String, String> orderProducts = new HashMap<String, String>();
    private static final Set<String> notifiedOrders = new HashSet<String>();
    private static int splusOrders = 0;
    private static int payOrders = 0;
    private static int tokens = 0;

    /** Starts the HTTP and HTTPS listeners once; the key store is the host's trust store. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        // Listens where the host setting (the hosts file) puts the servers' names.
        InetAddress address = InetAddress.getByName("sdk.gateway.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    /** Registers a game the splus server knows, with the key its signs are checked against. */
    public static synchronized void addGame(int gameId, String appKey) {
        gameKeys.put(String.valueOf(gameId), appKey);
    }

    /** While set, the endpoint answers with its own refusal. */
    public static synchronized void refuse(String path, boolean on) {
        if (on) refused.add(path); else refused.remove(path);
    }

    /** While set, the endpoint answers HTTP 503 with no body, as a host that cannot be reached. */
    public static synchronized void unreachable(String path, boolean on) {
        if (on) unreachable.add(path); else unreachable.remove(path);
    }

    /** The requests received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        requests.add(new Request(path, params));
        int status = 200;
        String reply;
        try {
            synchronized (StandInServer.class) {
                if (unreachable.contains(path)) {
                    status = 503;
                    reply = "";
                } else {
                    reply = answer(path, params, refused.contains(path));
                }
            }
        } catch (JSONException e) {
            status = 500;
            reply = e.toString();
        }
        if (reply == null) {
            status = 404;
            reply = "";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String answer(String path, Map<String, String> p, boolean refuse) throws JSONException {
        if (path.equals("/active") || path.endsWith("/integ.active.php")) {
            String error = splus(refuse, p, "deviceno", "gameid", "partner", "referer", "time");
            return error == null ? ok(1) : splusRefusal(error);
        }
        if (path.equals("/login")) {
            return splusLogin(p, splus(refuse, p, "deviceno", "gameid", "partner", "referer", "time"));
        }
        if (path.equals("/pay/order")) {
            return splusOrder(p, splus(refuse, p, "gameid", "deviceno", "partner", "uid", "money", "time"));
        }
        if (path.equals("/user/role")) {
            String error = splus(refuse, p, "uid", "partner_uid", "roleId", "serverId", "time");
            return error == null ? ok(1) : splusRefusal(error);
        }
        if (path.equals("/statistics/onlineTime")) {
            String error = splus(refuse, p, "gameid", "referer", "partner", "time");
            return error == null ? ok(1) : splusRefusal(error);
        }
        if (path.equals("/log/client")) {
            String error = splus(refuse, p, "gameid", "partner", "time");
            return error == null ? ok(1) : splusRefusal(error);
        }
        if (path.equals("/account/login")) {
            return r2Login(p, refuse);
        }
        if (path.equals("/account/bindThirdPartyUid")) {
            return r2Bind(p, refuse);
        }
        if (path.equals("/payment/androidCheck")) {
            return placeOrder(p, refuse);
        }
        if (path.equals("/payment/androidNotify")) {
            return notifyPayResult(p, refuse);
        }
        return null;
    }

    // ---- splus game server ----

    /**
     * Checks a splus request: the game is known and its sign is the MD5 of the named fields
     * followed by the game's key. Returns why it is refused, or null.
     */
    private static String splus(boolean refuse, Map<String, String> p, String... signed) {
        if (refuse) {
            return "refused";
        }
        String key = gameKeys.get(p.get("gameid"));
        if (key == null) {
            return "unknown game " + p.get("gameid");
        }
        StringBuilder src = new StringBuilder();
        for (String name : signed) {
            src.append(p.get(name));
        }
        return md5(src + key).equals(p.get("sign")) ? null : "bad sign";
    }

    private static String splusRefusal(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }

    private static String splusLogin(Map<String, String> p, String error) throws JSONException {
        String partnerUid = value(p, "partner_uid");
        if (error == null && partnerUid.isEmpty()) {
            error = "no partner uid";
        }
        if (error != null) {
            return splusRefusal(error);
        }
        String partner = p.get("partner");
        String uid = String.valueOf(new BigInteger(md5(partner + ":" + partnerUid).substring(0, 7), 16));
        splusUsers.put(uid, partnerUid);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String username = value(p, "partner_username").isEmpty() ? "sp" + uid : p.get("partner_username");
        JSONObject data = new JSONObject()
                .put("uid", uid)
                .put("username", username)
                .put("sessionID", md5(uid + timestamp + p.get("partner_token")))
                .put("timestamp", timestamp)
                .put("sign", md5(uid + timestamp + gameKeys.get(p.get("gameid"))))
                .put("partner_uid", partnerUid)
                .put("partner", Integer.parseInt(partner))
                .put("partnerCode", "r2")
                .put("partnerName", "R2");
        return new JSONObject().put("code", 1).put("msg", "ok").put("data", data).toString();
    }

    private static String splusOrder(Map<String, String> p, String error) throws JSONException {
        if (error == null && !splusUsers.containsKey(p.get("uid"))) {
            error = "not logged in";
        }
        if (error != null) {
            return splusRefusal(error);
        }
        String orderId = "SP" + (100000 + ++splusOrders);
        JSONObject data = new JSONObject()
                .put("productId", p.get("productId"))
                .put("partner", p.get("partner"))
                .put("partnerCode", "r2");
        return new JSONObject().put("code", 1).put("orderid", orderId).put("data", data).toString();
    }

    // ---- R2 account server ----

    private static Account account(String field, String uid) {
        for (Account account : accounts) {
            String bound = field.equals("1") ? account.gpUid : field.equals("2") ? account.fbUid : account.r2Uid;
            if (bound.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static String r2Refusal(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static String r2Login(Map<String, String> p, boolean refuse) throws JSONException {
        String uid = value(p, "third_party_uid");
        String type = value(p, "type");
        if (refuse || uid.isEmpty() || !(type.equals("1") || type.equals("2"))) {
            return r2Refusal("1001", refuse ? "refused" : "bad third party uid or type");
        }
        Account account = account(type, uid);
        if (account == null) {
            account = new Account("r2" + md5(type + ":" + uid).substring(0, 10));
            if (type.equals("1")) account.gpUid = uid; else account.fbUid = uid;
            accounts.add(account);
        }
        account.token = md5(account.r2Uid + ":" + ++tokens);
        return new JSONObject().put("code", "0").put("msg", "ok")
                .put("r2_uid", account.r2Uid)
                .put("fb_uid", account.fbUid)
                .put("gp_uid", account.gpUid)
                .put("r2_username", "player_" + account.r2Uid.substring(2, 8))
                .put("r2_email", "")
                .put("token", account.token)
                .toString();
    }

    /**
     * 0: bound (or already bound to this account); 1008: this account has another uid of that type
     * and the new one belongs to nobody; 1009: the new uid belongs to another account.
     */
    private static String r2Bind(Map<String, String> p, boolean refuse) throws JSONException {
        Account account = account("0", value(p, "r2_uid"));
        String uid = value(p, "third_party_uid");
        String type = value(p, "type");
        if (refuse || account == null || uid.isEmpty() || !(type.equals("1") || type.equals("2"))) {
            return r2Refusal("1001", refuse ? "refused" : "unknown account, uid or type");
        }
        Account owner = account(type, uid);
        if (owner != null && owner != account) {
            return r2Refusal("1009", "this uid is bound to another account");
        }
        String current = type.equals("1") ? account.gpUid : account.fbUid;
        if (owner == null && !current.isEmpty()) {
            return r2Refusal("1008", "this account is bound to another uid");
        }
        if (type.equals("1")) account.gpUid = uid; else account.fbUid = uid;
        return new JSONObject().put("code", "0").put("msg", "ok")
                .put("r2_uid", account.r2Uid).put("third_party_uid", uid).put("type", type).toString();
    }

    // ---- R2 pay server ----

    private static String placeOrder(Map<String, String> p, boolean refuse) throws JSONException {
        for (String name : new String[]{"product_id", "user_id", "game_id"}) {
            if (!refuse && value(p, name).isEmpty()) {
                return new JSONObject().put("code", 1).put("msg", "missing " + name).toString();
            }
        }
        if (refuse) {
            return new JSONObject().put("code", 2).put("msg", "refused").toString();
        }
        String cno = String.valueOf(9000 + ++payOrders);
        orderProducts.put(cno, p.get("product_id"));
        return new JSONObject().put("code", 0).put("msg", "ok")
                .put("data", new JSONObject().put("cno", cno)).toString();
    }

    /** 0: accepted; 1: accepted before; 2: refused (bad sign, unknown order or other product). */
    private static String notifyPayResult(Map<String, String> p, boolean refuse) throws JSONException {
        TreeMap<String, String> signed = new TreeMap<String, String>(p);
        signed.remove("sign");
        StringBuilder src = new StringBuilder();
        for (String value : signed.values()) {
            src.append(value);
        }
        String cno = value(p, "cno");
        String product = new JSONObject(value(p, "order_json").isEmpty() ? "{}" : p.get("order_json")).optString("productId");
        int code;
        if (refuse || !md5(src + PAY_SIGN_SECRET).equals(p.get("sign"))
                || !product.equals(orderProducts.get(cno))) {
            code = 2;
        } else {
            code = notifiedOrders.add(cno) ? 0 : 1;
        }
        return new JSONObject().put("code", code).put("msg", code == 2 ? "refused" : "ok").toString();
    }

    // ---- helpers ----

    private static String ok(int code) throws JSONException {
        return new JSONObject().put("code", code).put("msg", "ok").toString();
    }

    private static String value(Map<String, String> p, String name) {
        return p.get(name) == null ? "" : p.get(name);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
