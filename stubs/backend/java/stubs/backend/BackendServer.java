/*
 * Stand-in for the app's HTTPS backend (test code, not the real service): serves the paths that
 * app.api.ApiConfig builds on the loopback address, at the port of R.string.ipHttps, with the key
 * pair of server.p12 (see stubs/backend/make-keys.sh). Requests are read as the app's xUtils
 * RequestParams send them (Envelope); answers are JSON objects with "status" and "errMsg" beside
 * the fields of the bean that the caller parses, computed from the Store.
 */
package stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {

    /** Every part's endpoints; a part fills its own class. */
    static final Endpoints[] PARTS = {
            new StartEndpoints(), new FamilyEndpoints(), new HospitalEndpoints(), new OrdersEndpoints(),
            new CallsEndpoints(), new EcgEndpoints(), new MediaEndpoints()
    };
    static final String SESSION_COOKIE = "HMSESSION";

    private static BackendServer running;

    final Map<String, Endpoints.Handler> routes = new HashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    volatile Store store;
    private volatile HttpsServer server;

    public static void main(String[] args) throws Exception {
        BackendServer s = ensureStarted();
        System.out.println("[backend] serving https://localhost:" + s.boundPort() + " (Ctrl-C ends)");
        Thread.currentThread().join();
    }

    /**
     * Starts the backend in this JVM once (later calls return the same one). When the port is
     * already taken (another process's backend), that one serves until it ends.
     */
    public static synchronized BackendServer ensureStarted() throws Exception {
        if (running == null) {
            BackendServer s = new BackendServer();
            s.store = Store.seeded();
            for (Endpoints e : PARTS) {
                Map<String, Endpoints.Handler> part = new HashMap<>();
                e.register(part);
                for (String path : part.keySet()) {
                    if (s.routes.containsKey(path)) {
                        System.out.println("[backend] " + path + " registered twice; " + e.getClass().getSimpleName() + " serves it");
                    }
                }
                s.routes.putAll(part);
            }
            try {
                s.start(port());
            } catch (BindException e) {
                // another JVM's backend (a parallel test run) serves; this one takes the port over
                // when that one ends
                System.out.println("[backend] port " + port() + " in use: using the backend already there");
                Thread t = new Thread(() -> {
                    while (s.server == null) {
                        try {
                            Thread.sleep(200);
                            s.start(port());
                        } catch (Exception again) {
                            // still taken
                        }
                    }
                }, "backend-takeover");
                t.setDaemon(true);
                t.start();
            }
            running = s;
        }
        return running;
    }

    /** Whether this JVM's backend holds the port (not another test run's). */
    public static boolean serving() {
        return running != null && running.server != null;
    }

    /** The store of the backend running in this JVM (to read e.g. the verify codes sent). */
    public static Store store() {
        return running == null ? null : running.store;
    }

    /** Puts the store back to its seed (between tests that change it). */
    public static synchronized void reset() throws Exception {
        if (running != null) {
            running.store = Store.seeded();
            running.sessions.clear();
            if (running.server != null) {
                running.start(port());
                EcgEndpoints.listenAsTheSdkCloud();
            }
        }
    }

    int boundPort() {
        return server == null ? port() : server.getAddress().getPort();
    }

    /** The port of R.string.ipHttps (host:port) in src/main/res/values; 18443 when unset. */
    static int port() {
        File[] files = new File("src/main/res/values").listFiles();
        Pattern p = Pattern.compile("<string name=\"ipHttps\">[^<:]*:(\\d+)");
        for (File f : files == null ? new File[0] : files) {
            try {
                Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                if (m.find()) {
                    return Integer.parseInt(m.group(1));
                }
            } catch (Exception ignored) {
                // unreadable file: look at the next
            }
        }
        return 18443;
    }

    private synchronized void start(int port) throws Exception {
        if (own(port, server)) {
            return;
        }
        char[] pwd = "backend".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("server.p12")) {
            ks.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // the app may show its client certificate (client.p12); it is not required
                params.setWantClientAuth(true);
            }
        });
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        held(port, server);
    }

    /**
     * Robolectric loads one copy of these classes per test configuration, and each copy has its
     * own store; the copy whose test runs serves. Whether mine holds the port: if another copy's
     * server (an HttpServer or a plain ServerSocket) holds it, that one is stopped. The holder lies
     * in the system properties, which all copies share.
     */
    static boolean own(int port, Object mine) {
        Object held = System.getProperties().get("stubs.backend.server." + port);
        if (mine != null && held == mine) {
            return true;
        }
        if (held instanceof HttpServer) {
            ((HttpServer) held).stop(0);
        } else if (held instanceof ServerSocket) {
            try {
                ((ServerSocket) held).close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        return false;
    }

    static void held(int port, Object server) {
        System.getProperties().put("stubs.backend.server." + port, server);
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = Envelope.read(ex);
            String sid = cookie(ex, SESSION_COOKIE);
            String mid = sid == null ? null : sessions.get(sid);
            req.sessionMember = mid == null ? null : store.first("members", "mid", mid);
            System.out.println("[backend] " + ex.getRequestMethod() + " " + req.path + " " + Envelope.masked(req.params));
            Endpoints.Handler h = routes.get(req.path);
            Object answer;
            int code = 200;
            if (h == null) {
                code = 404;
                answer = failure("无此接口：" + req.path);
            } else {
                try {
                    answer = h.handle(req, store);
                } catch (Req.Fail f) {
                    answer = failure(f.getMessage());
                }
            }
            if (req.newSession != null) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, Store.s(req.newSession, "mid"));
                // an explicit Domain: java.net.CookieManager files a host without a dot under "<host>.local"
                String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Domain=" + host + "; Path=/");
            } else if (req.endSession && sid != null) {
                sessions.remove(sid);
            }
            if (answer instanceof Req.Reply) {
                Req.Reply r = (Req.Reply) answer;
                send(ex, r.code, r.type, r.body);
            } else {
                send(ex, code, "application/json;charset=utf-8", Envelope.answer(req, (JsonObject) answer));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=utf-8",
                        failure("服务器错误：" + t).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // connection gone
            }
        } finally {
            ex.close();
        }
    }

    static JsonObject failure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("errMsg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }
}
