// Stand-in for the user centre's intf.php (the sign-in service, which is not rebuilt here): a
// plain HTTP server on port 80 of account.example (stubs/hosts) that keeps its users in memory.
// Calls are form or query fields {method, from, v, format, ..., sig}; sig is the MD5 of the other
// "name=value" pairs sorted and joined, plus the sign key of "from". Replies are JSON
// {errno, errmsg, ...}; errno 0 is success.
//   UserIntf.login            account, password (MD5), [sc, captcha] -> user + its q, t; 219 no user,
//                             220 wrong password; after 3 wrong passwords 5010 until a captcha
//                             comes, 5011 for a wrong captcha
//   UserIntf.register         account (e-mail), password (MD5), [sc, captcha] -> user; 1037 taken
//   UserIntf.getUserInfo      Cookie Q, T -> user; 5016 when Q/T are not valid
//   UserIntf.getCaptcha       -> PNG picture, its id in the "sc" header
//   UserIntf.csAuth           servers=[{sig, id, pkg, ver}] -> [{id, flags, values, body}]
//   UserIntf.sendSmsCode      mobile -> code kept for registerBySms (mobile, password, smscode)
//   UserIntf.getUpSmsInfo     -> {number, content}; checkUpSms (content, password) -> user once
//                             a text with that content came (deliverUpSms), else 1106
//   UserIntf.modifyNickName   Cookie Q, T, nickname -> stored; 205 empty
//   UserIntf.modifyUserHeadShot  Cookie Q, T, multipart head_shot -> stored, {head_shot: url}
//   GET /headshot/<qid>.jpg   the stored picture
// Start: UserCentreStandIn.start() in a test (close() stops it), or run main() with
// -Djdk.net.hosts.file=stubs/hosts.
package com.qihoo.srouter.standin.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCentreStandIn implements Closeable {

    public static final String HOST = "account.example";

    /** One user as the stand-in keeps it. */
    public static final class User {
        public final String account;
        final String passwordMd5;
        public final String qid;
        public String username;
        public String loginEmail;
        public String secMobile;
        public String nickname;
        public byte[] headShot;
        public int headShotVersion;
        /** The user's current tokens, handed out by every login until expireTokens. */
        public String q;
        public String t;
        int failedLogins;

        User(String account, String passwordMd5, String qid) {
            this.account = account;
            this.passwordMd5 = passwordMd5;
            this.qid = qid;
        }
    }

    /** The "from" id of the router cloud stand-in, which checks sessions here (checkSession). */
    private static final String CLOUD_FROM = "standin_cloud";

    /** The "from" ids of the code's requests and their sign keys (the values the code holds). */
    private static final Map<String, String> SIGN_KEYS = new HashMap<String, String>();
    static {
        SIGN_KEYS.put("YOUR_CLIENT_FROM", "YOUR_SIGN_KEY");
        SIGN_KEYS.put("YOUR_APP_NAME", "YOUR_APP_KEY");
        SIGN_KEYS.put("YOUR_APP_ID", "YOUR_AUTH_KEY");
        SIGN_KEYS.put("YOUR_FROM_ID", "YOUR_SIGN_KEY");
        SIGN_KEYS.put("mpc_router_and", "SIGN_SECRET_PLACEHOLDER");
        SIGN_KEYS.put(CLOUD_FROM, "standin_cloud_key");
    }

    private static final int CAPTCHA_AFTER_FAILS = 3;
    private static final String UP_SMS_NUMBER = "1069000360";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> captchas = new HashMap<String, String>(); // sc -> code
    private final Map<String, String> smsCodes = new HashMap<String, String>(); // mobile -> code
    private final Map<String, String> upSms = new HashMap<String, String>(); // content -> sender
    /** Apps the user centre trusts, by package, with their AppPermissionInfo flags. */
    private final Map<String, Integer> trustedApps = new HashMap<String, Integer>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int nextQid = 100001;

    private UserCentreStandIn(HttpServer server) {
        this.server = server;
        trustedApps.put("com.qihoo.srouter", 0xF);
    }

    public static UserCentreStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
        final UserCentreStandIn standIn = new UserCentreStandIn(server);
        server.createContext("/", exchange -> standIn.handle(exchange));
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        UserCentreStandIn standIn = start();
        standIn.addUser("demo@example.com", "demo123456", "Demo");
        System.out.println("user centre stand-in on " + HOST + ":80 (user demo@example.com / demo123456)");
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * A certificate to sign the app with in tests (the stand-ins' own, from stubs/tls/standin.p12;
     * the working directory must be the project's). The host has none, and the accounts SDK sends
     * the app's certificate key with its checks.
     */
    public static byte[] appCertificate() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream("stubs/tls/standin.p12");
        try {
            ks.load(in, "standin".toCharArray());
        } finally {
            in.close();
        }
        return ks.getCertificate(ks.aliases().nextElement()).getEncoded();
    }

    /** Registers a user directly, as UserIntf.register would. */
    public synchronized User addUser(String account, String password, String nickname) {
        User u = newUser(account, md5(password));
        u.nickname = nickname;
        newSession(u);
        return u;
    }

    public synchronized User user(String account) {
        return users.get(account);
    }

    /** The answer of the captcha with this id, as a person would read it off the picture. */
    public synchronized String captchaCode(String sc) {
        return captchas.get(sc);
    }

    /** The code last texted to this phone. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The user's Q and T stop being valid; the next login hands out new ones. */
    public synchronized void expireTokens(String account) {
        User u = users.get(account);
        u.q = null;
        u.t = null;
    }

    /** A text came in to the up-SMS number. */
    public synchronized void deliverUpSms(String from, String body) {
        upSms.put(body, from);
    }

    /**
     * Asks the user centre, as another service does, whose session (Q, T) a "Q=...;T=..." value
     * carries (UserIntf.getUserInfo): its reply (qid, username, ...), or null when the session is
     * not valid or no user centre answers.
     */
    public static JSONObject checkSession(String qt) {
        try {
            String signed = "format=jsonfrom=" + CLOUD_FROM + "method=UserIntf.getUserInfov=1";
            String form = "format=json&from=" + CLOUD_FROM + "&method=UserIntf.getUserInfo&v=1&sig="
                    + md5(signed + SIGN_KEYS.get(CLOUD_FROM));
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/intf.php").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.setRequestProperty("Cookie", qt);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
            return reply.optInt("errno", -1) == 0 ? reply : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The methods called so far, in order. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/headshot/")) {
                serveHeadShot(ex, path.substring("/headshot/".length()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] upload = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                upload = multipartPart(body, type, "head_shot");
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String method = params.get("method");
            requests.add(method);
            if (!signed(params)) {
                reply(ex, error(5003, "bad sig"));
                return;
            }
            if ("UserIntf.getCaptcha".equals(method)) {
                String sc = newCaptcha();
                ex.getResponseHeaders().add("sc", sc);
                send(ex, "image/png", CaptchaPicture.png(captchaCode(sc)));
                return;
            }
            reply(ex, call(method, params, cookies(ex), upload));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object call(String method, Map<String, String> p, Map<String, String> cookies, byte[] upload)
            throws JSONException {
        if ("UserIntf.login".equals(method)) {
            return login(p);
        } else if ("UserIntf.register".equals(method)) {
            if (users.containsKey(p.get("account"))) {
                return error(1037, "account taken");
            }
            if (p.containsKey("sc") && !checkCaptcha(p)) {
                return error(5011, "wrong captcha");
            }
            User u = newUser(p.get("account"), p.get("password"));
            return userReply(u, newSession(u));
        } else if ("UserIntf.getUserInfo".equals(method)) {
            User u = sessionUser(cookies);
            return u == null ? error(5016, "Q/T not valid") : userReply(u, new String[] {cookies.get("Q"), cookies.get("T")});
        } else if ("UserIntf.csAuth".equals(method)) {
            return csAuth(new JSONArray(p.get("servers")));
        } else if ("UserIntf.sendSmsCode".equals(method)) {
            smsCodes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
            return new JSONObject().put("errno", 0).put("errmsg", "").put("resend", true);
        } else if ("UserIntf.registerBySms".equals(method)) {
            String mobile = p.get("mobile");
            if (p.get("smscode") == null || !p.get("smscode").equals(smsCodes.remove(mobile))) {
                return error(5011, "wrong code");
            }
            return mobileUser(mobile, p.get("password"));
        } else if ("UserIntf.getUpSmsInfo".equals(method)) {
            String content = "REG" + Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
            return new JSONObject().put("errno", 0).put("errmsg", "").put("number", UP_SMS_NUMBER).put("content", content);
        } else if ("UserIntf.checkUpSms".equals(method)) {
            String from = upSms.remove(p.get("content"));
            return from == null ? error(1106, "no text yet") : mobileUser(from, p.get("password"));
        } else if ("UserIntf.modifyNickName".equals(method)) {
            User u = sessionUser(cookies);
            if (u == null) {
                return error(5016, "Q/T not valid");
            }
            String nickname = p.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return error(205, "empty nickname");
            }
            u.nickname = nickname;
            return error(0, "");
        } else if ("UserIntf.modifyUserHeadShot".equals(method)) {
            User u = sessionUser(cookies);
            if (u == null) {
                return error(5016, "Q/T not valid");
            }
            if (upload == null || upload.length == 0) {
                return error(5030, "no file");
            }
            u.headShot = upload;
            u.headShotVersion++;
            return error(0, "").put("head_shot", avatarUrl(u));
        }
        return error(1000, "unknown method " + method);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        User u = users.get(p.get("account"));
        if (u == null) {
            return error(219, "no such user");
        }
        if (u.failedLogins >= CAPTCHA_AFTER_FAILS) {
            if (!p.containsKey("sc")) {
                return error(5010, "captcha needed");
            }
            if (!checkCaptcha(p)) {
                return error(5011, "wrong captcha");
            }
        }
        if (!u.passwordMd5.equals(p.get("password"))) {
            u.failedLogins++;
            return error(220, "wrong password");
        }
        u.failedLogins = 0;
        return userReply(u, newSession(u));
    }

    private JSONObject mobileUser(String mobile, String passwordMd5) throws JSONException {
        if (users.containsKey(mobile)) {
            return error(1037, "account taken");
        }
        User u = newUser(mobile, passwordMd5);
        u.secMobile = mobile;
        return userReply(u, newSession(u)).put("mobile", mobile);
    }

    private JSONArray csAuth(JSONArray servers) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            Integer flags = trustedApps.get(s.optString("pkg"));
            boolean signed = s.optString("sig").length() > 0;
            out.put(new JSONObject().put("id", s.optInt("id")).put("flags", flags != null && signed ? flags : 0)
                    .put("values", 0).put("body", ""));
        }
        return out;
    }

    private User newUser(String account, String passwordMd5) {
        User u = new User(account, passwordMd5, String.valueOf(nextQid++));
        u.username = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        if (account.contains("@")) {
            u.loginEmail = account;
        }
        users.put(account, u);
        return u;
    }

    private String[] newSession(User u) {
        if (u.q == null) {
            u.q = "q" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            u.t = "t" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        }
        return new String[] {u.q, u.t};
    }

    private User sessionUser(Map<String, String> cookies) {
        for (User u : users.values()) {
            if (u.q != null && u.q.equals(cookies.get("Q")) && u.t.equals(cookies.get("T"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userReply(User u, String[] qt) throws JSONException {
        return error(0, "").put("q", qt[0]).put("t", qt[1]).put("qid", u.qid).put("username", u.username)
                .put("loginemail", u.loginEmail == null ? "" : u.loginEmail)
                .put("secmobile", u.secMobile == null ? "" : u.secMobile)
                .put("avatar", avatarUrl(u)).put("nickname", u.nickname == null ? "" : u.nickname);
    }

    private static String avatarUrl(User u) {
        return "http://" + HOST + "/headshot/" + u.qid + ".jpg?v=" + u.headShotVersion;
    }

    private String newCaptcha() {
        String sc = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        synchronized (this) {
            captchas.put(sc, String.format("%04d", random.nextInt(10000)));
        }
        return sc;
    }

    /** A captcha answers once. */
    private boolean checkCaptcha(Map<String, String> p) {
        String code = captchas.remove(p.get("sc"));
        return code != null && code.equals(p.get("captcha"));
    }

    private boolean signed(Map<String, String> p) {
        String key = SIGN_KEYS.get(p.get("from"));
        String sig = p.get("sig");
        if (key == null || sig == null) {
            return false;
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"sig".equals(e.getKey())) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String s : pairs) {
            sb.append(s);
        }
        return sig.equalsIgnoreCase(md5(sb.append(key).toString()));
    }

    private void serveHeadShot(HttpExchange ex, String name) throws IOException {
        User found = null;
        synchronized (this) {
            for (User u : users.values()) {
                if (name.equals(u.qid + ".jpg")) {
                    found = u;
                }
            }
        }
        if (found == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, "image/png", found.headShot != null ? found.headShot : CaptchaPicture.png(found.qid));
        }
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> out = new HashMap<String, String>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String part : h.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return out;
    }

    private static void parseQuery(String query, Map<String, String> out) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] multipartPart(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        // The boundary parameter may be followed by others ("; charset=US-ASCII").
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                int dataStart = headersEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                return data;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, Object json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
