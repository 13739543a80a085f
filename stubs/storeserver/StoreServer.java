// Stand-in for the store's REST server, which can't be had: answers the app's /api/<method> calls from an in-memory store.
package storeserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers each /api/<method> call from one JSON store, loaded once from the store-data.json
 * resource and kept only in memory, so changes last only while this process runs. Fields come from
 * the query and the form body together, and replies are a status, a message in English or Arabic
 * by locale, and data. All handlers run under one lock on the server, one call at a time. /images/
 * gives a generated one-colour PNG for any name, not a stored picture.
 */
public class StoreServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;
    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final Map<String, Function<Req, JsonObject>> api = new HashMap<>();

    public static StoreServer start(int port) {
        try {
            return new StoreServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(8765);
        System.out.println("Store server on http://localhost:8765/api/");
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    private StoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/images/";
        try (InputStreamReader in = new InputStreamReader(StoreServer.class.getResourceAsStream("/storeserver/store-data.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        prepare();
        accounts();
        catalogue();
        shopping();
        orders();
        http.createContext("/api/", this::serveApi);
        http.createContext("/images/", this::serveImage);
        http.start();
    }

    // ---- store helpers ----

    private JsonArray table(String table) {
        return db.getAsJsonArray(table);
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private List<JsonObject> rows(String table) {
        return rows(table(table));
    }

    private JsonObject byId(String table, int id) {
        for (JsonObject o : rows(table)) if (i(o, "id") == id) return o;
        return null;
    }

    private int nextId(String table) {
        int m = 0;
        for (JsonObject o : rows(table)) m = Math.max(m, i(o, "id"));
        return m + 1;
    }

    private static int i(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    private static double d(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String name(JsonObject o, Req r) {
        return s(o, r.ar ? "ar" : "en");
    }

    private static String pair(JsonObject o, String k, Req r, int idx) {
        return o.getAsJsonObject(k).getAsJsonArray(r.ar ? "ar" : "en").get(idx).getAsString();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String img(String n) {
        return base + n + ".png";
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else if (v != null) o.addProperty((String) kv[k], v.toString());
        }
        return o;
    }

    private static JsonArray page(List<JsonObject> l, Req r) {
        JsonArray a = new JsonArray();
        int p = Math.max(1, r.i("page"));
        for (int k = (p - 1) * PAGE_SIZE; k < Math.min(l.size(), p * PAGE_SIZE); k++) a.add(l.get(k));
        return a;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** Turns the data file's day offsets into times and its order rows into full orders. */
    private void prepare() {
        for (String tb : new String[]{"reviews", "notifications", "carts"})
            for (JsonObject o : rows(tb)) o.addProperty("date", LocalDateTime.now().minusDays(i(o, "days")).format(TIME));
        int line = 1;
        for (JsonObject o : rows("orders")) {
            o.addProperty("date", LocalDateTime.now().minusDays(i(o, "days")).format(TIME));
            JsonArray lines = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonArray l = e.getAsJsonArray();
                lines.add(newLine(line++, l.get(0).getAsInt(), l.get(1).getAsInt(), l.get(2).getAsInt()));
            }
            o.add("lines", lines);
            JsonArray track = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("track"))
                track.add(obj("status", e.getAsJsonArray().get(0).getAsInt(), "date",
                        LocalDateTime.now().minusDays(e.getAsJsonArray().get(1).getAsInt()).format(TIME)));
            o.add("track", track);
            totals(o, 0);
        }
    }

    private JsonObject newLine(int id, int product, int combo, int qty) {
        JsonObject p = byId("products", product), c = combo(p, combo);
        return obj("id", id, "product", product, "combo", combo, "qty", qty,
                "sale", d(c != null ? c : p, "sale"), "base", d(c != null ? c : p, "regular"));
    }

    private void totals(JsonObject o, double discount) {
        double sub = 0;
        for (JsonObject l : rows(o.getAsJsonArray("lines"))) sub += d(l, "sale") * i(l, "qty");
        double tax = money((sub - discount) * d(db.getAsJsonObject("tax"), "value") / 100);
        double ship = shipping(byId("addresses", i(o, "address")), i(o, "payment_type") == 1);
        o.addProperty("sub_total", money(sub));
        o.addProperty("discount", discount);
        o.addProperty("tax", tax);
        o.addProperty("shipping", ship);
        o.addProperty("total", money(sub - discount + tax + ship));
    }

    private double shipping(JsonObject address, boolean cod) {
        JsonObject c = address == null ? null : byId("cities", i(address, "city"));
        return c == null ? 0 : d(c, cod && i(c, "cod") > 0 ? "cod" : "ship");
    }

    // ---- accounts, pages, FAQs, notifications ----

    private JsonObject user(Req r) {
        return r.s("user_id").isEmpty() ? null : byId("users", r.i("user_id"));
    }

    private JsonObject userJson(JsonObject u) {
        return obj("id", s(u, "id"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                "email", s(u, "email"), "phone", s(u, "phone"), "cart_sid", s(u, "cart_sid"));
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : rows("users")) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private void accounts() {
        api.put("signInPram", r -> {
            JsonObject u = byEmail(r.s("email"));
            if (u == null || !s(u, "password").equals(r.s("password")))
                return r.fail("Wrong email or password", "البريد الإلكتروني أو كلمة المرور غير صحيحة");
            u.addProperty("fcm_token", r.s("fcm_token"));
            return r.ok("Signed in successfully", "تم تسجيل الدخول بنجاح", userJson(u));
        });
        api.put("getSocialLoginParm", r -> {
            for (JsonObject u : rows("users")) {
                JsonObject auth = u.getAsJsonObject("auth");
                if (auth != null && !r.s("auth_id").isEmpty() && r.s("auth_id").equals(s(auth, r.s("auth_type"))))
                    return r.ok("Signed in successfully", "تم تسجيل الدخول بنجاح", userJson(u));
            }
            return r.ok("Please complete your sign-up", "يرجى إكمال التسجيل", new JsonArray());
        });
        api.put("signUpPram", r -> {
            if (byEmail(r.s("email")) != null)
                return r.fail("This email is already registered", "هذا البريد الإلكتروني مسجل مسبقا");
            JsonObject auth = new JsonObject();
            if (!r.s("auth_id").isEmpty()) auth.addProperty(r.s("auth_type"), r.s("auth_id"));
            JsonObject u = obj("id", nextId("users"), "first_name", r.s("first_name"), "last_name", r.s("last_name"),
                    "email", r.s("email").trim(), "phone", r.s("phone"), "password", r.s("password"), "auth", auth,
                    "cart_sid", "", "language", r.s("locale"), "fcm_token", r.s("fcm_token"));
            table("users").add(u);
            return r.ok("Your account has been created", "تم إنشاء حسابك", userJson(u));
        });
        // Only checks that the email is registered; nothing is sent from here.
        api.put("forgetPasswordPram", r -> byEmail(r.s("email")) == null
                ? r.fail("No account has this email", "لا يوجد حساب بهذا البريد الإلكتروني")
                : r.ok("A link to reset your password has been sent to your email", "تم إرسال رابط إعادة تعيين كلمة المرور إلى بريدك الإلكتروني", obj("email", r.s("email"))));
        api.put("fcmTokenUpdate", r -> {
            JsonObject u = user(r);
            if (u == null) return r.fail("Unknown user", "مستخدم غير معروف");
            u.addProperty("fcm_token", r.s("fcm_token"));
            return r.ok("Token updated", "تم تحديث الرمز", new JsonObject());
        });
        api.put("changeUserLanguage", r -> {
            JsonObject u = user(r);
            r.ar = "ar".equals(r.s("language"));
            if (u == null) return r.fail("Unknown user", "مستخدم غير معروف");
            u.addProperty("language", r.s("language"));
            return r.ok("Language changed", "تم تغيير اللغة", new JsonObject());
        });
        api.put("updateProfileParm", r -> {
            JsonObject u = user(r), other = byEmail(r.s("email"));
            if (u == null) return r.fail("Unknown user", "مستخدم غير معروف");
            if (other != null && other != u) return r.fail("This email is already registered", "هذا البريد الإلكتروني مسجل مسبقا");
            for (String k : new String[]{"first_name", "last_name", "email", "phone"}) u.addProperty(k, r.s(k).trim());
            return r.ok("Your profile has been updated", "تم تحديث ملفك الشخصي", userJson(u));
        });
        api.put("changePasswordParm", r -> {
            JsonObject u = user(r);
            if (u == null) return r.fail("Unknown user", "مستخدم غير معروف");
            if (!s(u, "password").equals(r.s("old_password")))
                return r.fail("Your current password is wrong", "كلمة المرور الحالية غير صحيحة");
            u.addProperty("password", r.s("new_password"));
            return r.ok("Your password has been changed", "تم تغيير كلمة المرور", new JsonObject());
        });
        for (String[] p : new String[][]{{"aboutUsPram", "about"}, {"termAndConditionsPram", "terms"}, {"privacyPolicyPram", "privacy"}})
            api.put(p[0], r -> r.ok("", "", obj("title", pair(db.getAsJsonObject("pages"), p[1], r, 0),
                    "content", pair(db.getAsJsonObject("pages"), p[1], r, 1))));
        api.put("getFaqCategoriesParm", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : rows("faqs"))
                l.add(obj("id", s(f, "id"), "faq_category", name(f, r), "category_image", img(s(f, "img"))));
            return r.ok("", "", arr(l));
        });
        api.put("getFaqQuestionsParm", r -> {
            JsonObject f = byId("faqs", r.i("faq_id"));
            if (f == null) return r.fail("No such FAQ category", "لا توجد فئة أسئلة بهذا الرقم");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : f.getAsJsonArray("qa")) {
                JsonArray qa = e.getAsJsonArray().get(r.ar ? 1 : 0).getAsJsonArray();
                l.add(obj("question", qa.get(0).getAsString(), "answer", qa.get(1).getAsString()));
            }
            return r.ok("", "", arr(l));
        });
        api.put("notificationsPram", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : rows("notifications")) {
                if (i(n, "user") != r.i("user_id")) continue;
                JsonArray en = n.getAsJsonArray("en"), ar = n.getAsJsonArray("ar");
                l.add(obj("title", en.get(0).getAsString(), "arTitle", ar.get(0).getAsString(),
                        "message", (r.ar ? ar : en).get(1).getAsString(), "arMessage", ar.get(1).getAsString(),
                        "time", s(n, "date"), "orderId", s(n, "order")));
            }
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "time")).reversed());
            return r.ok("", "", page(l, r));
        });
    }

    // ---- catalogue ----

    private List<JsonObject> children(int parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows("categories")) if (i(c, "parent") == parent) l.add(c);
        return l;
    }

    private JsonArray parentCats(List<JsonObject> cats, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : cats) {
            String im = img(s(c, "img"));
            l.add(obj("id", i(c, "id"), "categoryName", name(c, r), "categoryImage", im, "categoryIcon", im,
                    "categoryHeaderImage", im, "count", children(i(c, "id")).size()));
        }
        return arr(l);
    }

    private JsonArray cats(List<JsonObject> cats, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : cats)
            l.add(obj("id", s(c, "id"), "category_name", name(c, r), "category_image", img(s(c, "img"))));
        return arr(l);
    }

    private JsonArray sliders() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows("sliders")) l.add(obj("image", img(s(o, "img"))));
        return arr(l);
    }

    private JsonObject combo(JsonObject p, int id) {
        for (JsonObject c : rows(p.getAsJsonArray("combos"))) if (i(c, "id") == id) return c;
        return null;
    }

    private JsonObject option(int id) {
        for (JsonObject g : rows("groups"))
            for (JsonObject o : rows(g.getAsJsonArray("options"))) if (i(o, "id") == id) return o;
        return null;
    }

    private JsonObject groupOf(int optionId) {
        for (JsonObject g : rows("groups"))
            for (JsonObject o : rows(g.getAsJsonArray("options"))) if (i(o, "id") == optionId) return g;
        return null;
    }

    private JsonObject optionJson(int id, Req r) {
        JsonObject g = groupOf(id), o = option(id);
        return obj("id", id, "groupId", i(g, "id"), "groupName", name(g, r), "attributeName", name(o, r),
                "attributeValue", s(o, "value"));
    }

    /** Groups with the options the products' combinations use; shown=false keeps English group names, which product details route on. */
    private JsonArray attributes(List<JsonObject> products, Req r, boolean shown) {
        Set<Integer> used = new HashSet<>();
        for (JsonObject p : products)
            for (JsonObject c : rows(p.getAsJsonArray("combos")))
                c.getAsJsonArray("options").forEach(e -> used.add(e.getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject g : rows("groups")) {
            JsonArray ch = new JsonArray();
            for (JsonObject o : rows(g.getAsJsonArray("options")))
                if (used.contains(i(o, "id"))) ch.add(optionJson(i(o, "id"), r));
            if (ch.size() > 0)
                a.add(obj("groupId", i(g, "id"), "groupName", shown ? name(g, r) : s(g, "en"), "arGroupName", s(g, "ar"), "children", ch));
        }
        return a;
    }

    private List<JsonObject> reviewsOf(int product) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : rows("reviews")) if (i(v, "product") == product) l.add(v);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "date")).reversed());
        return l;
    }

    private boolean inWishlist(JsonObject u, int product) {
        if (u != null)
            for (JsonObject w : rows("wishlist")) if (i(w, "user") == i(u, "id") && i(w, "product") == product) return true;
        return false;
    }

    private int stock(JsonObject p) {
        if (p.getAsJsonArray("combos").size() == 0) return i(p, "stock");
        int n = 0;
        for (JsonObject c : rows(p.getAsJsonArray("combos"))) n += i(c, "qty");
        return n;
    }

    private JsonArray images(JsonArray names) {
        JsonArray a = new JsonArray();
        names.forEach(e -> a.add(img(e.getAsString())));
        return a;
    }

    private JsonObject productJson(JsonObject p, Req r, JsonObject u, boolean details) {
        int id = i(p, "id");
        List<JsonObject> rv = reviewsOf(id);
        double sum = 0;
        for (JsonObject v : rv) sum += i(v, "rating");
        boolean inCart = false;
        if (u != null) for (JsonObject l : rows("carts")) inCart |= s(l, "sid").equals(s(u, "cart_sid")) && i(l, "product") == id;
        JsonArray combos = new JsonArray();
        for (JsonObject c : rows(p.getAsJsonArray("combos"))) {
            JsonArray at = new JsonArray();
            c.getAsJsonArray("options").forEach(e -> at.add(optionJson(e.getAsInt(), r)));
            combos.add(obj("attributes", at, "quantity", i(c, "qty"), "salePrice", d(c, "sale"),
                    "regularPrice", d(c, "regular"), "images", images(c.getAsJsonArray("images"))));
        }
        JsonArray pics = images(p.getAsJsonArray("images"));
        JsonObject o = obj("id", String.valueOf(id), "product_name", name(p, r), "product_slug", s(p, "en").toLowerCase().replace(' ', '-'),
                "currency", s(db, "currency"), "product_sale_price", String.valueOf(d(p, "sale")),
                "product_regular_price", String.valueOf(d(p, "regular")), "image_path", pics.get(0).getAsString(),
                "product_image", pics, "stock_quantity", stock(p), "is_wishlist", inWishlist(u, id) ? 1 : 0, "is_cart", inCart ? 1 : 0,
                "rating", String.valueOf(rv.isEmpty() ? 0 : money(sum / rv.size())), "reviews", rv.size(),
                "description", p.getAsJsonArray("desc").get(r.ar ? 1 : 0).getAsString(),
                "delivery_info", db.getAsJsonArray("delivery").get(r.ar ? 1 : 0).getAsString(),
                "attributes", attributes(List.of(p), r, false), "combination", combos);
        if (details) {
            JsonArray similar = new JsonArray();
            int top = i(byId("categories", i(p, "cat")), "parent");
            for (JsonObject q : rows("products"))
                if (i(byId("categories", i(q, "cat")), "parent") == top && i(q, "id") != id) similar.add(productJson(q, r, u, false));
            o.add("refrence_slider", similar);
            o.add("size_charts", p.has("size_chart") ? obj("Size", img(s(p, "size_chart"))) : new JsonObject());
        }
        return o;
    }

    private boolean inCategories(JsonObject p, Set<String> cats) {
        JsonObject c = byId("categories", i(p, "cat"));
        return cats.isEmpty() || cats.contains(s(p, "cat")) || cats.contains(s(c, "parent"));
    }

    private boolean matches(JsonObject p, String term) {
        if (term.isEmpty()) return true;
        String t = term.toLowerCase();
        JsonObject c = byId("categories", i(p, "cat")), b = byId("brands", i(p, "brand"));
        for (JsonObject o : new JsonObject[]{p, c, b})
            if (s(o, "en").toLowerCase().contains(t) || s(o, "ar").contains(term)) return true;
        return false;
    }

    private void catalogue() {
        api.put("getAllPrarentCatgParam", r -> r.ok("", "", parentCats(children(0), r)));
        api.put("getAllPrarentSubCatgParam", r -> r.ok("", "", parentCats(children(r.i("category_id")), r)));
        api.put("homeProductPram", r -> r.ok("", "", obj("slider", sliders(), "category", cats(children(0), r))));
        api.put("getHomeSliderParam", r -> r.ok("", "", sliders()));
        api.put("searchProductByCategory", r -> r.ok("", "", cats(children(r.i("category_id")), r)));
        api.put("getAllSearchSuggestionParam", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : rows("products"))
                if (!r.s("search_term").trim().isEmpty() && matches(p, r.s("search_term").trim()) && l.size() < PAGE_SIZE)
                    l.add(obj("productId", i(p, "id"), "productName", name(p, r),
                            "categoryName", name(byId("categories", i(p, "cat")), r),
                            "productPrice", String.valueOf(d(p, "sale")), "productImage", img(p.getAsJsonArray("images").get(0).getAsString())));
            return r.ok("", "", arr(l));
        });
        api.put("getAllProductParam", r -> {
            Set<String> cats = new HashSet<>(r.all("category_id[")), brands = new HashSet<>(r.all("brand_id["));
            Map<String, Set<String>> attrs = new HashMap<>();
            for (Map.Entry<String, List<String>> e : r.fields.entrySet())
                if (e.getKey().startsWith("product_attribute[") && e.getKey().contains("[attribute_id]"))
                    attrs.computeIfAbsent(e.getKey().substring(0, e.getKey().indexOf(']')), k -> new HashSet<>()).addAll(e.getValue());
            double min = r.d("min_price"), max = r.d("max_price");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : rows("products")) {
                boolean ok = inCategories(p, cats) && matches(p, r.s("search_term").trim())
                        && (brands.isEmpty() || brands.contains(s(p, "brand")))
                        && (!r.s("type").matches("[12]") || r.s("type").equals(s(p, "type")))
                        && d(p, "sale") >= min && (max <= 0 || d(p, "sale") <= max);
                for (Set<String> want : attrs.values()) {
                    boolean any = false;
                    for (JsonObject c : rows(p.getAsJsonArray("combos")))
                        for (JsonElement o : c.getAsJsonArray("options")) any |= want.contains(o.getAsString());
                    ok &= any;
                }
                if (ok) l.add(p);
            }
            int sort = r.i("sort");
            l.sort(sort == 2 ? Comparator.comparingDouble((JsonObject p) -> d(p, "sale"))
                    : sort == 3 ? Comparator.comparingDouble((JsonObject p) -> d(p, "sale")).reversed()
                    : Comparator.comparingInt((JsonObject p) -> i(p, "id")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : l) out.add(productJson(p, r, user(r), false));
            return r.ok("", "", page(out, r));
        });
        api.put("getFilterPram", r -> {
            Set<String> cats = new HashSet<>(r.all("category_id["));
            List<JsonObject> ps = new ArrayList<>();
            Set<Integer> catIds = new HashSet<>(), brandIds = new HashSet<>();
            double min = Double.MAX_VALUE, max = 0;
            for (JsonObject p : rows("products"))
                if (inCategories(p, cats) && matches(p, r.s("search_term").trim())) {
                    ps.add(p);
                    catIds.add(i(p, "cat"));
                    brandIds.add(i(p, "brand"));
                    min = Math.min(min, d(p, "sale"));
                    max = Math.max(max, d(p, "sale"));
                }
            List<JsonObject> cl = new ArrayList<>(), bl = new ArrayList<>();
            for (JsonObject c : rows("categories")) if (catIds.contains(i(c, "id"))) cl.add(c);
            for (JsonObject b : rows("brands")) if (brandIds.contains(i(b, "id"))) bl.add(obj("id", i(b, "id"), "brandName", name(b, r)));
            JsonArray price = new JsonArray();
            price.add(obj("min_price", String.valueOf(ps.isEmpty() ? 0 : min), "max_price", String.valueOf(max)));
            return r.ok("", "", obj("category", parentCats(cl, r), "brands", arr(bl), "attributes", attributes(ps, r, true), "price", price));
        });
        api.put("getProductDetailsPram", r -> {
            JsonObject p = byId("products", r.i("product_id"));
            return p == null ? r.fail("This product is no longer available", "هذا المنتج لم يعد متوفرا")
                    : r.ok("", "", productJson(p, r, user(r), true));
        });
        api.put("getAllProductReviews", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : reviewsOf(r.i("product_id"))) {
                JsonObject u = byId("users", i(v, "user"));
                l.add(obj("firstName", s(u, "first_name"), "lastName", s(u, "last_name"), "title", s(v, "title"),
                        "review", s(v, "review"), "rating", s(v, "rating"), "reviewDate", s(v, "date")));
            }
            return r.ok("", "", page(l, r));
        });
    }

    // ---- wishlist, cart, coupon, tax, addresses ----

    private List<JsonObject> cartLines(String sid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows("carts")) if (!sid.isEmpty() && s(c, "sid").equals(sid)) l.add(c);
        return l;
    }

    private String sidOf(Req r) {
        String sid = r.s("cart_sid");
        JsonObject u = user(r);
        return (sid.isEmpty() || sid.equals("null")) && u != null ? s(u, "cart_sid") : sid.equals("null") ? "" : sid;
    }

    private JsonObject lineOf(Req r) {
        JsonObject l = byId("carts", r.i("cart_item_id"));
        return l != null && (r.s("cart_sid").isEmpty() || s(l, "sid").equals(r.s("cart_sid"))) ? l : null;
    }

    private int lineStock(JsonObject line) {
        JsonObject p = byId("products", i(line, "product")), c = combo(p, i(line, "combo"));
        return c != null ? i(c, "qty") : i(p, "stock");
    }

    private JsonArray chosen(JsonObject p, int combo, Req r) {
        JsonArray a = new JsonArray();
        JsonObject c = combo(p, combo);
        if (c != null)
            for (JsonElement e : c.getAsJsonArray("options"))
                a.add(obj("attribute", name(groupOf(e.getAsInt()), r), "value", name(option(e.getAsInt()), r)));
        return a;
    }

    private double subTotal(String sid) {
        double sum = 0;
        for (JsonObject l : cartLines(sid)) {
            JsonObject p = byId("products", i(l, "product")), c = combo(p, i(l, "combo"));
            sum += d(c != null ? c : p, "sale") * i(l, "qty");
        }
        return money(sum);
    }

    private JsonObject coupon(String code) {
        for (JsonObject c : rows("coupons")) if (s(c, "code").equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    private double discount(JsonObject c, double sub) {
        return c == null ? 0 : money(Math.min(sub, c.has("percent") ? sub * d(c, "percent") / 100 : d(c, "amount")));
    }

    private JsonArray addressList(JsonObject u, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : rows("addresses")) {
            if (i(a, "user") != i(u, "id")) continue;
            JsonObject co = byId("countries", i(a, "country")), st = byId("states", i(a, "state")), ci = byId("cities", i(a, "city"));
            l.add(obj("id", i(a, "id"), "firstName", s(a, "first_name"), "lastName", s(a, "last_name"), "phone", s(a, "phone"),
                    "address", s(a, "address"), "fullAddress", s(a, "address") + ", " + name(ci, r) + " (" + s(a, "pin") + "), " + name(st, r) + ", " + name(co, r),
                    "city", name(ci, r), "pincode", s(a, "pin"), "state", name(st, r), "countryName", name(co, r),
                    "country_id", s(a, "country"), "state_id", s(a, "state"), "state_name", name(st, r),
                    "city_id", s(a, "city"), "city_name", name(ci, r), "cod_available", i(ci, "cod") > 0 ? 1 : 0));
        }
        return arr(l);
    }

    private JsonObject saveAddress(Req r, JsonObject a) {
        JsonObject ci = byId("cities", r.i("city_id")), st = byId("states", r.i("state_id"));
        if (ci == null || st == null || i(ci, "state") != i(st, "id") || i(st, "country") != r.i("country_id"))
            return r.fail("Please choose a country, state and city", "يرجى اختيار الدولة والمنطقة والمدينة");
        for (String[] k : new String[][]{{"first_name", "first_name"}, {"last_name", "last_name"}, {"phone", "phone"}, {"address", "address"}, {"pin", "pin_code"}})
            a.addProperty(k[0], r.s(k[1]));
        for (String k : new String[]{"country", "state", "city"}) a.addProperty(k, r.i(k + "_id"));
        return null;
    }

    private JsonArray places(String table, String parentKey, int parent, Req r, String nameKey) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(table))
            if (parentKey == null || i(o, parentKey) == parent) l.add(obj("id", s(o, "id"), nameKey, name(o, r)));
        return arr(l);
    }

    private void shopping() {
        api.put("getAddToWishListPram", r -> {
            JsonObject u = user(r), p = byId("products", r.i("product_id"));
            if (u == null) return r.fail("Please sign in first", "يرجى تسجيل الدخول أولا");
            if (p == null) return r.fail("This product is no longer available", "هذا المنتج لم يعد متوفرا");
            if (!inWishlist(u, i(p, "id"))) table("wishlist").add(obj("user", i(u, "id"), "product", i(p, "id")));
            JsonObject line = r.s("cart_item_id").isEmpty() ? null : lineOf(r);
            if (line != null) table("carts").remove(line);
            return r.ok("Added to your wishlist", "تمت الإضافة إلى قائمة الأمنيات", new JsonObject());
        });
        api.put("removeFromWishList", r -> {
            JsonObject u = user(r);
            if (u == null) return r.fail("Please sign in first", "يرجى تسجيل الدخول أولا");
            for (JsonObject w : rows("wishlist"))
                if (i(w, "user") == i(u, "id") && i(w, "product") == r.i("product_id")) table("wishlist").remove(w);
            return r.ok("Removed from your wishlist", "تمت الإزالة من قائمة الأمنيات", new JsonObject());
        });
        api.put("getFromWishList", r -> {
            JsonObject u = user(r);
            List<JsonObject> l = new ArrayList<>();
            if (u != null)
                for (JsonObject w : rows("wishlist"))
                    if (i(w, "user") == i(u, "id")) l.add(productJson(byId("products", i(w, "product")), r, u, false));
            return r.ok("", "", arr(l));
        });
        api.put("getAddToCartParm", r -> {
            JsonObject p = byId("products", r.i("product_id")), u = user(r);
            if (p == null) return r.fail("This product is no longer available", "هذا المنتج لم يعد متوفرا");
            Set<Integer> want = new HashSet<>();
            for (Map.Entry<String, List<String>> e : r.fields.entrySet())
                if (e.getKey().startsWith("product_attribute[") && e.getKey().endsWith("[attribute_id]")) want.add(Integer.parseInt(e.getValue().get(0)));
            JsonObject combo = null;
            for (JsonObject c : rows(p.getAsJsonArray("combos"))) {
                Set<Integer> has = new HashSet<>();
                c.getAsJsonArray("options").forEach(e -> has.add(e.getAsInt()));
                if (has.equals(want)) combo = c;
            }
            if (combo == null && p.getAsJsonArray("combos").size() > 0)
                return r.fail("Please choose the product options", "يرجى اختيار خيارات المنتج");
            String sid = sidOf(r);
            if (sid.isEmpty()) sid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            int qty = Math.max(1, r.i("quantity")), cid = i(combo, "id");
            JsonObject line = null;
            for (JsonObject l : cartLines(sid)) if (i(l, "product") == i(p, "id") && i(l, "combo") == cid) line = l;
            int have = line == null ? 0 : i(line, "qty"), stock = combo != null ? i(combo, "qty") : i(p, "stock");
            if (stock <= 0) return r.fail("This product is out of stock", "هذا المنتج غير متوفر حاليا");
            if (have + qty > stock)
                return r.fail("Only " + stock + " left in stock", "المتوفر في المخزون " + stock + " فقط");
            if (line == null)
                table("carts").add(obj("id", nextId("carts"), "sid", sid, "product", i(p, "id"), "combo", cid, "qty", qty, "date", now()));
            else line.addProperty("qty", have + qty);
            if (u != null) u.addProperty("cart_sid", sid);
            return r.ok("Added to your cart", "تمت الإضافة إلى السلة", obj("cart_sid", sid));
        });
        api.put("getCartProductsPram", r -> {
            JsonObject u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : cartLines(sidOf(r))) {
                JsonObject p = byId("products", i(c, "product")), cb = combo(p, i(c, "combo"));
                JsonArray pics = cb != null && cb.getAsJsonArray("images").size() > 0 ? cb.getAsJsonArray("images") : p.getAsJsonArray("images");
                l.add(obj("id", i(c, "id"), "cartSid", s(c, "sid"), "productId", i(p, "id"), "product_combination_id", i(c, "combo"),
                        "productName", name(p, r), "imagePath", img(pics.get(0).getAsString()), "currency", s(db, "currency"),
                        "productSalePrice", d(cb != null ? cb : p, "sale"), "productRegularPrice", d(cb != null ? cb : p, "regular"),
                        "quantity", i(c, "qty"), "stockQuantity", lineStock(c), "inWishList", inWishlist(u, i(p, "id")) ? 1 : 0,
                        "createdAt", s(c, "date"), "productAttribute", chosen(p, i(c, "combo"), r)));
            }
            return r.ok("", "", arr(l));
        });
        api.put("getDeleteCartProductsPram", r -> {
            JsonObject l = lineOf(r);
            if (l == null) return r.fail("This item is no longer in your cart", "هذا المنتج لم يعد في السلة");
            table("carts").remove(l);
            return r.ok("Removed from your cart", "تمت الإزالة من السلة", new JsonObject());
        });
        api.put("getUpdateCartItem", r -> {
            JsonObject l = lineOf(r);
            if (l == null) return r.fail("This item is no longer in your cart", "هذا المنتج لم يعد في السلة");
            int q = i(l, "qty") + ("add".equals(r.s("action")) ? 1 : -1);
            if (q < 1) return r.fail("The quantity can't be less than 1", "لا يمكن أن تقل الكمية عن 1");
            if (q > lineStock(l)) return r.fail("No more items in stock", "لا توجد كمية إضافية في المخزون");
            l.addProperty("qty", q);
            return r.ok("Cart updated", "تم تحديث السلة", obj("quantity", q));
        });
        api.put("getTax", r -> {
            JsonObject tx = db.getAsJsonObject("tax");
            return r.ok("", "", obj("attribute_label", s(tx, "en"), "ar_attribute_label", s(tx, "ar"), "attribute_value", d(tx, "value")));
        });
        api.put("getCuponCodePram", r -> {
            JsonObject c = coupon(r.s("coupon_code"));
            double sub = subTotal(r.s("cart_sid"));
            if (c == null) return r.fail("This coupon code is not valid", "رمز القسيمة غير صالح");
            if (i(c, "left") <= 0) return r.fail("This coupon has been used up", "تم استنفاد هذه القسيمة");
            if (sub <= 0) return r.fail("Your cart is empty", "سلتك فارغة");
            return r.ok("Coupon applied", "تم تطبيق القسيمة", obj("couponCodeId", i(c, "id"), "discountValue", discount(c, sub)));
        });
        api.put("getAllAddressPram", r -> {
            JsonObject u = user(r);
            return u == null ? r.fail("Please sign in first", "يرجى تسجيل الدخول أولا") : r.ok("", "", addressList(u, r));
        });
        api.put("getAddAddressPram", r -> {
            JsonObject u = user(r);
            if (u == null) return r.fail("Please sign in first", "يرجى تسجيل الدخول أولا");
            JsonObject a = obj("id", nextId("addresses"), "user", i(u, "id")), err = saveAddress(r, a);
            if (err != null) return err;
            table("addresses").add(a);
            return r.ok("Address added", "تمت إضافة العنوان", addressList(u, r));
        });
        api.put("getEditAddressPram", r -> {
            JsonObject u = user(r), a = byId("addresses", r.i("address_id"));
            if (u == null || a == null || i(a, "user") != i(u, "id")) return r.fail("Address not found", "العنوان غير موجود");
            JsonObject copy = a.deepCopy(), err = saveAddress(r, copy);
            if (err != null) return err;
            copy.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            return r.ok("Address updated", "تم تحديث العنوان", addressList(u, r));
        });
        api.put("getDeleteAddressPram", r -> {
            JsonObject u = user(r), a = byId("addresses", r.i("address_id"));
            if (u == null || a == null || i(a, "user") != i(u, "id")) return r.fail("Address not found", "العنوان غير موجود");
            table("addresses").remove(a);
            return r.ok("Address deleted", "تم حذف العنوان", addressList(u, r));
        });
        api.put("getCountries", r -> r.ok("", "", places("countries", null, 0, r, "country_name")));
        api.put("getState", r -> r.ok("", "", places("states", "country", r.i("country_id"), r, "name")));
        api.put("getCity", r -> r.ok("", "", places("cities", "state", r.i("state_id"), r, "name")));
        api.put("getShippingAmountPram", r -> {
            JsonObject a = byId("addresses", r.i("address_id"));
            if (a == null) return r.fail("Address not found", "العنوان غير موجود");
            JsonObject c = byId("cities", i(a, "city"));
            return r.ok("", "", obj("shipping_amount_with_cod", String.valueOf(d(c, "cod")),
                    "shipping_amount_without_cod", String.valueOf(d(c, "ship"))));
        });
    }

    // ---- orders and reviews ----

    private JsonObject orderOf(Req r) {
        JsonObject o = byId("orders", r.i("order_id"));
        return o != null && (r.s("user_id").isEmpty() || i(o, "user") == r.i("user_id")) ? o : null;
    }

    private JsonObject lineIn(JsonObject o, int id) {
        for (JsonObject l : rows(o.getAsJsonArray("lines"))) if (i(l, "id") == id) return l;
        return null;
    }

    private JsonObject reviewOfLine(int line) {
        for (JsonObject v : rows("reviews")) if (i(v, "suborder") == line) return v;
        return null;
    }

    private JsonObject orderJson(JsonObject o, Req r) {
        JsonArray subs = new JsonArray();
        for (JsonObject l : rows(o.getAsJsonArray("lines"))) {
            JsonObject p = byId("products", i(l, "product")), c = combo(p, i(l, "combo"));
            JsonArray pics = c != null && c.getAsJsonArray("images").size() > 0 ? c.getAsJsonArray("images") : p.getAsJsonArray("images");
            subs.add(obj("id", i(l, "id"), "orderId", i(o, "id"), "productId", s(l, "product"), "productName", name(p, r),
                    "productImage", img(pics.get(0).getAsString()), "productSalePrice", String.valueOf(d(l, "sale")),
                    "productBasePrice", String.valueOf(d(l, "base")), "productQuantity", s(l, "qty"),
                    "productAttribute", chosen(p, i(l, "combo"), r), "is_reviewed", reviewOfLine(i(l, "id")) != null ? 1 : 0,
                    "status", s(o, "status")));
        }
        return obj("id", i(o, "id"), "orderCode", s(o, "code"), "orderDate", s(o, "date"),
                "orderGrandTotal", String.valueOf(d(o, "total")), "orderStatus", s(o, "status"), "suborder", subs);
    }

    private void track(JsonObject o, int status) {
        o.addProperty("status", status);
        o.getAsJsonArray("track").add(obj("status", status, "date", now()));
    }

    private void orders() {
        // Nothing is charged here: payment_type 1 only picks the city's cash-on-delivery shipping
        // rate, and any other value is stored as 2.
        api.put("placeOrderParm", r -> {
            JsonObject u = user(r), a = byId("addresses", r.i("address_id"));
            if (u == null) return r.fail("Please sign in first", "يرجى تسجيل الدخول أولا");
            if (a == null || i(a, "user") != i(u, "id")) return r.fail("Please choose a delivery address", "يرجى اختيار عنوان التوصيل");
            String sid = sidOf(r);
            List<JsonObject> cart = cartLines(sid);
            if (cart.isEmpty()) return r.fail("Your cart is empty", "سلتك فارغة");
            for (JsonObject l : cart)
                if (i(l, "qty") > lineStock(l))
                    return r.fail("Some items are no longer in stock", "بعض المنتجات لم تعد متوفرة");
            JsonObject c = r.s("coupon_code").isEmpty() ? null : coupon(r.s("coupon_code"));
            if (c != null && i(c, "left") <= 0) c = null;
            int id = nextId("orders"), line = 0;
            for (JsonObject o : rows("orders")) for (JsonObject l : rows(o.getAsJsonArray("lines"))) line = Math.max(line, i(l, "id"));
            JsonArray lines = new JsonArray();
            for (JsonObject l : cart) {
                lines.add(newLine(++line, i(l, "product"), i(l, "combo"), i(l, "qty")));
                JsonObject p = byId("products", i(l, "product")), cb = combo(p, i(l, "combo"));
                JsonObject st = cb != null ? cb : p;
                st.addProperty(cb != null ? "qty" : "stock", i(st, cb != null ? "qty" : "stock") - i(l, "qty"));
                table("carts").remove(l);
            }
            JsonObject o = obj("id", id, "code", "ORD-" + (1000 + id), "user", i(u, "id"), "address", i(a, "id"),
                    "status", 0, "payment_type", "1".equals(r.s("payment_type")) ? 1 : 2, "coupon", c == null ? "" : s(c, "code"),
                    "date", now(), "lines", lines, "track", new JsonArray());
            totals(o, discount(c, sumLines(lines)));
            if (c != null) c.addProperty("left", i(c, "left") - 1);
            track(o, 0);
            table("orders").add(o);
            return r.ok("Your order has been placed", "تم تقديم طلبك", obj("order_id", id, "order_code", s(o, "code")));
        });
        api.put("getMyAllOrdersPram", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : rows("orders")) if (i(o, "user") == r.i("user_id")) l.add(o);
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "date")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : l) out.add(orderJson(o, r));
            return r.ok("", "", page(out, r));
        });
        api.put("getOrdersDedtailsPram", r -> {
            JsonObject o = orderOf(r);
            return o == null ? r.fail("Order not found", "الطلب غير موجود") : r.ok("", "", orderJson(o, r));
        });
        api.put("getOrdersTrackPram", r -> {
            JsonObject o = orderOf(r);
            if (o == null) return r.fail("Order not found", "الطلب غير موجود");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : rows(o.getAsJsonArray("track"))) l.add(obj("orderStatus", i(e, "status"), "createdAt", s(e, "date")));
            return r.ok("", "", arr(l));
        });
        api.put("getCancelOrdersPram", r -> {
            JsonObject o = orderOf(r);
            if (o == null) return r.fail("Order not found", "الطلب غير موجود");
            if (i(o, "status") > 1) return r.fail("This order can no longer be cancelled", "لم يعد من الممكن إلغاء هذا الطلب");
            track(o, 2);
            return r.ok("Your order has been cancelled", "تم إلغاء طلبك", new JsonArray());
        });
        api.put("getCancelReasonPram", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : rows("reasons")) l.add(obj("id", s(o, "id"), "reason", name(o, r)));
            return r.ok("", "", arr(l));
        });
        api.put("getReturnOrderPram", r -> {
            JsonObject o = orderOf(r), why = byId("reasons", r.i("reason_id"));
            if (o == null) return r.fail("Order not found", "الطلب غير موجود");
            if (i(o, "status") != 3) return r.fail("Only delivered orders can be returned", "يمكن إرجاع الطلبات المسلمة فقط");
            if (why == null) return r.fail("Please choose a reason", "يرجى اختيار السبب");
            o.addProperty("return_reason", i(why, "id"));
            o.addProperty("return_condition", r.s("condition"));
            track(o, 4);
            return r.ok("Your return request has been sent", "تم إرسال طلب الإرجاع", new JsonObject());
        });
        api.put("getAddReviewsPram", r -> {
            JsonObject o = orderOf(r), l = o == null ? null : lineIn(o, r.i("suborder_id"));
            if (l == null || i(l, "product") != r.i("product_id") || r.s("user_id").isEmpty())
                return r.fail("You can only review products you ordered", "يمكنك تقييم المنتجات التي طلبتها فقط");
            if (i(o, "status") < 3 || i(o, "status") > 5) return r.fail("You can review this product once it is delivered", "يمكنك تقييم المنتج بعد تسليمه");
            if (reviewOfLine(i(l, "id")) != null) return r.fail("You have already reviewed this product", "لقد قيمت هذا المنتج من قبل");
            table("reviews").add(obj("id", nextId("reviews"), "user", r.i("user_id"), "product", i(l, "product"), "order", i(o, "id"),
                    "suborder", i(l, "id"), "rating", r.i("rating"), "title", r.s("title"), "review", r.s("review"), "date", now()));
            return r.ok("Thank you for your review", "شكرا على تقييمك", new JsonArray());
        });
        api.put("getMyReviewsPram", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : rows("reviews")) {
                if (i(v, "user") != r.i("user_id")) continue;
                JsonObject p = byId("products", i(v, "product")), o = byId("orders", i(v, "order")), line = o == null ? null : lineIn(o, i(v, "suborder"));
                l.add(obj("reviewId", i(v, "id"), "productId", i(p, "id"), "productName", name(p, r),
                        "image_path", img(p.getAsJsonArray("images").get(0).getAsString()),
                        "productSalePrice", String.valueOf(d(line, "sale")), "productBasePrice", String.valueOf(d(line, "base")),
                        "orderCode", o == null ? null : s(o, "code"), "orderGrandTotal", String.valueOf(d(o, "total")), "title", s(v, "title"),
                        "review", s(v, "review"), "rating", s(v, "rating"), "reviewDate", s(v, "date")));
            }
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "reviewDate")).reversed());
            return r.ok("", "", page(l, r));
        });
        api.put("getEditReviewsPram", r -> {
            JsonObject v = byId("reviews", r.i("review_id"));
            if (v == null || i(v, "user") != r.i("user_id")) return r.fail("Review not found", "التقييم غير موجود");
            v.addProperty("rating", r.i("rating"));
            v.addProperty("title", r.s("title"));
            v.addProperty("review", r.s("review"));
            v.addProperty("date", now());
            return r.ok("Your review has been updated", "تم تحديث تقييمك", new JsonArray());
        });
        api.put("getDeleteReviewsPram", r -> {
            JsonObject v = byId("reviews", r.i("review_id"));
            if (v == null || i(v, "user") != r.i("user_id")) return r.fail("Review not found", "التقييم غير موجود");
            table("reviews").remove(v);
            return r.ok("Your review has been deleted", "تم حذف تقييمك", new JsonArray());
        });
    }

    private static double sumLines(JsonArray lines) {
        double s = 0;
        for (JsonObject l : rows(lines)) s += d(l, "sale") * i(l, "qty");
        return s;
    }

    // ---- HTTP ----

    private static final class Req {
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        boolean ar;

        Req(String form) {
            for (String kv : form.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
                fields.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            ar = "ar".equals(s("locale"));
        }

        String s(String k) {
            return fields.containsKey(k) ? fields.get(k).get(0) : "";
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<String> all(String prefix) {
            List<String> l = new ArrayList<>();
            fields.forEach((k, v) -> { if (k.startsWith(prefix)) for (String x : v) if (!x.isEmpty()) l.add(x); });
            return l;
        }

        JsonObject ok(String en, String ar, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("status", true);
            o.addProperty("message", this.ar ? ar : en);
            o.add("data", data);
            return o;
        }

        JsonObject fail(String en, String ar) {
            JsonObject o = new JsonObject();
            o.addProperty("status", false);
            o.addProperty("message", this.ar ? ar : en);
            return o;
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        String form = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Req r = new Req(form + "&" + body);
        JsonObject reply;
        Function<Req, JsonObject> h = api.get(method);
        synchronized (this) {
            try {
                reply = h == null ? r.fail("Unknown call " + method, "طلب غير معروف " + method) : h.apply(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = r.fail("Something went wrong, please try again", "حدث خطأ، يرجى المحاولة مرة أخرى");
            }
        }
        send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A 64x64 PNG in one colour: the name's trailing rrggbb, or one taken from the name's hash. */
    private void serveImage(HttpExchange ex) throws IOException {
        String n = ex.getRequestURI().getPath().substring("/images/".length()).replace(".png", "");
        String hex = n.substring(n.lastIndexOf('_') + 1);
        int rgb = hex.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(hex, 16) : n.hashCode() & 0xffffff;
        int w = 64;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int p = y * (1 + 3 * w) + 1 + 3 * x;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
