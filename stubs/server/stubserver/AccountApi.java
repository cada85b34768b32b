package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the account (sign-in) server: sign-in by phone number and SMS code, the signed-in user, token refresh
 * and log-out. No SMS can be sent here, so each code goes to an outbox that a run reads through
 * /stub/account/sms_codes?phone_cc=..&phone=..; storage is in memory and holds only the users and tokens a run made.
 * Envelope {meta: {code, msg}, response}; code 0 is success.
 */
public final class AccountApi {
    /** A code that is wrong for the phone. */
    static final int CODE_WRONG = 20161;
    /** No code was sent to the phone, or it was already used: a new one is needed. */
    static final int CODE_EXPIRED = 20162;
    /** The request lacks a needed field. */
    static final int CODE_MISSING = 10101;
    /** The access token is unknown or was logged out. */
    static final int CODE_TOKEN_INVALID = 10109;

    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    /** A token is due for refresh this long before it expires (as the SDK reckons without a refresh time). */
    private static final long REFRESH_BEFORE_SECONDS = 15L * 24 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong UIDS = new AtomicLong(100000000L);
    /** The last code sent to each phone ("cc-phone"), until it is used. */
    private static final Map<String, String> OUTBOX = new LinkedHashMap<>();
    /** The users, by phone ("cc-phone"). */
    private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    /** The live access tokens and refresh tokens, to the phone key of their user. */
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();
    /** When each access token expires (epoch seconds). */
    private static final Map<String, Long> EXPIRES = new LinkedHashMap<>();
    private static final Map<String, String> REFRESH = new LinkedHashMap<>();

    private AccountApi() {
    }

    public static void register(StubServer s) {
        s.route("/stub/account/sms_codes", r -> {
            JsonObject data = new JsonObject();
            synchronized (OUTBOX) {
                data.addProperty("verify_code", OUTBOX.get(key(r.params())));
            }
            return StubServer.Reply.json(data);
        });
        s.route("/common/login_verify_code.json", r -> sendCode(r.params()));
        s.route("/common/text_verify_code.json", r -> sendCode(r.params()));
        s.route("/oauth/access_token.json", r -> accessToken(r.params()));
        s.route("/oauth/refresh_token.json", r -> refresh(r.params()));
        s.route("/users/show_current.json", r -> showCurrent(token(r)));
        s.route("/users/logout.json", r -> logout(token(r)));
    }

    private static String key(Map<String, String> p) {
        return p.getOrDefault("phone_cc", "") + "-" + p.getOrDefault("phone", "");
    }

    private static String token(StubServer.Request r) {
        String t = r.header("Access-Token");
        return t != null && !t.isEmpty() ? t : r.params().get("access_token");
    }

    private static StubServer.Reply sendCode(Map<String, String> p) {
        if (p.getOrDefault("phone", "").isEmpty()) return reply(CODE_MISSING, "phone is required", null);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        synchronized (OUTBOX) {
            OUTBOX.put(key(p), code);
        }
        // The phone's SMS: a user reads the code here and types it into the app.
        System.out.println("StubServer: SMS to +" + p.getOrDefault("phone_cc", "") + " " + p.get("phone") + ": code " + code);
        return reply(0, "", new JsonObject());
    }

    private static StubServer.Reply accessToken(Map<String, String> p) {
        if (!"phone_login_by_login_verify_code".equals(p.get("grant_type"))) {
            return reply(CODE_MISSING, "unsupported grant_type " + p.get("grant_type"), null);
        }
        String phoneKey = key(p);
        String code = p.getOrDefault("verify_code", "");
        if (p.getOrDefault("phone", "").isEmpty() || code.isEmpty()) {
            return reply(CODE_MISSING, "phone and verify_code are required", null);
        }
        JsonObject user;
        synchronized (OUTBOX) {
            String sent = OUTBOX.get(phoneKey);
            if (sent == null) return reply(CODE_EXPIRED, "the verification code has expired, please get a new one", null);
            if (!sent.equals(code)) return reply(CODE_WRONG, "the verification code is wrong", null);
            OUTBOX.remove(phoneKey);
            user = USERS.get(phoneKey);
            boolean register = user == null;
            if (register) {
                user = newUser(p);
                USERS.put(phoneKey, user);
            }
            JsonObject response = tokens(phoneKey, user);
            response.addProperty("register_process", register);
            response.addProperty("platform", "sms");
            return reply(0, "", response);
        }
    }

    private static JsonObject newUser(Map<String, String> p) {
        long uid = UIDS.incrementAndGet();
        String phone = p.get("phone");
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("screen_name", "user" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("phone", phone);
        String cc = p.getOrDefault("phone_cc", "").replaceAll("\\D", "");
        user.addProperty("phone_cc", cc.isEmpty() ? 0 : Integer.parseInt(cc));
        user.addProperty("has_phone", true);
        user.addProperty("avatar", "");
        return user;
    }

    /** New tokens for the user, with the user; the caller holds the lock. */
    private static JsonObject tokens(String phoneKey, JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(access, phoneKey);
        EXPIRES.put(access, now + TOKEN_SECONDS);
        REFRESH.put(refresh, phoneKey);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", access);
        r.addProperty("expires_at", now + TOKEN_SECONDS);
        r.addProperty("refresh_token", refresh);
        r.addProperty("refresh_expires_at", now + 2 * TOKEN_SECONDS);
        r.addProperty("refresh_time", now + TOKEN_SECONDS - REFRESH_BEFORE_SECONDS);
        r.addProperty("webview_token", access);
        r.addProperty("uid", user.get("id").getAsLong());
        r.add("user", user);
        return r;
    }

    /** New tokens for a refresh token; the user's earlier access tokens stay valid until they expire. */
    private static StubServer.Reply refresh(Map<String, String> p) {
        synchronized (OUTBOX) {
            String phoneKey = REFRESH.remove(p.getOrDefault("refresh_token", ""));
            if (phoneKey == null) return reply(CODE_TOKEN_INVALID, "the refresh token is invalid", null);
            return reply(0, "", tokens(phoneKey, USERS.get(phoneKey)));
        }
    }

    /** The user (phone key) of a live access token, or null: what the app's server asks of this one. */
    static String userOf(String token) {
        synchronized (OUTBOX) {
            if (token == null || EXPIRES.getOrDefault(token, 0L) <= System.currentTimeMillis() / 1000) return null;
            return TOKENS.get(token);
        }
    }

    private static StubServer.Reply showCurrent(String token) {
        synchronized (OUTBOX) {
            String phoneKey = userOf(token);
            if (phoneKey == null) return reply(CODE_TOKEN_INVALID, "the access token is invalid", null);
            JsonObject r = new JsonObject();
            r.add("user", USERS.get(phoneKey));
            return reply(0, "", r);
        }
    }

    private static StubServer.Reply logout(String token) {
        synchronized (OUTBOX) {
            String phoneKey = token == null ? null : TOKENS.remove(token);
            if (phoneKey == null) return reply(CODE_TOKEN_INVALID, "the access token is invalid", null);
            REFRESH.values().removeIf(phoneKey::equals);
            return reply(0, "", new JsonObject());
        }
    }

    /** The account server's envelope {meta: {code, msg}, response}. */
    static StubServer.Reply reply(int code, String msg, JsonElement response) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        if (response != null) o.add("response", response);
        return StubServer.Reply.json(o);
    }
}
