package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the subscription server (config centre, entrance products, VIP state, transactions) and for the
 * cashier. Storage is in memory and holds only what a run sent: the products of an entrance, its marketing module
 * (banners, whose media the run puts on MediaApi) and the config entries come in through /stub/sub/products,
 * /stub/sub/marketing and /stub/sub/configs, transactions through /v2/transaction/create.json.
 * Billing answers unpaid: the cashier has no payment service, so every pay or agreement request fails, no
 * transaction is ever paid and nobody becomes a member.
 * Subscription envelope {code: 0, data}; cashier envelope {code: 100000, msg, data}.
 */
public final class SubscriptionApi {
    static final int CASHIER_OK = 100000;
    /** The cashier's answer to every pay request: no payment service here. */
    static final int CASHIER_UNPAID = 200001;

    private static final AtomicLong IDS = new AtomicLong(5000);
    private static final Map<String, JsonArray> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> MARKETING = new LinkedHashMap<>();
    private static final List<JsonObject> CONFIGS = new ArrayList<>();
    private static final Map<String, JsonObject> TRANSACTIONS = new LinkedHashMap<>();

    private SubscriptionApi() {
    }

    public static void register(StubServer s) {
        s.route("/stub/sub/products", SubscriptionApi::addProducts);
        s.route("/stub/sub/marketing", SubscriptionApi::addMarketing);
        s.route("/stub/sub/configs", SubscriptionApi::addConfig);
        s.route("/v1/app-config/all-configs", r -> StubServer.Reply.json(allConfigs()));
        s.route("/v2/entrance/products_group.json", r -> ok(productsGroup(r.params().get("entrance_biz_code"))));
        s.route("/v2/user/vip_info_by_group.json", r -> ok(vipInfo(r.params())));
        s.route("/v2/entrance/marketing/get_marketing_module.json", r -> ok(marketing(r.params().get("entrance_biz_code"))));
        s.route("/v2/user/info_by_entrance.json", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("account_type", r.params().getOrDefault("account_type", ""));
            data.addProperty("account_id", r.params().getOrDefault("account_id", ""));
            data.add("vip_info", vipInfo(r.params()));
            return ok(data);
        });
        s.route("/v2/transaction/create.json", r -> ok(createTransaction(r.params())));
        s.route("/v2/transaction/transfer_data.json", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("transfer_id", String.valueOf(IDS.incrementAndGet()));
            return ok(data);
        });
        s.route("/v2/transaction/progress_check.json", r -> ok(progress(r.params().get("transaction_id"))));
        s.route("/payment/cashier/config_query.json", r -> cashierChannels(r.params().get("content")));
        s.route("/payment/cashier/pay.json", r -> cashier(CASHIER_UNPAID, "no payment service: unpaid", null));
        s.route("/payment/cashier/agreement.json", r -> cashier(CASHIER_UNPAID, "no payment service: unpaid", null));
    }

    /** Body {"entrance_biz_code": "...", "products": [ListData, ...]}: the products that entrance serves. */
    private static StubServer.Reply addProducts(StubServer.Request r) {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        synchronized (PRODUCTS) {
            PRODUCTS.put(body.get("entrance_biz_code").getAsString(), body.getAsJsonArray("products"));
        }
        return ok(new JsonObject());
    }

    /**
     * Body {"entrance_biz_code": "...", "marketing_info": {"top_banner_position": {"material_list": [...]}, ...}}:
     * the marketing module (banners) that entrance serves.
     */
    private static StubServer.Reply addMarketing(StubServer.Request r) {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        synchronized (MARKETING) {
            MARKETING.put(body.get("entrance_biz_code").getAsString(), body.getAsJsonObject("marketing_info"));
        }
        return ok(new JsonObject());
    }

    /** The marketing module put for that entrance; without one, none. */
    static JsonObject marketing(String bizCode) {
        JsonObject data = new JsonObject();
        synchronized (MARKETING) {
            JsonObject stored = bizCode == null ? null : MARKETING.get(bizCode);
            if (stored != null) data.add("marketing_info", stored.deepCopy());
        }
        return data;
    }

    /** Body {"key", "value" (a JSON object), "scene_biz_code"}: one entry of the config centre. */
    private static StubServer.Reply addConfig(StubServer.Request r) {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        JsonObject entry = new JsonObject();
        entry.addProperty("key", body.get("key").getAsString());
        JsonElement value = body.get("value");
        entry.addProperty("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
        entry.addProperty("scene_biz_code", body.get("scene_biz_code").getAsString());
        synchronized (CONFIGS) {
            CONFIGS.removeIf(c -> c.get("key").getAsString().equals(entry.get("key").getAsString())
                    && c.get("scene_biz_code").getAsString().equals(entry.get("scene_biz_code").getAsString()));
            CONFIGS.add(entry);
        }
        return ok(new JsonObject());
    }

    /** The whole config list; the etag is the number of entries, so it changes whenever one is added. */
    static JsonObject allConfigs() {
        JsonObject data = new JsonObject();
        JsonArray configs = new JsonArray();
        synchronized (CONFIGS) {
            for (JsonObject c : CONFIGS) configs.add(c.deepCopy());
            data.addProperty("etag", CONFIGS.isEmpty() ? "" : "configs-" + CONFIGS.size());
        }
        data.addProperty("is_etag_not_change", false);
        data.add("configs", configs);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("error_code", "");
        o.add("data", data);
        return o;
    }

    static JsonObject productsGroup(String bizCode) {
        JsonArray products;
        synchronized (PRODUCTS) {
            JsonArray stored = bizCode == null ? null : PRODUCTS.get(bizCode);
            products = stored == null ? new JsonArray() : stored.deepCopy();
        }
        JsonObject data = new JsonObject();
        data.addProperty("style", 0);
        data.addProperty("channel_show_style", 0);
        data.addProperty("entrance_mode", 0);
        JsonArray list = new JsonArray();
        if (products.size() > 0) {
            JsonObject group = new JsonObject();
            group.add("products", products);
            list.add(group);
        }
        data.add("product_list", list);
        return data;
    }

    /** A member only with a paid transaction of that account; the stand-in never marks one paid. */
    static JsonObject vipInfo(Map<String, String> params) {
        String account = params.getOrDefault("account_id", "");
        boolean member = false;
        synchronized (TRANSACTIONS) {
            for (JsonObject t : TRANSACTIONS.values()) {
                member |= t.get("buyer_id").getAsString().equals(account) && t.get("pay_status").getAsInt() == 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("account_type", params.getOrDefault("account_type", ""));
        o.addProperty("account_id", account);
        o.addProperty("is_vip", member);
        o.addProperty("use_vip", member);
        o.addProperty("limit_type", 0);
        return o;
    }

    static JsonObject createTransaction(Map<String, String> params) {
        String id = String.valueOf(IDS.incrementAndGet());
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", id);
        t.addProperty("product_id", params.getOrDefault("product_id", ""));
        t.addProperty("buyer_id", params.getOrDefault("buyer_id", ""));
        t.addProperty("pay_status", 0);
        synchronized (TRANSACTIONS) {
            TRANSACTIONS.put(id, t);
        }
        JsonObject data = new JsonObject();
        data.addProperty("transaction_id", id);
        data.addProperty("transaction_type", 1);
        // The order content the cashier is opened with names the transaction.
        data.addProperty("financial_content", "transaction=" + id);
        data.addProperty("pay_mode", 1);
        return data;
    }

    static JsonObject progress(String id) {
        JsonObject data = new JsonObject();
        synchronized (TRANSACTIONS) {
            JsonObject t = id == null ? null : TRANSACTIONS.get(id);
            data.addProperty("transaction_id", t == null ? 0 : Long.parseLong(id));
            data.addProperty("transaction_status", t == null ? 0 : 1);
            data.addProperty("pay_status", t == null ? 0 : t.get("pay_status").getAsInt());
        }
        return data;
    }

    /** The channels the cashier offers for an order of a known transaction. */
    static StubServer.Reply cashierChannels(String content) {
        String id = content != null && content.startsWith("transaction=") ? content.substring(12) : null;
        JsonObject t;
        synchronized (TRANSACTIONS) {
            t = id == null ? null : TRANSACTIONS.get(id);
        }
        if (t == null) return cashier(CASHIER_UNPAID, "unknown order", null);
        JsonObject data = new JsonObject();
        data.addProperty("subject", t.get("product_id").getAsString());
        data.addProperty("amount", "");
        data.addProperty("symbol", "");
        JsonArray payment = new JsonArray();
        payment.add("alipay");
        payment.add("weixin");
        data.add("payment", payment);
        data.add("payment_show", payment.deepCopy());
        data.addProperty("default_pay_channel", "alipay");
        return cashier(CASHIER_OK, "", data);
    }

    private static StubServer.Reply ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return StubServer.Reply.json(o);
    }

    private static StubServer.Reply cashier(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return StubServer.Reply.json(o);
    }
}
