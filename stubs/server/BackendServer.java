// Stand-in for the app's backend (api.example / app.example / backend.example / server.example /
// upload.example on port 8038, the about pages on appsrv2.demo.example:8021) and for the other
// servers the app reaches: the factory LAN system (M3 / MES, also on 8043 and HTTPS 8033), the
// Saas login (saas.example:8038), the customer-service post and the LAN video upload. JDK HttpServer listeners on 127.0.0.1 answer
// them all from one in-memory Store.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Port of every backend URL the code names. */
    public static final int PORT = 8038;
    /** Port of the about pages (AboutActivity). */
    public static final int ABOUT_PORT = 8021;
    /**
     * MES system of the seed: http://appsrv1.demo.example:8043 (logout); its login goes to
     * https://...:8033 (ChangeM3UserActivity inserts "s" and sets the second-last character to "3").
     */
    public static final int MES_PORT = 8043;
    public static final int TLS_PORT = 8033;
    /** Keystore of the HTTPS listener; also usable as the JVM trust store (javax.net.ssl.trustStore). */
    public static final String TLS_KEYSTORE = "stubs/server/tls.p12";
    public static final String TLS_PASSWORD = "changeit";
    public static final String SEED = "stubs/server/seed.json";

    interface Route {
        Reply handle(Call call) throws Exception;
    }

    private static final String STOPPER = "server.BackendServer.stopper";
    private static BackendServer running;

    private final Store store;
    private final Map<String, Route> api = new HashMap<>();
    private final Map<String, Route> lan = new LinkedHashMap<>();
    private final List<HttpServer> listeners = new ArrayList<>();

    private BackendServer(Store store) {
        this.store = store;
        AccountHandlers.register(this);
        CompanyHandlers.register(this);
        OrderHandlers.register(this);
        WorkOrderHandlers.register(this);
        ErpHandlers.register(this);
        TalkHandlers.register(this);
        FileHandlers.register(this);
        LanHandlers.register(this);
    }

    /**
     * Starts the server once (seed read from stubs/server/seed.json); later calls return the running one.
     * The listeners' stopper is kept JVM-wide (a system property), so that a server started under another
     * class loader of this JVM (a test class with its own Robolectric sandbox) frees the ports first.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            stop();
            BackendServer server = new BackendServer(Store.load(Paths.get(SEED)));
            server.listen();
            running = server;
            System.getProperties().put(STOPPER, (Runnable) () -> {
                for (HttpServer listener : server.listeners) listener.stop(0);
            });
        }
        return running;
    }

    /** Stops the running server (of whichever class loader); the next start() reads the seed again. */
    public static synchronized void stop() {
        Object stopper = System.getProperties().remove(STOPPER);
        if (stopper instanceof Runnable) ((Runnable) stopper).run();
        running = null;
    }

    public int port() {
        return listeners.get(0).getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The code the next SendMsg.ashx hands out (the app compares the typed code with it). */
    public void setNextSmsCode(String code) {
        store.setNextSmsCode(code);
    }

    /** Registers a backend endpoint, path relative to /AppHandler/. */
    void api(String path, Route route) {
        api.put(path, route);
    }

    /** Registers a path served under any prefix (LAN system, other servers, web pages). */
    void suffix(String suffix, Route route) {
        lan.put(suffix, route);
    }

    private void listen() {
        try {
            for (int port : new int[]{PORT, ABOUT_PORT, MES_PORT}) {
                listeners.add(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            }
            Path keystore = Paths.get(TLS_KEYSTORE);
            if (Files.exists(keystore)) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore.toFile())) {
                    keys.load(in, TLS_PASSWORD.toCharArray());
                }
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, TLS_PASSWORD.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(factory.getKeyManagers(), null, null);
                HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(context));
                listeners.add(tls);
            }
        } catch (Exception e) {
            for (HttpServer listener : listeners) listener.stop(0);
            throw new IllegalStateException("backend stand-in cannot listen", e);
        }
        for (HttpServer listener : listeners) {
            listener.createContext("/", this::serve);
            listener.start();
        }
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        try {
            Call call = new Call(exchange, store);
            synchronized (store) {
                reply = route(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "server error: " + e);
        }
        try {
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Reply route(Call call) throws Exception {
        String path = call.path;
        if (path.startsWith("/AppHandler/")) {
            Route route = api.get(path.substring("/AppHandler/".length()));
            if (route == null) return Reply.status(404, "no such endpoint");
            if (!Signatures.valid(call.params)) return Reply.fail("401", "签名验证失败");
            return route.handle(call);
        }
        if (path.startsWith("/files/")) return FileHandlers.download(call);
        for (Map.Entry<String, Route> entry : lan.entrySet()) {
            if (path.endsWith(entry.getKey())) return entry.getValue().handle(call);
        }
        if (path.endsWith("/") && call.method.equals("GET")) return LanHandlers.home(call);
        return Reply.status(404, "not found");
    }
}
