package stubserver;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video CDN the player and its caching proxies read from: a run puts a file under /media/NAME
 * (PUT or POST, the body is the file) and GETs it back, whole or a byte range ("Range: bytes=FROM-[TO]", answered
 * 206 with Content-Range); HEAD gives the length. Only what a run put is served; anything else is 404.
 */
public final class MediaApi {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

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
        String type = name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        Matcher range = RANGE.matcher(String.valueOf(request.header("Range")));
        if (range.matches()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range.group(2)), file.length - 1);
            if (from >= file.length || to < from) {
                return StubServer.Reply.status(416).withHeader("Content-Range", "bytes */" + file.length);
            }
            return new StubServer.Reply(206, type, Arrays.copyOfRange(file, from, to + 1))
                    .withHeader("Accept-Ranges", "bytes")
                    .withHeader("Content-Range", "bytes " + from + "-" + to + "/" + file.length)
                    .withHeader("Content-Length", String.valueOf(to + 1 - from));
        }
        return StubServer.Reply.bytes(type, file)
                .withHeader("Accept-Ranges", "bytes")
                .withHeader("Content-Length", String.valueOf(file.length));
    }
}
