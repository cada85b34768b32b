package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the video CDN the player and its caching proxies read from: a run puts a file under /media/NAME
 * (PUT or POST, the body is the file) and GETs it back. Only what a run put is served; anything else is 404.
 */
public final class MediaApi {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private MediaApi() {
    }

    public static void register(StubServer s) {
        s.route("/media/", MediaApi::handle);
    }

    private static StubServer.Reply handle(StubServer.Request request) {
        String name = request.path.substring("/media/".length());
        if ("PUT".equals(request.method) || "POST".equals(request.method)) {
            FILES.put(name, request.body);
            return StubServer.Reply.json(StubServer.envelope(0, "ok", name));
        }
        byte[] file = FILES.get(name);
        if (file == null) return StubServer.Reply.status(404);
        return StubServer.Reply.bytes(name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", file);
    }
}
