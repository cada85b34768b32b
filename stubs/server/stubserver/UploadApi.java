package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Puff's upload servers: the upload policy (token) server and the form upload host
 * its token names. A token is made per request; an uploaded file is kept under its key and served
 * back from its access_url.
 */
public final class UploadApi {
    private static final String UPLOAD_HOST = "upload.stand-in";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private UploadApi() {
    }

    public static void register(StubServer s) {
        for (String host : new String[]{"pre-policy-a.example", "policy-a1.example", "policy-a2.example"}) {
            s.route("/" + host + "/upload/policy", r -> policy(s, r));
        }
        s.route("/" + UPLOAD_HOST + "/form", UploadApi::form);
        s.route("/" + UPLOAD_HOST + "/files/", r -> {
            byte[] file = FILES.get(r.path.substring(("/" + UPLOAD_HOST + "/files/").length()));
            return file == null ? StubServer.Reply.status(404) : StubServer.Reply.bytes("application/octet-stream", file);
        });
    }

    /** The bytes uploaded under a key, or null. */
    public static byte[] file(String key) {
        return FILES.get(key);
    }

    /** One form-upload token (type "mtyun") for the asking app, valid an hour. */
    private static StubServer.Reply policy(StubServer s, StubServer.Request r) {
        String suffix = r.query.getOrDefault("suffix", "");
        String key = UUID.randomUUID().toString().replace("-", "") + (suffix.isEmpty() ? "" : "." + suffix);
        // A form token: access key, signature, and the URL-safe Base64 of its policy (bucket and
        // key, deadline in seconds).
        JsonObject scope = new JsonObject();
        scope.addProperty("scope", "wearwow:" + key);
        scope.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "wearwow:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(scope.toString().getBytes(StandardCharsets.UTF_8));
        TOKENS.put(token, key);
        JsonObject mtyun = new JsonObject();
        mtyun.addProperty("key", key);
        mtyun.addProperty("token", token);
        mtyun.addProperty("url", s.url() + "/" + UPLOAD_HOST + "/form");
        mtyun.addProperty("backup_url", s.url() + "/" + UPLOAD_HOST + "/form");
        mtyun.addProperty("access_url", s.url() + "/" + UPLOAD_HOST + "/files/" + key);
        mtyun.addProperty("bucket", "wearwow");
        mtyun.addProperty("ttl", 3600);
        JsonArray order = new JsonArray();
        order.add("mtyun");
        JsonObject item = new JsonObject();
        item.add("order", order);
        item.add("mtyun", mtyun);
        JsonArray answer = new JsonArray();
        answer.add(item);
        return StubServer.Reply.json(answer.toString());
    }

    /** A multipart form with fields "key" and "token" and the file: the token must be one given for that key. */
    private static StubServer.Reply form(StubServer.Request r) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return StubServer.Reply.status(400);
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = multipart(r.body, boundary);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        if (key == null || token == null || !key.equals(TOKENS.get(token))) return StubServer.Reply.status(401);
        if (file == null) return StubServer.Reply.status(400);
        FILES.put(key, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("access_url", r.header("Host") == null ? "/" + UPLOAD_HOST + "/files/" + key
                : "http://" + r.header("Host") + "/" + UPLOAD_HOST + "/files/" + key);
        return StubServer.Reply.json(answer.toString());
    }

    /** The parts of a multipart body, by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int dataStart = headersEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
