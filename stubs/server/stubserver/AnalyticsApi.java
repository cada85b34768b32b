package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the analytics servers: the Teemo and DataFinder uploads ("/plain"), Teemo's cloud
 * control ("/scc"), the GID server ("/refresh_gid"), the DataFinder cloud config (AppCIA's
 * control and network rules), the APM server (sampling strategy, "/stat" uploads) and the account
 * SDK's sign-in events ("/statistics/event.json" on the account server). Each host
 * keeps its name as the first path segment (see TeemoConfigFactory, ACValue). Uploads are opened
 * with this project's own RSA key (its public half is teemo_rsa_key in res/values/analytics.xml),
 * and the events that arrive are kept by host for a run to read.
 */
public final class AnalyticsApi {
    /** This project's private RSA key (PKCS#8, Base64); no key of any real service. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKW8n5LMUMkaKqMAhkU2pVnHjxnvop6rmxHp15w4hAIp9cmvD11fUwD2xymyBgEoxFXbYPqMSAdxL30MTT4uX6BKZ+kTUyodSOAYcb2PxIg7+rMR+D6SMUm5zEk9Zj9Mv5CLU6hCqxgQdqGvP/aXc1gUk5nOivaJdWDGsG9P4cxFAgMBAAECgYAp2IUlyGaBUBUB0OkV4qU/FM7Byqpxi3x8umEQ9YgHD9caFBQ6DA5mCOjiUyuG8WcZEmna+L5a+q310bxS/dxwsPeCzPMiSXXHKJE0NXvaPwdCY856m3PfXc1j27y5UdtDlHi6WddWrxjBroTmT/75RK7mUM28sRuVvpS/tx1CAQJBANxr1cADSxTr+eee2s5sMpqvaPLyCoNGAFqXKrPqBI4B8QkTbpj4rFblgFzhEz0KCcw3p4VgVvMI1RzD604BLYECQQDAfSOMJ11AhZwIUJt0MJfs7KV+DLXUrbLznCGJVkcswxPe8udNL0efxRHsfA2+3FRGeBad0s1GrogyF7y97cjFAkBNuCgSIBclNV9UcAqupi/hot/aacWTK+eMCakg7u7UM5MNpDBm96esrBdqqGHkL9nsi+MhgCqoXwDlt58MThYBAkEArS+qTQ6Zy1SrN5v20gpqluOwXoHnE4yY5rBCSEPVVAPMnBqmW36/jZOM9d4DrAam2KRxjNw+j2q25YMP8T7BFQJAQmZPNp4xmjCE8IAILL0utSHGObtZleTpa0lU2yE4FTSnvwcSuwsktaYLndtJHENx/+/Gwyncqi/L42ZjdCqGsw==";
    /** The Teemo app password of res/values/analytics.xml, which the cloud control answer is masked with. */
    private static final String APP_PASSWORD = "wearwow-teemo";

    /** One event of an upload: its id and its encoded bytes. */
    public static final class Event {
        public final String host;
        public final String eventId;
        public final byte[] data;

        Event(String host, String eventId, byte[] data) {
            this.host = host;
            this.eventId = eventId;
            this.data = data;
        }
    }

    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    /** GIDs given out, by the device's key (its g_uuid, else its Android id). */
    private static final Map<String, String> GIDS = new ConcurrentHashMap<>();

    private AnalyticsApi() {
    }

    public static void register(StubServer s) {
        for (String host : new String[]{"rabbit.stat.example", "test.rabbit.stat.example",
                "datafinder-rabbit.stat.example", "test-datafinder.rabbit.stat.example"}) {
            s.route("/" + host + "/plain", r -> upload(host, r));
        }
        for (String host : new String[]{"rabbit.stat.example", "test.rabbit.stat.example"}) {
            s.route("/" + host + "/scc", r -> cloudControl());
        }
        for (String host : new String[]{"gondar.stat.example", "test.gid.stat.example", "gondar.mirror.example",
                "test.gid.mirror.example"}) {
            s.route("/" + host + "/refresh_gid", AnalyticsApi::refreshGid);
        }
        for (String host : new String[]{"tianwen-config.config.example", "beta.tianwen-config.config.example"}) {
            for (String path : new String[]{"getConfig/new", "getDeviceCollectionRule/new"}) {
                s.route("/" + host + "/cloud/config/" + path, AnalyticsApi::cloudConfig);
            }
        }
        for (String host : new String[]{"apm.stat.example", "test.apm.stat.example"}) {
            s.route("/" + host + "/strategy", r -> apmStrategy());
            s.route("/" + host + "/stat", r -> apmUpload(host, r));
        }
        s.route("/statistics/event.json", AnalyticsApi::accountEvent);
    }

    /** The events that arrived at a host, oldest first. */
    public static List<Event> events(String host) {
        List<Event> out = new ArrayList<>();
        for (Event e : EVENTS) if (e.host.equals(host)) out.add(e);
        return Collections.unmodifiableList(out);
    }

    /** The GIDs given out so far. */
    public static List<String> gids() {
        return new ArrayList<>(GIDS.values());
    }

    private static byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        return cipher.doFinal(data);
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) cipher.init(mode, new SecretKeySpec(key, "AES"));
        else cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * An upload packet: prefix (1, type 4 plain or 5 with an IV, packet length, header length),
     * header (version, schema, 0x2c, 0, app key, time, MD5 sign, [IV], RSA-wrapped AES key), then
     * the AES-encrypted gzip of the batch: a count and each event length-prefixed, its id first.
     */
    private static StubServer.Reply upload(String host, StubServer.Request r) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(r.body);
        in.get();
        byte type = in.get();
        int packetLen = in.getInt();
        short headerLen = in.getShort();
        if (packetLen != r.body.length) return text("F");
        in.position(8 + 2 + 1 + 1 + 4 + 8 + 8 + 16);
        byte[] iv = null;
        if (type == 5) {
            iv = new byte[16];
            in.get(iv);
        }
        byte[] wrappedKey = new byte[headerLen - in.position()];
        in.get(wrappedKey);
        byte[] body = new byte[packetLen - headerLen];
        in.get(body);
        byte[] aesKey = rsaDecrypt(wrappedKey);
        byte[] batch = gunzip(type == 5 ? aes(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", aesKey, iv, body)
                : aes(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", aesKey, null, body));
        ByteBuffer events = ByteBuffer.wrap(batch);
        int count = events.getShort();
        for (int i = 0; i < count; i++) {
            byte[] event = new byte[events.getInt()];
            events.get(event);
            EVENTS.add(new Event(host, readAvroString(event), event));
        }
        return text("T");
    }

    /** The first value of an event: an Avro string (zig-zag varint length, UTF-8 bytes). */
    private static String readAvroString(byte[] data) {
        long raw = 0;
        int shift = 0;
        int pos = 0;
        int b;
        do {
            b = data[pos++] & 0xff;
            raw |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        int length = (int) ((raw >>> 1) ^ -(raw & 1));
        return new String(data, pos, length, StandardCharsets.UTF_8);
    }

    /** Nothing was set for this app, so the cloud control is empty: JSON masked with the app password, in Base64. */
    private static StubServer.Reply cloudControl() {
        byte[] json = "{}".getBytes(StandardCharsets.UTF_8);
        byte[] key = APP_PASSWORD.getBytes(StandardCharsets.UTF_8);
        byte[] masked = new byte[json.length];
        for (int i = 0; i < json.length; i++) masked[i] = (byte) (json[i] ^ key[i % key.length]);
        return text(Base64.getEncoder().encodeToString(masked));
    }

    /** A request of the GID and cloud config protocol, opened: its AES key and IV, and its JSON body. */
    private static final class Packet {
        final byte[] aesKey;
        final byte[] iv;
        final JsonObject json;

        Packet(byte[] aesKey, byte[] iv, JsonObject json) {
            this.aesKey = aesKey;
            this.iv = iv;
            this.json = json;
        }
    }

    /**
     * A GID or cloud config request: prefix (4, packet length, header length), header (version, app
     * key, time, MD5 sign, IV, RSA-wrapped AES key), AES-CBC JSON body.
     */
    private static Packet open(StubServer.Request r) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(r.body);
        in.get();
        int packetLen = in.getInt();
        short headerLen = in.getShort();
        in.position(7 + 2 + 8 + 8 + 16);
        byte[] iv = new byte[16];
        in.get(iv);
        byte[] wrappedKey = new byte[7 + headerLen - in.position()];
        in.get(wrappedKey);
        byte[] body = new byte[packetLen - 7 - headerLen];
        in.get(body);
        byte[] aesKey = rsaDecrypt(wrappedKey);
        return new Packet(aesKey, iv, JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding",
                aesKey, iv, body), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /**
     * The answer to a GID or cloud config request: packet length, header length, status 1, the RSA
     * sign of the body, then the body in AES-CBC with the request's key and IV.
     */
    private static StubServer.Reply seal(Packet request, JsonObject answer) throws Exception {
        byte[] encrypted = aes(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", request.aesKey, request.iv,
                answer.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey());
        signature.update(encrypted);
        byte[] sign = signature.sign();
        ByteBuffer out = ByteBuffer.allocate(8 + sign.length + encrypted.length);
        out.putInt(out.capacity());
        out.putShort((short) (sign.length + 2));
        out.putShort((short) 1);
        out.put(sign);
        out.put(encrypted);
        return StubServer.Reply.bytes("application/octet-stream", out.array());
    }

    /** A GID request: the device keeps its GID; a new device gets a new one. The answer: {"gid": ...}. */
    private static StubServer.Reply refreshGid(StubServer.Request r) throws Exception {
        Packet request = open(r);
        JsonObject current = request.json.has("current_info") && request.json.get("current_info").isJsonObject()
                ? request.json.getAsJsonObject("current_info") : new JsonObject();
        String device = string(current, "g_uuid");
        if (device.isEmpty()) device = string(current, "android_id");
        if (device.isEmpty()) device = string(request.json, "gid");
        if (device.isEmpty()) device = UUID.randomUUID().toString();
        String gid = GIDS.computeIfAbsent(device, d -> String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1_000_000_000_000L));
        JsonObject answer = new JsonObject();
        answer.addProperty("gid", gid);
        return seal(request, answer);
    }

    /** Nothing was set for this app, so its cloud config (control and network collection rules) is empty. */
    private static StubServer.Reply cloudConfig(StubServer.Request r) throws Exception {
        return seal(open(r), new JsonObject());
    }

    /** Nothing was set for this app, so the APM sampling strategy filters no log type out. */
    private static StubServer.Reply apmStrategy() {
        JsonObject strategy = new JsonObject();
        strategy.addProperty("err_code", 0);
        strategy.addProperty("switch", false);
        strategy.add("extra", new JsonObject());
        return StubServer.Reply.json(strategy);
    }

    /**
     * An APM upload, little-endian: system (1, 1, packet length, body offset, client info length),
     * header (version, 44, schema, 44, file list length, 0, app key, time, MD5 sign, RSA-wrapped AES
     * key), then the client info, the data and the file list, each the AES-ECB of a gzip. The data is
     * kept under the client info's log type.
     */
    private static StubServer.Reply apmUpload(String host, StubServer.Request r) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(r.body).order(ByteOrder.LITTLE_ENDIAN);
        in.position(2);
        int packetLen = in.getInt();
        int bodyAt = in.getShort();
        int clientLen = in.getInt();
        int fileListLen = in.getShort(12 + 6);
        byte[] aesKey = rsaDecrypt(Arrays.copyOfRange(r.body, 12 + 41, bodyAt));
        JsonObject clientInfo = JsonParser.parseString(new String(gunzip(aes(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding",
                aesKey, null, Arrays.copyOfRange(r.body, bodyAt, bodyAt + clientLen))), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] data = gunzip(aes(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", aesKey, null,
                Arrays.copyOfRange(r.body, bodyAt + clientLen, packetLen - fileListLen)));
        EVENTS.add(new Event(host, string(clientInfo, "logType"), data));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("extCode", 0);
        return StubServer.Reply.json(answer);
    }

    /**
     * An event of the account SDK's sign-in pages, on the account server (no host segment, kept under "account"): a
     * form of its category, action, label and extras, kept under its label. The answer is the account envelope.
     */
    private static StubServer.Reply accountEvent(StubServer.Request r) {
        EVENTS.add(new Event("account", r.params().getOrDefault("label", ""), r.body));
        return AccountApi.reply(0, "", new JsonObject());
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    private static StubServer.Reply text(String value) {
        return StubServer.Reply.bytes("text/plain", value.getBytes(StandardCharsets.UTF_8));
    }
}
