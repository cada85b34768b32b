/*
 * Keeps one in-memory store per user and answers the app's backend calls from it. Each route goes
 * through api, which takes the Mt-Access-Token header and merges query parameters into the JSON or
 * form body without overwriting body keys. It finds the store by the account server's user of the
 * token, or else by the token itself. Handlers run under the class lock, so stores, expired tokens
 * and the weather, upgrade and config that the /stub/app/ routes set change one request at a time.
 * A handler returns its data or throws Fail for another envelope code; one IDS counter numbers the
 * records of every user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's own backend (closet, categories, clothes uploads, outfits and match history, favourites, home
 * feed, personal wardrobe, inspirations, schedule and moods, weather, scene tags, user info, auth quota, upgrade, config
 * centre, models, try-on records and results). Storage is in memory, one store a user (the account server's user of the
 * Mt-Access-Token header, so that it outlives a sign-in; a token that server did not give has a store of its own; a
 * request without one is the anonymous user), and holds only what a run sent. Try-on, matting, super-resolution and
 * AI-match results come from AI that can't be had: they are built from the user's own images (a try-on shows the
 * user's model photo, matting and super-resolution return the image itself, a match pairs the garment with the user's
 * other garments). Weather, upgrade and config have no source here: a run adds them through the /stub/app/ routes.
 * Envelope {code, message, msg, data}: 100000 ok, 100004 token invalid (a session the run expired), 100005 profile
 * incomplete (no gender and height saved yet), 400002 member required (the free uses of a right are used up; nobody is a
 * member here, as the cashier answers unpaid).
 */
public final class AppApi {
    static final int OK = 100000;
    static final int TOKEN_INVALID = 100004;
    static final int PROFILE_INCOMPLETE = 100005;
    static final int MEMBER_REQUIRED = 400002;
    /** rid of the scene category, the parent of every scene tag. */
    static final long SCENE_ROOT = 9;
    /** rid of the garment page's category field (and of the section holding it). */
    static final long CATEGORY_ROOT = 8;
    /** Free uses of each paid right (flatten, try-on ...) before the member dialog. */
    static final int FREE_USES = 2;
    /** The right that try-ons and AI matches use (the type the app gives a try-on back with through equity_undo). */
    static final String TRY_ON_RIGHT = "3";

    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Map<String, Store> USERS = new LinkedHashMap<>();
    private static final Set<String> EXPIRED = new HashSet<>();
    private static final Map<String, JsonObject> WEATHER = new LinkedHashMap<>();
    private static JsonObject upgrade;
    private static JsonObject config = new JsonObject();
    private static String base = "";

    private AppApi() {
    }

    /** One user's data. */
    static final class Store {
        JsonObject info;
        final List<JsonObject> categories = new ArrayList<>();
        final Map<Long, JsonObject> clothes = new LinkedHashMap<>();
        final Map<Long, JsonObject> outfits = new LinkedHashMap<>();
        /** AI matches shown to the user: outfits that join the user's outfits once saved. */
        final Map<Long, JsonObject> matches = new LinkedHashMap<>();
        final Map<Long, JsonObject> inspos = new LinkedHashMap<>();
        final Map<String, JsonObject> favourites = new LinkedHashMap<>();
        final Map<String, JsonObject> schedule = new LinkedHashMap<>();
        final List<JsonObject> scenes = new ArrayList<>();
        final List<JsonObject> tryOns = new ArrayList<>();
        final List<JsonObject> models = new ArrayList<>();
        final Map<Long, Set<Long>> hiddenHistory = new LinkedHashMap<>();
        final Map<String, Integer> rightsUsed = new LinkedHashMap<>();

        /** A user's tree starts with the major categories the app names by their clothing (rid): top, bottom, jacket, dress. */
        Store() {
            String[] majors = {"Tops", "Bottoms", "Jackets", "Dresses"};
            for (int i = 0; i < majors.length; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("rid", 15 + i);
                c.addProperty("prid", 0);
                c.addProperty("name", majors[i]);
                c.addProperty("type", "category");
                c.addProperty("custom", false);
                categories.add(c);
            }
        }
    }

    interface Handler {
        Object handle(Store store, JsonObject body, StubServer.Request request) throws Exception;
    }

    /** Thrown by a handler for a non-success envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void register(StubServer s) {
        base = s.url();
        api(s, "/api/comm/config", (u, b, r) -> config);
        api(s, "/api/comm/upgrade", (u, b, r) -> upgrade);
        api(s, "/api/comm/tags", (u, b, r) -> categoryTree(u));
        api(s, "/api/closet/create_category", AppApi::createCategory);
        api(s, "/api/closet/update_category", (u, b, r) -> rename(category(u, num(b, "rid")), str(b, "name")));
        api(s, "/api/closet/delete_category", AppApi::deleteCategory);
        api(s, "/api/closet/category", AppApi::closetCategories);
        api(s, "/api/closet/clothes", AppApi::closetClothes);
        api(s, "/api/closet/change_status", (u, b, r) -> set(clothes(u, num(b, "clothes_id")), "usage_status", num(b, "status")));
        api(s, "/app/wearwow/add_clothes", AppApi::addClothes);
        api(s, "/api/clothes/save", AppApi::saveClothes);
        api(s, "/api/clothes/detail", (u, b, r) -> clothesDetail(u, clothes(u, num(b, "clothes_id"))));
        api(s, "/api/clothes/outfit_match_history", AppApi::matchHistory);
        api(s, "/api/clothes/del_outfit_match_history", (u, b, r) -> {
            u.hiddenHistory.computeIfAbsent(num(b, "clothes_id"), k -> new HashSet<>()).add(num(b, "outfit_id"));
            return null;
        });
        api(s, "/app/wearwow/clothes_upload_v2", AppApi::uploadV2);
        api(s, "/app/wearwow/clothes_upload_v3", AppApi::uploadV3);
        api(s, "/app/wearwow/clothes_upload_v4", AppApi::uploadV4);
        api(s, "/app/wearwow/inspo", AppApi::addInspo);
        api(s, "/api/wearwow/add_match_v2", AppApi::saveOutfit);
        api(s, "/api/wearwow/replace_outfit", AppApi::replaceOutfit);
        api(s, "/api/wearwow/update_match_scene", (u, b, r) -> {
            JsonObject o = outfit(u, num(b, "outfit_id"));
            o.add("scene", longs(b.get("scene")));
            o.addProperty("remark", str(b, "remark"));
            return null;
        });
        api(s, "/api/wearwow/match_list_v2", AppApi::outfitList);
        api(s, "/api/wearwow/del_match", (u, b, r) -> {
            u.outfits.remove(outfit(u, num(b, "outfit_id")).get("id").getAsLong());
            return null;
        });
        api(s, "/app/wearwow/get_outfit_info", (u, b, r) -> outfitView(u, outfit(u, num(b, "outfit_id"))));
        api(s, "/api/outfit/add_to_user", AppApi::addOutfitToUser);
        api(s, "/app/wearwow/clothes_favorites", AppApi::favourite);
        api(s, "/api/wearwow/favorites_list_v2", AppApi::favouriteList);
        api(s, "/api/home/feeds", AppApi::homeFeeds);
        api(s, "/api/home/personal_wardrobe", AppApi::personalWardrobe);
        api(s, "/api/schedule/list", AppApi::scheduleList);
        api(s, "/api/schedule/add_outfit", AppApi::addToSchedule);
        api(s, "/api/schedule/replace_outfit", AppApi::addToSchedule);
        api(s, "/api/schedule/del", (u, b, r) -> {
            u.schedule.remove(str(b, "date"));
            return null;
        });
        api(s, "/api/weather/list", AppApi::weatherList);
        api(s, "/api/scene/tags", AppApi::sceneTags);
        api(s, "/api/scene/create", AppApi::createScene);
        api(s, "/api/scene/update", (u, b, r) -> rename(scene(u, num(b, "rid")), str(b, "name")));
        api(s, "/api/scene/delete", (u, b, r) -> {
            u.scenes.remove(scene(u, num(b, "rid")));
            return null;
        });
        api(s, "/api/user/info", AppApi::userInfo);
        api(s, "/api/user/save_base_info", AppApi::saveBaseInfo);
        api(s, "/api/user/get_auth", AppApi::getAuth);
        api(s, "/api/user/equity_undo", (u, b, r) -> {
            String type = str(b, "type");
            u.rightsUsed.put(type, Math.max(0, u.rightsUsed.getOrDefault(type, 0) - 1));
            return null;
        });
        api(s, "/api/user/model_upload", AppApi::modelUpload);
        api(s, "/app/wearwow/tryon", AppApi::tryOn);
        api(s, "/api/tryon/records", AppApi::tryOnRecords);
        api(s, "/api/tryon/del_records", AppApi::deleteTryOnRecords);
        api(s, "/app/wearwow/recombination", AppApi::recombination);
        api(s, "/app/wearwow/image_sr", (u, b, r) -> imageUrl(str(b, "img_url")));

        // What a run adds where the server has no source of its own, and session control.
        s.route("/stub/app/weather", r -> {
            JsonObject day = body(r);
            synchronized (AppApi.class) {
                WEATHER.put(day.get("dt").getAsString(), day);
            }
            return StubServer.Reply.json(StubServer.envelope(OK, "ok", null));
        });
        s.route("/stub/app/upgrade", r -> {
            synchronized (AppApi.class) {
                upgrade = body(r);
            }
            return StubServer.Reply.json(StubServer.envelope(OK, "ok", null));
        });
        s.route("/stub/app/config", r -> {
            synchronized (AppApi.class) {
                config = body(r);
            }
            return StubServer.Reply.json(StubServer.envelope(OK, "ok", null));
        });
        s.route("/stub/app/session", r -> {
            JsonObject b = body(r);
            String token = b.has("token") ? b.get("token").getAsString() : "";
            String user = user(token);
            synchronized (AppApi.class) {
                if (b.has("expired") && b.get("expired").getAsBoolean()) EXPIRED.add(token);
                else EXPIRED.remove(token);
                if (b.has("reset") && b.get("reset").getAsBoolean()) USERS.remove(user);
            }
            return StubServer.Reply.json(StubServer.envelope(OK, "ok", null));
        });
    }

    private static void api(StubServer s, String path, Handler handler) {
        s.route(path, r -> {
            if (!r.path.equals(path)) return StubServer.Reply.status(404);
            String token = r.header("Mt-Access-Token");
            if (token == null) token = "";
            JsonObject body = body(r);
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                if (!body.has(q.getKey())) body.addProperty(q.getKey(), q.getValue());
            }
            String user = user(token);
            synchronized (AppApi.class) {
                if (EXPIRED.contains(token)) {
                    return StubServer.Reply.json(StubServer.envelope(TOKEN_INVALID, "token invalid", null));
                }
                Store store = USERS.computeIfAbsent(user, t -> new Store());
                try {
                    Object data = handler.handle(store, body, r);
                    return StubServer.Reply.json(StubServer.envelope(OK, "success", data == null ? JsonNull.INSTANCE : data));
                } catch (Fail f) {
                    return StubServer.Reply.json(StubServer.envelope(f.code, f.getMessage(), null));
                }
            }
        });
    }

    // ---------- categories ----------

    private static Object createCategory(Store u, JsonObject b, StubServer.Request r) {
        String name = str(b, "name").trim();
        if (name.isEmpty()) throw new Fail(400, "name is empty");
        long parent = num(b, "mrid");
        if (parent != 0) category(u, parent);
        JsonObject c = new JsonObject();
        c.addProperty("rid", IDS.incrementAndGet());
        c.addProperty("prid", parent);
        c.addProperty("name", name);
        c.addProperty("type", "category");
        c.addProperty("custom", true);
        u.categories.add(c);
        return c;
    }

    private static Object deleteCategory(Store u, JsonObject b, StubServer.Request r) {
        JsonObject c = category(u, num(b, "rid"));
        Set<Long> gone = new HashSet<>();
        gone.add(c.get("rid").getAsLong());
        for (JsonObject child : u.categories) {
            if (child.get("prid").getAsLong() == c.get("rid").getAsLong()) gone.add(child.get("rid").getAsLong());
        }
        u.categories.removeIf(x -> gone.contains(x.get("rid").getAsLong()));
        for (JsonObject item : u.clothes.values()) {
            JsonArray kept = new JsonArray();
            for (JsonElement id : item.getAsJsonArray("category_ids")) if (!gone.contains(id.getAsLong())) kept.add(id);
            item.add("category_ids", kept);
        }
        return null;
    }

    /**
     * The tag tree as the category editor and the garment page's picker read it: a section for each top category (the
     * major categories first), whose "category" node (of the same rid) holds its categories with the count of closet
     * clothes in each; the editor creates a category under that rid, the picker saves [top, category].
     */
    private static JsonArray categoryTree(Store u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : topCategories(u, Collections.emptySet())) {
            JsonObject node = e.getAsJsonObject();
            JsonObject section = node.deepCopy();
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            section.add("children", nodes);
            out.add(section);
        }
        return out;
    }

    /** The closet's category tabs: "all" first, then each top category (see topCategories). */
    private static Object closetCategories(Store u, JsonObject b, StubServer.Request r) {
        JsonArray out = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("rid", 0);
        all.addProperty("name", "全部");
        all.addProperty("count", closetList(u, Collections.emptySet(), statuses(b)).size());
        out.add(all);
        out.addAll(topCategories(u, statuses(b)));
        return out;
    }

    /** Each top category with its sub-categories under "children", each with the count of closet clothes in it. */
    private static JsonArray topCategories(Store u, Set<Integer> statuses) {
        JsonArray out = new JsonArray();
        for (JsonObject c : u.categories) {
            if (c.get("prid").getAsLong() != 0) continue;
            JsonObject n = withCount(u, c, statuses);
            JsonArray children = new JsonArray();
            for (JsonObject child : u.categories) {
                if (child.get("prid").getAsLong() == c.get("rid").getAsLong()) children.add(withCount(u, child, statuses));
            }
            n.add("children", children);
            out.add(n);
        }
        return out;
    }

    private static JsonObject withCount(Store u, JsonObject c, Set<Integer> statuses) {
        JsonObject n = c.deepCopy();
        n.addProperty("count", closetList(u, Collections.singleton(c.get("rid").getAsLong()), statuses).size());
        return n;
    }

    // ---------- clothes ----------

    /** A clothes record from an uploaded image; it joins the closet with add_clothes. */
    private static JsonObject newClothes(Store u, String url) {
        long id = IDS.incrementAndGet();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("img_url", imageUrl(url));
        c.addProperty("img_key", path(url));
        c.addProperty("img_matting_url", imageUrl(url));
        c.addProperty("title", "");
        c.addProperty("clothing", 0);
        c.addProperty("usage_status", 1);
        c.addProperty("wear_count", 0);
        c.addProperty("is_tron", true);
        c.addProperty("is_main", true);
        c.addProperty("in_closet", false);
        c.add("category_ids", new JsonArray());
        c.addProperty("create_at", LocalDate.now().toString());
        u.clothes.put(id, c);
        return c;
    }

    private static Object uploadV2(Store u, JsonObject b, StubServer.Request r) {
        JsonArray list = new JsonArray();
        String ids = str(b, "clothes_ids");
        if (!ids.isEmpty()) {
            // flatten an existing garment: the stand-in keeps its own image
            for (String id : ids.split(",")) list.add(uploadItem(clothes(u, Long.parseLong(id.trim())), ""));
        } else {
            for (String url : split(str(b, "img_urls"))) list.add(uploadItem(newClothes(u, url), url));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static JsonObject uploadItem(JsonObject c, String original) {
        JsonObject item = new JsonObject();
        item.addProperty("clothes_id", c.get("id").getAsString());
        item.addProperty("original_img_uri", original);
        item.addProperty("img_url", c.get("img_url").getAsString());
        item.addProperty("img_matting_url", c.get("img_matting_url").getAsString());
        item.addProperty("category", "");
        item.addProperty("is_tron", true);
        item.addProperty("have_auth", 1);
        item.addProperty("status", 1);
        return item;
    }

    private static Object uploadV3(Store u, JsonObject b, StubServer.Request r) {
        for (String url : split(str(b, "img_urls"))) newClothes(u, url).addProperty("in_closet", true);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    /** Matting for the canvas stickers: the stand-in returns each image as it is. */
    private static Object uploadV4(Store u, JsonObject b, StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (String url : split(str(b, "img_urls"))) {
            JsonObject item = new JsonObject();
            item.addProperty("img_url", imageUrl(url));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static Object addClothes(Store u, JsonObject b, StubServer.Request r) {
        for (String id : split(str(b, "clothes_id"))) clothes(u, Long.parseLong(id)).addProperty("in_closet", true);
        return null;
    }

    private static Object saveClothes(Store u, JsonObject b, StubServer.Request r) {
        JsonObject c = clothes(u, num(b, "id"));
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            switch (e.getKey()) {
                case "id":
                    break;
                case "category_id":
                    c.add("category_ids", longs(e.getValue()));
                    c.addProperty("clothing", clothing(u, c.getAsJsonArray("category_ids")));
                    break;
                case "tag_ids":
                    c.add("tags_" + str(b, "tag_type"), longs(e.getValue()));
                    break;
                default:
                    c.add(e.getKey(), e.getValue());
            }
        }
        return null;
    }

    /** The major category (clothing) over the first of the garment's categories in the tree: its preset top category, else 0. */
    private static long clothing(Store u, JsonArray categoryIds) {
        for (JsonElement id : categoryIds) {
            for (JsonObject c : u.categories) {
                if (c.get("rid").getAsLong() != id.getAsLong()) continue;
                JsonObject top = c.get("prid").getAsLong() == 0 ? c : category(u, c.get("prid").getAsLong());
                if (!top.get("custom").getAsBoolean()) return top.get("rid").getAsLong();
            }
        }
        return 0;
    }

    private static Set<Integer> statuses(JsonObject b) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : longs(b.get("status"))) out.add(e.getAsInt());
        return out;
    }

    /** Closet clothes in any of the categories (all when none given) with one of the statuses (any but deleted). */
    private static List<JsonObject> closetList(Store u, Set<Long> categories, Set<Integer> status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : u.clothes.values()) {
            if (!c.get("in_closet").getAsBoolean()) continue;
            int s = c.get("usage_status").getAsInt();
            if (status.isEmpty() ? s == 2 : !status.contains(s)) continue;
            if (!categories.isEmpty()) {
                boolean in = false;
                for (JsonElement id : c.getAsJsonArray("category_ids")) in |= categories.contains(id.getAsLong());
                if (!in) continue;
            }
            out.add(c);
        }
        return out;
    }

    private static Object closetClothes(Store u, JsonObject b, StubServer.Request r) {
        Set<Long> categories = new HashSet<>();
        for (JsonElement e : longs(b.get("category_ids"))) categories.add(e.getAsLong());
        List<JsonObject> all = closetList(u, categories, statuses(b));
        if (num(b, "sort") != 1) Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject c : page(all, b)) list.add(clothesView(u, c));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", all.size());
        return out;
    }

    private static JsonObject clothesView(Store u, JsonObject c) {
        JsonObject v = c.deepCopy();
        long id = c.get("id").getAsLong();
        v.addProperty("is_collected", u.favourites.containsKey("clothes:" + id) ? 1 : 0);
        v.addProperty("is_added_to_wardrobe", c.get("in_closet").getAsBoolean() ? 1 : 0);
        StringBuilder names = new StringBuilder();
        for (JsonElement cid : c.getAsJsonArray("category_ids")) {
            for (JsonObject cat : u.categories) {
                if (cat.get("rid").getAsLong() == cid.getAsLong()) names.append(names.length() > 0 ? "," : "").append(cat.get("name").getAsString());
            }
        }
        v.addProperty("category", names.toString());
        int outfits = 0;
        for (JsonObject o : u.outfits.values()) if (clothesIds(o).contains(id)) outfits++;
        v.addProperty("outfit_count", outfits);
        return v;
    }

    /**
     * A garment's page: its view with its fields under "tags", rooted at its major category (rid and name; rid 0 when
     * it has none), whose "category" field holds the garment's categories from the user's tree (top first), in place
     * of the field's options.
     */
    private static JsonObject clothesDetail(Store u, JsonObject c) {
        JsonObject v = clothesView(u, c);
        Set<Long> ids = new HashSet<>();
        for (JsonElement id : c.getAsJsonArray("category_ids")) ids.add(id.getAsLong());
        JsonArray values = new JsonArray();
        for (JsonObject cat : u.categories) if (ids.contains(cat.get("rid").getAsLong())) values.add(cat.deepCopy());
        JsonObject field = new JsonObject();
        field.addProperty("rid", CATEGORY_ROOT);
        field.addProperty("name", "Categories");
        long major = clothing(u, c.getAsJsonArray("category_ids"));
        JsonObject tags = new JsonObject();
        tags.addProperty("rid", major);
        if (major != 0) tags.add("name", category(u, major).get("name"));
        field.addProperty("type", "category");
        field.add("children", values);
        JsonArray fields = new JsonArray();
        fields.add(field);
        tags.add("children", fields);
        v.add("tags", tags);
        return v;
    }

    // ---------- outfits ----------

    private static Object saveOutfit(Store u, JsonObject b, StubServer.Request r) {
        JsonObject o;
        if (num(b, "outfit_id") != 0) {
            o = outfit(u, num(b, "outfit_id"));
        } else {
            o = new JsonObject();
            o.addProperty("id", IDS.incrementAndGet());
            o.addProperty("usage_status", 1);
            u.outfits.put(o.get("id").getAsLong(), o);
        }
        JsonArray clothes = new JsonArray();
        for (String id : strings(b.get("clothes_ids"))) clothes.add(clothes(u, Long.parseLong(id)).get("id"));
        o.add("clothes_ids", clothes);
        if (b.has("image_url")) o.addProperty("img_url", imageUrl(str(b, "image_url")));
        String wear = b.has("wear_image") ? str(b, "wear_image") : str(b, "wearImage");
        if (!wear.isEmpty()) o.addProperty("wear_image", imageUrl(wear));
        for (String key : new String[]{"remark", "canvas_data", "canvas_color", "add_type"}) {
            if (b.has(key)) o.addProperty(key, str(b, key));
        }
        if (b.has("scene")) o.add("scene", longs(b.get("scene")));
        String date = str(b, "date");
        if (!date.isEmpty()) putOnDay(u, date, o.get("id"));
        return info(o.get("id").getAsLong());
    }

    private static Object replaceOutfit(Store u, JsonObject b, StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", IDS.incrementAndGet());
        o.addProperty("usage_status", 1);
        JsonArray clothes = new JsonArray();
        for (String id : strings(b.get("clothes_ids"))) clothes.add(clothes(u, Long.parseLong(id)).get("id"));
        o.add("clothes_ids", clothes);
        u.outfits.put(o.get("id").getAsLong(), o);
        return info(o.get("id").getAsLong());
    }

    private static JsonObject info(long id) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("clothes_id", String.valueOf(id));
        JsonObject out = new JsonObject();
        out.add("info", info);
        return out;
    }

    private static Object outfitList(Store u, JsonObject b, StubServer.Request r) {
        long scene = num(b, "scene");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : u.outfits.values()) if (scene <= 0 || hasScene(o, scene)) all.add(o);
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, b)) list.add(outfitView(u, o));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", all.size());
        return out;
    }

    private static Object matchHistory(Store u, JsonObject b, StubServer.Request r) {
        long id = clothes(u, num(b, "clothes_id")).get("id").getAsLong();
        Set<Long> hidden = u.hiddenHistory.getOrDefault(id, Collections.emptySet());
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : u.outfits.values()) {
            if (clothesIds(o).contains(id) && !hidden.contains(o.get("id").getAsLong())) all.add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, b)) list.add(outfitView(u, o));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("total", all.size());
        return out;
    }

    private static Object addOutfitToUser(Store u, JsonObject b, StubServer.Request r) {
        JsonObject o = outfit(u, num(b, "outfit_id"));
        JsonObject match = u.matches.remove(o.get("id").getAsLong());
        if (match != null) u.outfits.put(match.get("id").getAsLong(), match);
        o.addProperty("in_wardrobe", true);
        JsonObject out = new JsonObject();
        JsonObject info = new JsonObject();
        info.add("id", o.get("id"));
        out.add("info", info);
        return out;
    }

    /** An outfit as the list, detail and feed answers show it. */
    private static JsonObject outfitView(Store u, JsonObject o) {
        long id = o.get("id").getAsLong();
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("outfit_id", String.valueOf(id));
        v.addProperty("title", str(o, "remark"));
        v.addProperty("remark", str(o, "remark"));
        v.addProperty("canvas_data", str(o, "canvas_data"));
        v.addProperty("canvas_color", str(o, "canvas_color"));
        v.addProperty("usage_status", o.get("usage_status").getAsInt());
        v.addProperty("is_collected", u.favourites.containsKey("outfit_set:" + id) ? 1 : 0);
        v.addProperty("is_added_to_schedule", scheduled(u, id) ? 1 : 0);
        v.addProperty("is_added_to_wardrobe", 1);
        JsonArray items = new JsonArray();
        for (Long cid : clothesIds(o)) {
            JsonObject c = u.clothes.get(cid);
            if (c != null) items.add(clothesView(u, c));
        }
        v.add("items", items);
        v.addProperty("data_type", items.size() == 0 && o.has("wear_image") ? 3 : 0);
        String cover = str(o, "img_url");
        if (cover.isEmpty() && items.size() > 0) cover = items.get(0).getAsJsonObject().get("img_url").getAsString();
        v.addProperty("img_url", cover);
        v.addProperty("img_key", path(cover));
        if (!cover.isEmpty()) v.add("image", image(cover));
        if (o.has("wear_image")) v.add("wear_image", image(str(o, "wear_image")));
        if (o.has("tryon_img_url")) {
            JsonObject ext = new JsonObject();
            ext.addProperty("tryon_img_url", str(o, "tryon_img_url"));
            v.add("ext", ext);
        }
        JsonArray scene = o.has("scene") ? o.getAsJsonArray("scene") : new JsonArray();
        v.add("scene", scene);
        StringBuilder names = new StringBuilder();
        for (JsonElement rid : scene) {
            for (JsonObject s : u.scenes) {
                if (s.get("rid").getAsLong() == rid.getAsLong()) names.append(names.length() > 0 ? "," : "").append(s.get("name").getAsString());
            }
        }
        v.addProperty("scene_show", names.toString());
        return v;
    }

    // ---------- favourites, feed, wardrobe, inspirations ----------

    private static Object favourite(Store u, JsonObject b, StubServer.Request r) {
        boolean collect = "1".equals(str(b, "type"));
        String type;
        String id;
        if (b.has("target_type")) {
            type = str(b, "target_type");
            id = str(b, "target_id");
        } else if (b.has("closet_id")) {
            type = "closet";
            id = str(b, "closet_id");
        } else if (b.has("clothes_id")) {
            type = "clothes";
            id = str(b, "clothes_id");
        } else {
            type = "outfit_set";
            id = str(b, "outfit_set_id");
        }
        long target = Long.parseLong(id);
        if (type.equals("clothes")) clothes(u, target);
        else if (type.equals("closet")) inspo(u, target);
        else outfit(u, target);
        String key = type + ":" + target;
        if (collect) {
            JsonObject f = new JsonObject();
            f.addProperty("type", type);
            f.addProperty("id", target);
            f.addProperty("description", str(b, "description"));
            f.addProperty("source", str(b, "source"));
            u.favourites.remove(key);
            u.favourites.put(key, f);
        } else {
            u.favourites.remove(key);
        }
        return null;
    }

    private static Object favouriteList(Store u, JsonObject b, StubServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : u.favourites.values()) {
            long id = f.get("id").getAsLong();
            String type = str(f, "type");
            JsonObject target = type.equals("clothes") ? u.clothes.get(id) : type.equals("closet") ? u.inspos.get(id)
                    : u.outfits.containsKey(id) ? u.outfits.get(id) : u.matches.get(id);
            // a favourite whose target was deleted is not listed
            if (target == null) continue;
            JsonObject item;
            switch (type) {
                case "clothes":
                    item = clothesView(u, target);
                    item.addProperty("data_type", 4);
                    break;
                case "closet":
                    item = inspoView(u, target);
                    break;
                default:
                    item = outfitView(u, target);
            }
            item.addProperty("favorite_source", str(f, "source"));
            all.add(item);
        }
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, b)) list.add(o);
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", all.size());
        return out;
    }

    private static Object addInspo(Store u, JsonObject b, StubServer.Request r) {
        JsonObject i = new JsonObject();
        long id = IDS.incrementAndGet();
        i.addProperty("id", id);
        i.addProperty("img_url", imageUrl(str(b, "img_url")));
        u.inspos.put(id, i);
        JsonObject out = new JsonObject();
        out.addProperty("closet_id", String.valueOf(id));
        out.addProperty("img_url", i.get("img_url").getAsString());
        return out;
    }

    private static JsonObject inspoView(Store u, JsonObject i) {
        JsonObject v = new JsonObject();
        long id = i.get("id").getAsLong();
        v.addProperty("id", id);
        v.addProperty("img_url", str(i, "img_url"));
        v.addProperty("img_key", path(str(i, "img_url")));
        v.add("image", image(str(i, "img_url")));
        v.addProperty("data_type", 2);
        v.addProperty("is_collected", u.favourites.containsKey("closet:" + id) ? 1 : 0);
        return v;
    }

    /** The home feed: the user's inspirations and outfits, newest first. */
    private static Object homeFeeds(Store u, JsonObject b, StubServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : u.inspos.values()) all.add(inspoView(u, i));
        for (JsonObject o : u.outfits.values()) all.add(outfitView(u, o));
        all.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, b)) list.add(o);
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static Object personalWardrobe(Store u, JsonObject b, StubServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : u.outfits.values()) all.add(outfitView(u, o));
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        List<JsonObject> pageItems = page(all, b);
        for (JsonObject o : pageItems) list.add(o);
        int closet = closetList(u, Collections.emptySet(), Collections.emptySet()).size();
        JsonObject out = new JsonObject();
        out.add("outfit_list", list);
        out.addProperty("user_clothes_count", closet);
        out.addProperty("user_main_clothes_count", closet);
        out.addProperty("is_continue", (long) (num(b, "page") <= 0 ? 1 : num(b, "page")) * pageSize(b) < all.size());
        return out;
    }

    // ---------- schedule and weather ----------

    private static JsonObject scheduleDay(Store u, String date) {
        return u.schedule.computeIfAbsent(date, d -> {
            JsonObject day = new JsonObject();
            day.addProperty("date", d);
            day.add("outfits", new JsonArray());
            return day;
        });
    }

    /** The app keeps one outfit a day: an outfit put on a day replaces the one there (its mood stays). */
    private static void putOnDay(Store u, String date, JsonElement outfitId) {
        JsonArray outfits = new JsonArray();
        outfits.add(outfitId);
        scheduleDay(u, date).add("outfits", outfits);
    }

    private static boolean scheduled(Store u, long outfitId) {
        for (JsonObject day : u.schedule.values()) {
            for (JsonElement e : day.getAsJsonArray("outfits")) {
                if (e.isJsonPrimitive() && e.getAsLong() == outfitId) return true;
            }
        }
        return false;
    }

    private static Object addToSchedule(Store u, JsonObject b, StubServer.Request r) {
        String date = str(b, "date");
        LocalDate.parse(date);
        JsonObject day = scheduleDay(u, date);
        if (b.has("mood")) {
            day.addProperty("mood", str(b, "mood"));
            return null;
        }
        if (num(b, "outfit_id") != 0) {
            JsonObject o = outfit(u, num(b, "outfit_id"));
            if (b.has("wear_image")) o.addProperty("wear_image", imageUrl(str(b, "wear_image")));
            putOnDay(u, date, o.get("id"));
        } else {
            // an outfit made on the spot for that day (saveOutfit puts it on the day)
            saveOutfit(u, b.deepCopy(), r);
        }
        return null;
    }

    private static Object scheduleList(Store u, JsonObject b, StubServer.Request r) {
        LocalDate start = LocalDate.parse(str(b, "start_date"));
        LocalDate end = LocalDate.parse(str(b, "end_date"));
        JsonArray days = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject day = u.schedule.get(d.toString());
            if (day == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("date", d.toString());
            JsonArray list = new JsonArray();
            for (JsonElement id : day.getAsJsonArray("outfits")) {
                JsonObject o = u.outfits.get(id.getAsLong());
                if (o == null) continue;
                JsonObject ov = outfitView(u, o);
                JsonArray ids = new JsonArray();
                for (Long cid : clothesIds(o)) ids.add(String.valueOf(cid));
                ov.add("clothes_ids", ids);
                ov.addProperty("image_url", ov.get("img_url").getAsString());
                list.add(ov);
            }
            v.add("outfit_list", list);
            if (day.has("mood")) v.add("mood", day.get("mood"));
            JsonObject weather = WEATHER.get(d.toString());
            if (weather != null) v.addProperty("weather", weatherText(weather));
            days.add(v);
        }
        return days;
    }

    private static String weatherText(JsonObject w) {
        if (w.has("temperature_range")) return w.get("temperature_range").getAsString();
        if (w.has("temperature_min") && w.has("temperature_max")) {
            return (long) w.get("temperature_min").getAsDouble() + "~" + (long) w.get("temperature_max").getAsDouble() + "°C";
        }
        return w.has("temperature") ? (long) w.get("temperature").getAsDouble() + "°C" : "";
    }

    private static Object weatherList(Store u, JsonObject b, StubServer.Request r) {
        LocalDate start = LocalDate.parse(str(b, "start_date"));
        LocalDate end = LocalDate.parse(str(b, "end_date"));
        JsonArray out = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject w = WEATHER.get(d.toString());
            if (w != null) out.add(w);
        }
        return out;
    }

    // ---------- scenes ----------

    private static Object sceneTags(Store u, JsonObject b, StubServer.Request r) {
        JsonObject root = new JsonObject();
        root.addProperty("rid", SCENE_ROOT);
        root.addProperty("name", "scene");
        JsonArray children = new JsonArray();
        for (JsonObject s : u.scenes) {
            JsonObject n = s.deepCopy();
            int count = 0;
            for (JsonObject o : u.outfits.values()) if (hasScene(o, s.get("rid").getAsLong())) count++;
            n.addProperty("count", count);
            children.add(n);
        }
        root.add("children", children);
        JsonArray out = new JsonArray();
        out.add(root);
        return out;
    }

    private static Object createScene(Store u, JsonObject b, StubServer.Request r) {
        String name = str(b, "name").trim();
        if (name.isEmpty()) throw new Fail(400, "name is empty");
        for (JsonObject s : u.scenes) if (s.get("name").getAsString().equals(name)) throw new Fail(400, "name exists");
        JsonObject s = new JsonObject();
        s.addProperty("rid", IDS.incrementAndGet());
        s.addProperty("prid", SCENE_ROOT);
        s.addProperty("name", name);
        s.addProperty("level", 2);
        s.addProperty("type", "scene");
        s.addProperty("custom", true);
        u.scenes.add(s);
        return s;
    }

    // ---------- user, rights, models ----------

    private static Object userInfo(Store u, JsonObject b, StubServer.Request r) {
        if (u.info == null || !u.info.has("gender") || !u.info.has("height")) {
            throw new Fail(PROFILE_INCOMPLETE, "profile incomplete");
        }
        JsonObject v = u.info.deepCopy();
        JsonArray models = new JsonArray();
        for (JsonObject m : u.models) models.add(m);
        v.add("model_imgs", models);
        for (JsonObject m : u.models) if (m.get("selected").getAsBoolean()) v.add("model_img", m.get("url"));
        return v;
    }

    private static Object saveBaseInfo(Store u, JsonObject b, StubServer.Request r) {
        if (u.info == null) {
            u.info = new JsonObject();
            u.info.addProperty("id", String.valueOf(IDS.incrementAndGet()));
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) u.info.add(e.getKey(), e.getValue());
        }
        return new JsonArray();
    }

    private static Object getAuth(Store u, JsonObject b, StubServer.Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("free_num", freeUse(u, str(b, "type")));
        out.addProperty("auth_mode", 0);
        out.addProperty("total_num", FREE_USES);
        return out;
    }

    /** Takes one of the user's free uses of a right; returns how many were left before it (0: none, none taken). */
    private static int freeUse(Store u, String type) {
        int used = u.rightsUsed.getOrDefault(type, 0);
        if (used < FREE_USES) u.rightsUsed.put(type, used + 1);
        return FREE_USES - used;
    }

    /** A use of a paid right by a user who is not a member: one of the free uses, else the member code. */
    private static void useRight(Store u, String type) {
        if (freeUse(u, type) == 0) throw new Fail(MEMBER_REQUIRED, "free uses are used up");
    }

    private static Object modelUpload(Store u, JsonObject b, StubServer.Request r) {
        String url = str(b, "image_url");
        JsonObject out = new JsonObject();
        if (url.isEmpty()) {
            out.addProperty("check_status", "fail");
            JsonArray why = new JsonArray();
            why.add("no image");
            out.add("check_fail", why);
            return out;
        }
        long action = num(b, "action");
        if (action == 2 || action == 4) {
            // 2 deletes the user's model with that key, 4 selects it; neither adds a model
            JsonObject found = null;
            for (JsonObject m : u.models) if (str(m, "key").equals(path(url))) found = m;
            if (found == null) throw new Fail(400, "no such model");
            if (action == 2) {
                u.models.remove(found);
                boolean anySelected = false;
                for (JsonObject m : u.models) anySelected |= m.get("selected").getAsBoolean();
                if (!anySelected && !u.models.isEmpty()) u.models.get(u.models.size() - 1).addProperty("selected", true);
            } else {
                for (JsonObject m : u.models) m.addProperty("selected", m == found);
            }
            out.addProperty("img_url", str(found, "url"));
            out.addProperty("check_status", "success");
            return out;
        }
        JsonObject m = new JsonObject();
        long id = IDS.incrementAndGet();
        m.addProperty("url", imageUrl(url));
        m.addProperty("key", path(url));
        m.addProperty("show_url", imageUrl(url));
        m.addProperty("selected", true);
        for (JsonObject old : u.models) old.addProperty("selected", false);
        u.models.add(m);
        out.addProperty("model_id", String.valueOf(id));
        out.addProperty("img_url", imageUrl(url));
        out.addProperty("check_status", "success");
        return out;
    }

    // ---------- try-on and AI stand-ins ----------

    /** The try-on picture: the user's selected model photo, else the first garment's image. */
    private static Object tryOn(Store u, JsonObject b, StubServer.Request r) {
        List<Long> garments = new ArrayList<>();
        long outfitId = num(b, "outfit_id");
        if (outfitId != 0) garments.addAll(clothesIds(outfit(u, outfitId)));
        for (String id : split(str(b, "clothes_ids"))) garments.add(clothes(u, Long.parseLong(id)).get("id").getAsLong());
        long closetId = num(b, "closet_id");
        String inspo = str(b, "inspo_img_url");
        if (closetId != 0 && inspo.isEmpty()) inspo = str(inspo(u, closetId), "img_url");
        String picture = "";
        for (JsonObject m : u.models) if (m.get("selected").getAsBoolean()) picture = str(m, "url");
        if (picture.isEmpty() && !garments.isEmpty()) picture = str(u.clothes.get(garments.get(0)), "img_url");
        if (picture.isEmpty() && !inspo.isEmpty()) picture = imageUrl(inspo);
        if (picture.isEmpty()) throw new Fail(400, "nothing to try on");
        useRight(u, TRY_ON_RIGHT);
        if (outfitId != 0) outfit(u, outfitId).addProperty("tryon_img_url", picture);
        JsonObject record = new JsonObject();
        record.addProperty("id", IDS.incrementAndGet());
        record.addProperty("outfit_id", outfitId == 0 ? "" : String.valueOf(outfitId));
        JsonArray ids = new JsonArray();
        for (Long id : garments) ids.add(String.valueOf(id));
        record.add("clothes_id", ids);
        record.addProperty("inspo_img_url", inspo);
        record.addProperty("data_type", outfitId != 0 ? 2 : closetId != 0 || !inspo.isEmpty() ? 3 : 1);
        record.addProperty("tryon_img_url", picture);
        u.tryOns.add(record);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("tryon_image", picture);
        out.addProperty("tryon_image_uri", path(picture));
        out.addProperty("msg_id", record.get("id").getAsString());
        return out;
    }

    private static Object tryOnRecords(Store u, JsonObject b, StubServer.Request r) {
        List<JsonObject> all = new ArrayList<>(u.tryOns);
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, b)) list.add(o);
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("count", all.size());
        return out;
    }

    private static Object deleteTryOnRecords(Store u, JsonObject b, StubServer.Request r) {
        if (num(b, "del_all") == 1) {
            u.tryOns.clear();
            return null;
        }
        Set<String> ids = new HashSet<>(split(str(b, "ids")));
        u.tryOns.removeIf(x -> ids.contains(x.get("id").getAsString()));
        return null;
    }

    /** AI match stand-in: the garment (or the outfit's garments) with each other closet garment not yet shown. */
    private static Object recombination(Store u, JsonObject b, StubServer.Request r) {
        List<Long> base = new ArrayList<>();
        if (num(b, "outfit_id") != 0) base.addAll(clothesIds(outfit(u, num(b, "outfit_id"))));
        for (String id : split(str(b, "clothes_id"))) base.add(clothes(u, Long.parseLong(id)).get("id").getAsLong());
        Set<String> shown = new HashSet<>();
        for (String id : split(str(b, "clothes_override"))) {
            // the app sends back the matches' ids; a match stands for the garment it added (a saved one is an outfit now)
            long key = Long.parseLong(id);
            JsonObject match = u.outfits.containsKey(key) ? u.outfits.get(key) : u.matches.get(key);
            List<Long> ids = match == null ? null : clothesIds(match);
            shown.add(ids == null ? id : String.valueOf(ids.get(ids.size() - 1)));
        }
        useRight(u, TRY_ON_RIGHT);
        JsonArray list = new JsonArray();
        for (JsonObject c : closetList(u, Collections.emptySet(), Collections.emptySet())) {
            long id = c.get("id").getAsLong();
            if (base.contains(id) || shown.contains(String.valueOf(id))) continue;
            // each match is kept as an outfit, so that saving or favouriting it finds it
            JsonObject kept = new JsonObject();
            kept.addProperty("id", IDS.incrementAndGet());
            kept.addProperty("usage_status", 1);
            JsonArray ids = new JsonArray();
            for (Long b0 : base) ids.add(b0);
            ids.add(id);
            kept.add("clothes_ids", ids);
            kept.addProperty("img_url", str(c, "img_url"));
            u.matches.put(kept.get("id").getAsLong(), kept);
            JsonObject match = new JsonObject();
            match.addProperty("id", kept.get("id").getAsLong());
            match.addProperty("title", "");
            JsonArray items = new JsonArray();
            for (Long b0 : base) items.add(clothesView(u, u.clothes.get(b0)));
            items.add(clothesView(u, c));
            match.add("items", items);
            match.addProperty("img_url", str(c, "img_url"));
            match.addProperty("data_type", 0);
            list.add(match);
            if (list.size() == 3) break;
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    // ---------- helpers ----------

    /** The store's key: the account server's user of the token, as a backend asks it; else the token. */
    private static String user(String token) {
        String account = AccountApi.userOf(token);
        return account == null ? token : "user:" + account;
    }

    private static JsonObject body(StubServer.Request r) {
        String text = r.text();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : StubServer.parseQuery(text).entrySet()) o.addProperty(e.getKey(), e.getValue());
            return o;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key).trim();
        if (s.isEmpty()) return 0;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " is not a number");
        }
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** A JSON array, a JSON text of one, a comma list or a single value, as strings. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = JsonParser.parseString(e.getAsString());
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            out.addAll(split(e.getAsString()));
        }
        return out;
    }

    private static JsonArray longs(JsonElement e) {
        JsonArray out = new JsonArray();
        for (String s : strings(e)) out.add(new JsonPrimitive((long) Double.parseDouble(s)));
        return out;
    }

    private static int pageSize(JsonObject b) {
        long size = num(b, "page_size");
        return size <= 0 ? 20 : (int) size;
    }

    private static <T> List<T> page(List<T> all, JsonObject b) {
        long page = Math.max(1, num(b, "page"));
        int size = pageSize(b);
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The full address of an image key or URL (keys live on this server, where uploads go). */
    static String imageUrl(String keyOrUrl) {
        if (keyOrUrl.isEmpty() || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) return keyOrUrl;
        return base + "/" + (keyOrUrl.startsWith("/") ? keyOrUrl.substring(1) : keyOrUrl);
    }

    private static String path(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url;
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return slash < 0 ? "" : url.substring(slash + 1);
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("key", path(url));
        return o;
    }

    private static JsonObject set(JsonObject o, String key, long value) {
        o.addProperty(key, value);
        return null;
    }

    private static JsonObject rename(JsonObject o, String name) {
        if (name.trim().isEmpty()) throw new Fail(400, "name is empty");
        o.addProperty("name", name.trim());
        return null;
    }

    private static boolean hasScene(JsonObject o, long rid) {
        if (!o.has("scene")) return false;
        for (JsonElement e : o.getAsJsonArray("scene")) if (e.getAsLong() == rid) return true;
        return false;
    }

    private static List<Long> clothesIds(JsonObject o) {
        List<Long> out = new ArrayList<>();
        if (o.has("clothes_ids")) for (JsonElement e : o.getAsJsonArray("clothes_ids")) out.add(e.getAsLong());
        return out;
    }

    private static JsonObject category(Store u, long rid) {
        for (JsonObject c : u.categories) if (c.get("rid").getAsLong() == rid) return c;
        throw new Fail(400, "no category " + rid);
    }

    private static JsonObject scene(Store u, long rid) {
        for (JsonObject s : u.scenes) if (s.get("rid").getAsLong() == rid) return s;
        throw new Fail(400, "no scene " + rid);
    }

    private static JsonObject clothes(Store u, long id) {
        JsonObject c = u.clothes.get(id);
        if (c == null) throw new Fail(400, "no clothes " + id);
        return c;
    }

    private static JsonObject outfit(Store u, long id) {
        JsonObject o = u.outfits.containsKey(id) ? u.outfits.get(id) : u.matches.get(id);
        if (o == null) throw new Fail(400, "no outfit " + id);
        return o;
    }

    private static JsonObject inspo(Store u, long id) {
        JsonObject i = u.inspos.get(id);
        if (i == null) throw new Fail(400, "no inspiration " + id);
        return i;
    }
}
