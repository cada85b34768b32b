package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app and its SDKs call (the app's API, sign-in, subscription and cashier, analytics,
 * GID, cloud control, APM and Puff uploads): one local program on 127.0.0.1, plain JDK HTTP server. Each area is a
 * class of this package with a static {@code register(StubServer)} that adds its routes; storage lives in memory and
 * holds only what a run sent. Every request is kept, so that a run can read what arrived.
 * Start: {@code StubServer.start(port)} (0 picks a free port) or {@code main [port]}; {@link #url()} is what the
 * setting {@code wearwow.server} is set to.
 */
public final class StubServer {
    /** The areas, by class name: each that exists registers its routes. */
    static final String[] AREAS = {"AppApi", "AccountApi", "AnalyticsApi", "SubscriptionApi", "UploadApi", "MediaApi"};

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query and url-encoded form fields together; a JSON body's top-level values too. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) all.putAll(parseQuery(text()));
            if (type != null && type.contains("json") && body.length > 0) {
                try {
                    JsonElement json = GSON.fromJson(text(), JsonElement.class);
                    if (json != null && json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            all.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: the raw body stays readable through text()
                }
            }
            return all;
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** Adds a response header (Content-Range, Accept-Ranges, or Content-Length on a HEAD answer). */
        public Reply withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    (value instanceof String ? (String) value : GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new TreeMap<>(Collections.reverseOrder());
    private final List<Request> received = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once per JVM (later calls return the running one) and sets the {@code wearwow.server} setting. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running != null) return running;
        StubServer server = new StubServer(port);
        for (String area : AREAS) {
            try {
                Class.forName("stubserver." + area).getMethod("register", StubServer.class).invoke(null, server);
            } catch (ClassNotFoundException absent) {
                // that area has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("area " + area + " did not register", e);
            }
        }
        server.http.start();
        running = server;
        System.setProperty("wearwow.server", server.url());
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("wearwow.server.port", 18080);
        System.out.println("stub server on " + start(port).url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Adds a route for every path that starts with {@code prefix}; the longest prefix wins. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** The requests that arrived on paths starting with {@code prefix}, oldest first. */
    public List<Request> received(String prefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received) if (r.path.startsWith(prefix)) out.add(r);
        return out;
    }

    /** The standard envelope of the app's API: {code, message, msg, data}. */
    public static JsonObject envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String path = ex.getRequestURI().getRawPath();
            Request request = new Request(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                    new LinkedHashMap<>(ex.getRequestHeaders()), body.toByteArray());
            received.add(request);
            Reply reply = Reply.status(404);
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    reply = e.getValue().handle(request);
                    break;
                }
            }
            System.out.println("StubServer: " + request.method + " " + path + " -> " + reply.status);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = "HEAD".equals(request.method);
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!head) out.write(reply.body);
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
        }
    }
}
