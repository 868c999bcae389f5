/*
 * Stand-in for the app's own backend server, which cannot be had: a small working replacement.
 * It answers HTTPS on 127.0.0.1:443 for every host name the app names (a hosts file and a trust store,
 * set by the build and the start command, point the app at it; the URLs in the app stay as written).
 * Every answer is computed from in-memory state seeded from the folder stubs/backend/seed/;
 * the images and files it names are served from seed/media/.
 * Tests and the start command reach the same instance through Backend.start().
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** An endpoint computes the "extras" of a successful answer, or throws Fail. */
    public interface Endpoint {
        JsonObject handle(Req req) throws Fail;
    }

    /** A refused call: answered as {"success": false, "extras": {"msg": code}}. */
    public static final class Fail extends Exception {
        public final int msg;

        public Fail(int msg) {
            super("msg " + msg);
            this.msg = msg;
        }
    }

    private static Backend instance;

    public final Store store = new Store();
    /** Paths a test has the server fail on (HTTP 500), as a server in trouble does; reset clears it. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpsServer server;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswer;

    private Backend() {
        Accounts.register(this);
        Plans.register(this);
        Home.register(this);
        Wallet.register(this);
        Pins.register(this);
        Recharge.register(this);
        Shops.register(this);
        Shopping.register(this);
        Ads.register(this);
        Support.register(this);
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend backend = new Backend();
            backend.listen();
            instance = backend;
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Forgets every user, session, payment and record, and reads the seed data again. */
    public synchronized void reset() {
        store.reset();
        failing.clear();
    }

    /** No call is being answered and none was in the last 200 ms: the app's answers have arrived. */
    public boolean quiet() {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswer > 200;
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void listen() {
        try {
            char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"),
                    Integer.getInteger("backend.port", 443)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", exchange -> {
                inFlight.incrementAndGet();
                try {
                    serve(exchange);
                } finally {
                    lastAnswer = System.currentTimeMillis();
                    inFlight.decrementAndGet();
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (failing.contains(exchange.getRequestURI().getPath())) {
                send(exchange, 500, "{}");
                return;
            }
            if (endpoint == null) {
                byte[] file;
                synchronized (this) {
                    file = store.files.get(exchange.getRequestURI().getPath());
                }
                if (file != null) {
                    String type = URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
                    exchange.getResponseHeaders().set("Content-Type", type == null ? "image/jpeg" : type);
                    exchange.sendResponseHeaders(200, file.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                    return;
                }
                send(exchange, 404, "{}");
                return;
            }
            Req req = Req.parse(exchange);
            JsonObject extras;
            synchronized (this) {
                extras = endpoint.handle(req);
            }
            answer.addProperty("success", true);
            answer.add("extras", extras);
        } catch (Fail fail) {
            JsonObject extras = new JsonObject();
            extras.addProperty("msg", fail.msg);
            answer.addProperty("success", false);
            answer.add("extras", extras);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{}");
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A call's parameters: form fields (Volley), a JSON body (Retrofit) or multipart parts. */
    public static final class Req {
        public final JsonObject params = new JsonObject();
        public final Map<String, byte[]> files = new HashMap<>();

        static Req parse(HttpExchange exchange) throws IOException {
            Req req = new Req();
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> req.params.add(e.getKey(), e.getValue()));
                }
            } else if (type.startsWith("multipart/")) {
                Multipart.parse(type, body, req);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            return req;
        }

        /** The parameter as text, or null when it was not sent. */
        public String str(String key) {
            JsonElement value = params.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** A parameter that must be present: its absence is refused with the given code. */
        public String need(String key, int msg) throws Fail {
            String value = str(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(msg);
            }
            return value.trim();
        }

        public int integer(String key, int fallback) {
            String value = str(key);
            try {
                return value == null ? fallback : (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A number that must be present and well formed, else the given code. */
        public double number(String key, int msg) throws Fail {
            try {
                return Double.parseDouble(need(key, msg));
            } catch (NumberFormatException e) {
                throw new Fail(msg);
            }
        }

        public boolean flag(String key) {
            return Boolean.parseBoolean(str(key));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The extras of an answer that carries "Data". */
    static JsonObject data(JsonElement data) {
        JsonObject extras = new JsonObject();
        extras.add("Data", data);
        return extras;
    }

    /** The page of items the call's skip and limit ask for; all of them when no limit is sent. */
    static JsonArray page(List<? extends JsonElement> items, Req req) {
        return page(items, req, items.size());
    }

    static JsonArray page(List<? extends JsonElement> items, Req req, int defaultLimit) {
        JsonArray page = new JsonArray();
        items.stream().skip(Math.max(0, req.integer("skip", 0)))
                .limit(Math.max(0, req.integer("limit", defaultLimit))).forEach(page::add);
        return page;
    }

    /** A user's name and phone as the app reads them; blank for no user. */
    static JsonObject person(Store.User user) {
        JsonObject person = new JsonObject();
        person.add("Name", text(user == null ? null : user.name));
        person.add("PhoneNumber", text(user == null ? null : user.phone));
        return person;
    }

    static JsonPrimitive text(String value) {
        return new JsonPrimitive(value == null ? "" : value);
    }

    static final Gson GSON = new Gson();
}
