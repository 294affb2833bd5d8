// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stands in for the router and its cloud service, which can't be had here.
 *
 * <ul>
 * <li>The router: plain HTTP on port 80 of router.example's address (the hosts file puts all the
 * LAN names there: home.example, local.service.example ...). Requests carry cmd ("init.check",
 * "router.getRouterInfo"); encrypted ones carry key (the AES key, RSA-encrypted with this
 * stand-in's public key, Base64) and data (the params as JSON, AES/CBC, Base64), and get their
 * answer AES-encrypted with the same key.</li>
 * <li>The cloud: TLS on port 80 of api.router.example's address (keystore stubs/tls/standin.p12, or
 * -Dstandin.keystore); the URL path is the API path, the params are plain and carry qt and
 * router_id. The cloud relays router calls to the router named by router_id.</li>
 * </ul>
 *
 * Both answer {errcode, errdesc, vdata} from the state in {@link #router} and {@link #cloud}, gzip
 * the body when the params hold compress=1, and wait {@link #setDelay} first. Handlers are in
 * {@link Api}; see there how to add one.
 *
 * Start alone (from the project directory; see README):
 * <pre>
 * mvn -o -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 * javac -d target/standin -cp "$(cat target/cp.txt)" -sourcepath stubs/server stubs/server/com/qihoo/srouter/standin/StandIn.java
 * java -Djdk.net.hosts.file=stubs/hosts -cp "target/standin:$(cat target/cp.txt)" com.qihoo.srouter.standin.StandIn
 * </pre>
 */
public final class StandIn {
    public static final String LAN_HOST = "router.example";
    public static final String CLOUD_HOST = "api.router.example";
    public static final int PORT = 80;

    /** The router on the phone's Wi-Fi. The cloud knows it too. */
    public final RouterState router;
    public final CloudState cloud = new CloudState();
    /** Files the download server hands out by plain GET, by URL path (see UsbFileApi). */
    public final Map<String, byte[]> downloads = new ConcurrentHashMap<String, byte[]>();

    private final Api api = new Api();
    private final KeyPair keyPair;
    private volatile long delayMillis;
    private HttpServer lanServer;
    private HttpsServer cloudServer;
    private ExecutorService executor;

    private StandIn(RouterState router) throws GeneralSecurityException {
        this.router = router;
        cloud.addRouter(router);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits: the app's RsaEncryptor takes a 162-byte X.509 key.
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        RouterApi.register(api);
        DeviceApi.register(api);
        UsbApi.register(api);
        UpgradeApi.register(api);
        SecurityApi.register(api);
        CloudApi.register(api);
        WifiApi.register(api);
        OtherApi.register(api);
        downloads.put("/diagnose/", OtherApi.DIAGNOSE_PAGE);
    }

    /**
     * Starts a stand-in whose router has id "router-1" and MAC d0:ae:ec:96:00:00.
     */
    public static StandIn start() throws Exception {
        return start(new RouterState("router-1", "d0:ae:ec:96:00:00"));
    }

    public static StandIn start(RouterState router) throws Exception {
        StandIn standIn = new StandIn(router);
        standIn.listen();
        return standIn;
    }

    private void listen() throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        });
        lanServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LAN_HOST), PORT), 0);
        lanServer.createContext("/", exchange -> serve(exchange, false));
        lanServer.setExecutor(executor);
        cloudServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(CLOUD_HOST), PORT), 0);
        cloudServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        cloudServer.createContext("/", exchange -> serve(exchange, true));
        cloudServer.setExecutor(executor);
        lanServer.start();
        cloudServer.start();
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/tls/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public synchronized void stop() {
        if (lanServer != null) {
            lanServer.stop(0);
            cloudServer.stop(0);
            executor.shutdownNow();
            lanServer = null;
        }
    }

    /**
     * The table of handlers, for adding or replacing one.
     */
    public Api api() {
        return api;
    }

    /**
     * The router's public key, X.509-encoded (what the app's RsaEncryptor takes).
     */
    public byte[] publicKey() {
        return keyPair.getPublic().getEncoded();
    }

    /**
     * Every answer waits this long first, e.g. to run a client into its timeout.
     */
    public void setDelay(long millis) {
        delayMillis = millis;
    }

    private void serve(HttpExchange exchange, boolean viaCloud) {
        try {
            if (!viaCloud && UsbFileApi.serveDownload(this, exchange)) {
                return;
            }
            Map<String, String> params = readParams(exchange);
            long delay = delayMillis;
            if (delay > 0) {
                Thread.sleep(delay);
            }
            if (!viaCloud && UsbFileApi.serve(this, exchange, params)) {
                return;
            }
            String[] answer = viaCloud ? remote(exchange.getRequestURI().getPath(), params) : local(params);
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            if ("1".equals(answer[1])) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(buffer)) {
                    gzip.write(body);
                }
                body = buffer.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * A request on the router's Wi-Fi. Returns the body and the compress flag.
     */
    private String[] local(Map<String, String> params) throws Exception {
        byte[] aesKey = null;
        Map<String, String> p = params;
        if (params.containsKey("key") && params.containsKey("data")) {
            try {
                aesKey = rsaDecrypt(params.get("key"));
                p = toMap(new JSONObject(aesDecrypt(aesKey, params.get("data"))));
            } catch (GeneralSecurityException e) {
                // Not encrypted with this router's key: it cannot read the request.
                return new String[] {envelope(-3, "cannot decrypt", null).toString(), null};
            }
        }
        String cmd = p.get("cmd");
        String path = cmd == null ? "" : cmd.replace('.', '/');
        JSONObject reply;
        try {
            Api.Route route = api.find(path);
            if (route == null || route.access == Api.Access.CLOUD || route.access == Api.Access.PUBLIC) {
                throw new ApiException(ApiException.UNKNOWN_API, "unknown cmd " + cmd, null);
            }
            if (route.access == Api.Access.ROUTER
                    && (router.ticket.isEmpty() || !router.ticket.equals(p.get("ticket")))) {
                throw new ApiException(ApiException.TICKET_INVALID, "ticket invalid", null);
            }
            Call call = new Call(path, p, true, router, cloud, cloud.findByQt(p.get("qt")));
            reply = run(route, call, router);
        } catch (ApiException e) {
            reply = envelope(e.errcode, e.getMessage(), e.vdata);
        }
        String text = reply.toString();
        if (aesKey != null) {
            text = aesEncrypt(aesKey, text);
        }
        return new String[] {text, p.get("compress")};
    }

    /**
     * A request to the cloud. Returns the body and the compress flag.
     */
    private String[] remote(String urlPath, Map<String, String> params) throws Exception {
        String path = urlPath.startsWith("/") ? urlPath.substring(1) : urlPath;
        if (params.containsKey("key") && params.containsKey("data")) {
            return relay(path, params);
        }
        JSONObject reply;
        try {
            Api.Route route = api.find(path);
            if (route == null || route.access == Api.Access.OPEN) {
                throw new ApiException(ApiException.UNKNOWN_API, "unknown api " + path, null);
            }
            CloudState.Account account = cloud.findByQt(params.get("qt"));
            if (account == null && route.access != Api.Access.PUBLIC) {
                throw new ApiException(ApiException.ACCOUNT_INVALID, "account invalid", null);
            }
            RouterState target = null;
            if (route.access == Api.Access.ROUTER) {
                target = cloud.router(params.get("router_id"));
                if (target == null || !account.qid.equals(target.boundQid)) {
                    throw new ApiException(ApiException.ROUTER_NOT_BOUND, "router not bound", null);
                }
                if (!target.online) {
                    throw new ApiException(ApiException.ROUTER_OFFLINE, "router offline", null);
                }
            }
            Call call = new Call(path, params, false, target, cloud, account);
            reply = run(route, call, target != null ? target : cloud);
        } catch (ApiException e) {
            reply = envelope(e.errcode, e.getMessage(), e.vdata);
        }
        return new String[] {reply.toString(), params.get("compress")};
    }

    /**
     * A router call sent to the cloud encrypted for the router (the remote-only tasks that keep the
     * router's encryption, usb/getStatus and usb/getFileList): the cloud relays it to the router
     * whose key opens it, which answers from its state, encrypted with the request's AES key.
     */
    private String[] relay(String path, Map<String, String> params) throws Exception {
        byte[] aesKey;
        Map<String, String> p;
        try {
            aesKey = rsaDecrypt(params.get("key"));
            p = toMap(new JSONObject(aesDecrypt(aesKey, params.get("data"))));
        } catch (GeneralSecurityException e) {
            return new String[] {envelope(-3, "cannot decrypt", null).toString(), null};
        }
        JSONObject reply;
        try {
            Api.Route route = api.find(path);
            if (route == null || route.access != Api.Access.ROUTER) {
                throw new ApiException(ApiException.UNKNOWN_API, "unknown api " + path, null);
            }
            if (!router.online) {
                throw new ApiException(ApiException.ROUTER_OFFLINE, "router offline", null);
            }
            reply = run(route, new Call(path, p, false, router, cloud, cloud.findByQt(p.get("qt"))), router);
        } catch (ApiException e) {
            reply = envelope(e.errcode, e.getMessage(), e.vdata);
        }
        return new String[] {aesEncrypt(aesKey, reply.toString()), p.get("compress")};
    }

    private static JSONObject run(Api.Route route, Call call, Object lock) throws Exception {
        Object vdata;
        synchronized (lock) {
            vdata = route.handler.handle(call);
        }
        return envelope(0, "", vdata);
    }

    static JSONObject envelope(int errcode, String errdesc, Object vdata) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("errcode", errcode);
        reply.put("errdesc", errdesc == null ? "" : errdesc);
        if (vdata != null) {
            reply.put("vdata", vdata);
        }
        return reply;
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            UsbFileApi.parseMultipart(type, body.toByteArray(), params);
        } else {
            parseQuery(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> toMap(JSONObject json) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(json.get(key)));
        }
        return map;
    }

    byte[] rsaDecrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        try {
            return cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static Cipher aes(int mode, byte[] key) throws GeneralSecurityException {
        // PKCS5 padding is PKCS7 for AES's 16-byte blocks; the IV is zero, as the app's.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    static String aesDecrypt(byte[] key, String base64) throws GeneralSecurityException {
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
    }

    static String aesEncrypt(byte[] key, String text) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Starts the stand-in with a demo account bound to its router, prints how to reach it, and
     * runs until killed.
     */
    public static void main(String[] args) throws Exception {
        StandIn standIn = start();
        CloudState.Account account = standIn.cloud.addAccount("10001", "demo-q", "demo-t");
        account.username = "demo";
        RouterState router = standIn.router;
        router.boundQid = account.qid;
        router.addDevice("11:22:33:44:55:66", "phone").downSpeed = 2048;
        router.addDevice("11:22:33:44:55:77", "laptop").upSpeed = 1024;
        router.safetyLog.add(new RouterState.LogEntry(1, "blocked a phishing site", "2014-06-01 10:00", "192.168.0.5",
                "http://phishing.example/"));
        System.out.println("router: http://" + LAN_HOST + ":" + PORT + "/home1/ (admin password " + router.adminPassword
                + "); cloud: https://" + CLOUD_HOST + ":" + PORT + "/ (qt " + account.qt() + ", router_id "
                + router.routerId + ")");
        System.out.println("router public key: " + Base64.getEncoder().encodeToString(standIn.publicKey()));
        Thread.currentThread().join();
    }
}
