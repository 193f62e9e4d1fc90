// The stand-in's routes for the personal centre, coins and shop, addresses, sign-in calendar, badges, small classes, free materials, about and feedback.
// Per user (on the user object): nickname, sex, avatar, gold with its history "gold_log", "signs"
// (days signed, yyyy-MM-dd), "patches" (days patch-signed), "addresses", "exchanges", the worn
// decoration, "classes" (ids joined). Goods and decorations are seeded from data/personal-*.json; a lesson
// bought with coins joins the user's "bought" lessons, a coupon the coupons that Courses lists.
import com.google.gson.*;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

class Personal {
    static JsonArray goods, decorations, classes, materials;
    static int next = 1;
    /** Patch signs each user has a month. */
    static final int PATCHES = 2;
    static final int[] SIGN_GOLD = {20, 20, 30, 30, 40, 40, 50}, SIGN_ENERGY = {1, 2, 3, 4, 5, 5, 5};
    static final int PATCH_GOLD = 5;
    /** Classes a user may be in, members a class may have, classes a random batch shows, pictures to pick from. */
    static final int MAX_CLASSES = 3, MAX_MEMBERS = 30, BATCH = 3, CLASS_IMAGES = 4;
    /** Coins creating a class costs. */
    static final int CREATE_GOLD = 20;
    /** The version of the latest release, as the about screen compares it. */
    static final int VERSION = 0;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (goods == null) init();
        if (p.has("data") && p.get("data").isJsonPrimitive()) Server.merge(Server.s(p, "data"), p);
        if (u == null) u = Server.users.get(Server.s(p, "uid"));
        switch (path) {
            case "user/personalCenterList.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonObject rv = Server.pick(u, "nickname", "avatar");
                rv.addProperty("sex", u.has("sex") ? Server.s(u, "sex") : "0");
                rv.addProperty("id", Server.s(u, "uid"));
                return Server.r(200, rv);
            }
            case "user/personalCenterUpdate.php": return update(p, u);
            case "integral/userGoldDetail.php": return goldDetail(u);
            case "integral/signList.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonObject rv = new JsonObject();
                rv.addProperty("sign_count", streak(u));
                JsonArray days = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    JsonObject d = new JsonObject();
                    d.addProperty("gold", SIGN_GOLD[i]);
                    d.addProperty("energy", SIGN_ENERGY[i]);
                    days.add(d);
                }
                rv.add("sign_data", days);
                return Server.r(200, rv);
            }
            case "integral/usersign.php": {
                if (u == null) return Server.r(201, "unknown user");
                String today = LocalDate.now().toString();
                if (Server.has(u, "signs", today)) return Server.r(201, "今日已签到");
                Server.arr(u, "signs").add(today);
                int day = Math.min(streak(u), 7) - 1;
                gold(u, "SIGN", SIGN_GOLD[day]);
                u.addProperty("energy", u.get("energy").getAsInt() + SIGN_ENERGY[day]);
                JsonObject rv = new JsonObject();
                rv.addProperty("gold_count", SIGN_GOLD[day]);
                rv.addProperty("energy_count", SIGN_ENERGY[day]);
                return Server.r(200, rv);
            }
            case "integral/UserSignCalendarList.php": {
                if (u == null) return Server.r(201, "unknown user");
                String month = LocalDate.now().toString().substring(0, 8);
                JsonArray days = new JsonArray();
                for (JsonElement e : Server.arr(u, "signs")) if (e.getAsString().startsWith(month)) days.add(e);
                JsonObject rv = new JsonObject();
                rv.addProperty("last_patch_count", PATCHES - patchesThisMonth(u));
                rv.add("sign_data", days);
                return Server.r(200, rv);
            }
            case "integral/userPatchSign.php": {
                if (u == null) return Server.r(201, "unknown user");
                String day = Server.s(p, "sign_day");
                LocalDate d;
                try {
                    d = LocalDate.parse(day);
                } catch (Exception e) {
                    return Server.r(202, "日期错误");
                }
                if (!d.isBefore(LocalDate.now()) || Server.has(u, "signs", day)) return Server.r(202, "该日不能补签");
                if (patchesThisMonth(u) >= PATCHES || !day.startsWith(LocalDate.now().toString().substring(0, 8))) return Server.r(201, "补签次数不足");
                Server.arr(u, "signs").add(day);
                Server.arr(u, "patches").add(day);
                gold(u, "PATCH_SIGN", PATCH_GOLD);
                return Server.r(200, "补签成功");
            }
            case "integral/shoppingList.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonObject rv = new JsonObject();
                rv.addProperty("user_gold", gold(u));
                rv.addProperty("ad_img", "http://images.example/shop/banner.png");
                JsonArray list = new JsonArray();
                for (JsonElement e : goods) {
                    JsonObject g = e.getAsJsonObject();
                    if ((!p.has("category") || Server.s(g, "category").equals(Server.s(p, "category")))
                            && (!p.has("lesson_category") || Server.s(g, "lesson_category").equals(Server.s(p, "lesson_category"))))
                        list.add(Server.pick(g, "id", "name", "img_url", "gold_price"));
                }
                rv.add("shopping_data", list);
                JsonArray cats = new JsonArray();
                for (String[] c : new String[][]{{"LOW_TOP", "零基础"}, {"MIDDLE", "中级"}}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("key", c[0]);
                    o.addProperty("value", c[1]);
                    cats.add(o);
                }
                rv.add("lesson_categorys", cats);
                return Server.r(200, rv);
            }
            case "integral/userBuyShopping.php": return buy(p, u);
            case "integral/orderRecordsList.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonArray out = new JsonArray();
                JsonArray ex = Server.arr(u, "exchanges");
                for (int i = ex.size() - 1; i >= 0; i--) out.add(Server.pick(ex.get(i).getAsJsonObject(), "NAME", "img_url", "createtime"));
                return Server.r(200, out);
            }
            case "user/userAddressList.php": {
                if (u == null) return Server.r(201, "unknown user");
                return Server.r(200, Server.arr(u, "addresses"));
            }
            case "user/addNewAddress.php": case "user/editAddress.php": return saveAddress(p, u, path.contains("edit"));
            case "user/setDefaultAddress.php": {
                JsonObject a = u == null ? null : Server.find(Server.arr(u, "addresses"), "id", Server.s(p, "address_id"));
                if (a == null) return Server.r(201, "地址不存在");
                for (JsonElement e : Server.arr(u, "addresses")) e.getAsJsonObject().addProperty("is_active", "0");
                a.addProperty("is_active", "1");
                return Server.r(200, "设置成功");
            }
            case "user/deleteAddress.php": {
                JsonObject a = u == null ? null : Server.find(Server.arr(u, "addresses"), "id", Server.s(p, "address_id"));
                if (a == null) return Server.r(201, "地址不存在");
                JsonArray all = Server.arr(u, "addresses");
                all.remove(a);
                if (Server.s(a, "is_active").equals("1") && all.size() > 0) all.get(0).getAsJsonObject().addProperty("is_active", "1");
                return Server.r(200, "删除成功");
            }
            case "task/getUserDecoration.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonArray have = new JsonArray(), not = new JsonArray();
                for (JsonElement e : decorations) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject o = Server.pick(d, "decoration_id", "name", "list_image", "show_image", "comment");
                    if (earned(u, d)) {
                        o.addProperty("is_active", Server.s(u, "decoration_id").equals(Server.s(d, "decoration_id")) ? "1" : "0");
                        have.add(o);
                    } else not.add(o);
                }
                JsonObject rv = new JsonObject();
                rv.add("is_have", have);
                rv.add("no_have", not);
                return Server.r(200, rv);
            }
            case "task/setDefaultDecoration.php": {
                if (u == null) return Server.r(201, "unknown user");
                if ("Y".equals(Server.s(p, "no_decoration"))) {
                    u.remove("decoration_id");
                    u.remove("decoration_image");
                    return Server.r(200, "已摘下");
                }
                JsonObject d = Server.find(decorations, "decoration_id", Server.s(p, "decoration_id"));
                if (d == null || !earned(u, d)) return Server.r(201, "尚未获得该勋章");
                u.addProperty("decoration_id", Server.s(d, "decoration_id"));
                u.addProperty("decoration_image", Server.s(d, "show_image"));
                return Server.r(200, "佩戴成功");
            }
            case "download/free_resource_list": return Server.r(200, materials);
            case "user/verfity.php": {
                String m = Server.mobile(p);
                if (m == null) return Server.r(201, "invalid mobile");
                int code = 1000 + Server.R.nextInt(9000);
                Server.codes.put("86 " + m, code);
                Server.log("SMS code for 86 " + m + ": " + code);
                return Server.r(200, code);
            }
            case "more/aboutApp.php": {
                JsonObject rv = new JsonObject();
                rv.addProperty("version", VERSION);
                return Server.r(200, rv);
            }
            case "more/newfeedback.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonObject f = Server.pick(p, "content", "source");
                String img = Server.s(p, "img_url");
                if (!img.isEmpty()) {
                    String file = "/feedback/" + Server.s(u, "uid") + "-" + (next++) + ".jpg";
                    Server.files.put(file, Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1)));
                    f.addProperty("img_url", file);
                }
                f.addProperty("createtime", now());
                Server.arr(u, "feedback").add(f);
                return Server.r(200, "反馈成功");
            }
            case "miniclass/userClassList.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonArray out = new JsonArray();
                for (JsonElement e : classes) {
                    JsonObject c = e.getAsJsonObject();
                    if (Server.has(c, "members", Server.s(u, "uid"))) {
                        JsonObject o = brief(c);
                        o.addProperty("class_id", Server.s(c, "id"));
                        out.add(o);
                    }
                }
                return Server.r(200, out);
            }
            case "miniclass/randomClassList.php": {
                if (u == null) return Server.r(201, "unknown user");
                List<JsonObject> others = new ArrayList<>();
                for (JsonElement e : classes) if (!Server.has(e.getAsJsonObject(), "members", Server.s(u, "uid"))) others.add(e.getAsJsonObject());
                Collections.shuffle(others, Server.R);
                JsonArray out = new JsonArray();
                for (JsonObject c : others.subList(0, Math.min(BATCH, others.size()))) {
                    JsonObject o = brief(c);
                    o.addProperty("id", Server.s(c, "id"));
                    o.addProperty("NAME", Server.s(c, "name"));
                    out.add(o);
                }
                return Server.r(200, out);
            }
            case "miniclass/userJoinClassById.php": case "miniclass/userJoinClassByCode.php": {
                if (u == null) return Server.r(201, "unknown user");
                JsonObject c = path.contains("ById") ? Server.find(classes, "id", Server.s(p, "class_id")) : Server.find(classes, "invitation_code", Server.s(p, "code"));
                if (c == null) return Server.r(200, "CLASS_NOT_EXIST");
                String uid = Server.s(u, "uid");
                if (Server.has(c, "members", uid)) return Server.r(200, "IS_IN_CLASS");
                if (Server.count(classes, "members", uid) >= MAX_CLASSES) return Server.r(200, "TOO_MORE_CLASS");
                if (Server.arr(c, "members").size() >= MAX_MEMBERS) return Server.r(200, "TOO_MORE_CLASS_USER");
                Server.arr(c, "members").add(uid);
                return Server.r(200, "SUCCESS");
            }
            case "miniclass/userQuitClass.php": {
                JsonObject c = Server.find(classes, "id", Server.s(p, "class_id"));
                if (u == null || c == null || !Server.arr(c, "members").remove(new JsonPrimitive(Server.s(u, "uid")))) return Server.r(201, "不在该小班");
                return Server.r(200, "退出成功");
            }
            case "miniclass/classDetail.php": {
                JsonObject c = Server.find(classes, "id", Server.s(p, "class_id"));
                if (u == null || c == null) return Server.r(201, "CLASS_NOT_EXIST");
                JsonObject rv = new JsonObject();
                JsonObject cd = brief(c);
                for (String k : new String[]{"name", "invitation_code", "announcement"}) cd.addProperty(k, Server.s(c, k));
                rv.add("class_data", cd);
                rv.add("user_data", student(u));
                JsonArray st = new JsonArray();
                for (JsonElement m : Server.arr(c, "members")) if (Server.users.containsKey(m.getAsString())) st.add(student(Server.users.get(m.getAsString())));
                rv.add("student_data", st);
                return Server.r(200, rv);
            }
            case "miniclass/classRankDetail.php": {
                JsonObject c = Server.find(classes, "id", Server.s(p, "class_id"));
                if (u == null || c == null) return Server.r(201, "CLASS_NOT_EXIST");
                List<JsonObject> st = new ArrayList<>();
                for (JsonElement m : Server.arr(c, "members")) if (Server.users.containsKey(m.getAsString())) st.add(student(Server.users.get(m.getAsString())));
                st.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(Server.s(o, "learned_day_count"))).reversed());
                JsonArray out = new JsonArray();
                JsonObject me = student(u);
                me.addProperty("rank_num", 0);
                for (int i = 0; i < st.size(); i++) {
                    out.add(st.get(i));
                    if (Server.s(st.get(i), "uid").equals(Server.s(u, "uid"))) me.addProperty("rank_num", i + 1);
                }
                JsonObject rv = new JsonObject();
                rv.add("user_data", me);
                rv.add("student_data", out);
                return Server.r(200, rv);
            }
            case "miniclass/getClassImages.php": {
                JsonArray out = new JsonArray();
                for (int i = 1; i <= CLASS_IMAGES; i++) out.add("images.example/class/" + i + ".png");
                return Server.r(200, out);
            }
            case "miniclass/createClass.php": {
                if (u == null) return Server.r(201, "unknown user");
                String uid = Server.s(u, "uid");
                if (Server.s(p, "name").trim().isEmpty()) return Server.r(202, "小班名称不能为空");
                if (Server.count(classes, "members", uid) >= MAX_CLASSES) return Server.r(200, "TOO_MORE_CLASS");
                if (gold(u) < CREATE_GOLD) return Server.r(200, "MONEY_NOT_ENOUGH");
                int img = Math.floorMod(p.has("image_id") ? Integer.parseInt(Server.s(p, "image_id")) : 0, CLASS_IMAGES) + 1;
                JsonObject c = Server.pick(p, "name", "description", "announcement");
                String id = String.valueOf(next++);
                c.addProperty("id", id);
                c.addProperty("img", "images.example/class/" + img + ".png");
                c.addProperty("invitation_code", String.format("JP%04d", Integer.parseInt(id)));
                c.addProperty("is_vip", "N");
                c.addProperty("creator", uid);
                Server.arr(c, "members").add(uid);
                classes.add(c);
                gold(u, "SHOPPING", -CREATE_GOLD); // the one kind of spending the coin list names
                return Server.r(200, "SUCCESS");
            }
        }
        return null;
    }

    /** A class as the lists show it; its rate is the share of members who signed today. */
    static JsonObject brief(JsonObject c) {
        JsonObject o = Server.pick(c, "img", "name", "description", "is_vip");
        JsonArray m = Server.arr(c, "members");
        int done = 0;
        for (JsonElement e : m) if (Server.has(Server.users.get(e.getAsString()), "signs", LocalDate.now().toString())) done++;
        o.addProperty("user_count", String.valueOf(m.size()));
        o.addProperty("total_rate", (m.size() == 0 ? 0 : done * 100 / m.size()) + "%");
        return o;
    }

    /** A member as the class pages show one: learned days are the days signed. */
    static JsonObject student(JsonObject u) {
        JsonObject o = Server.pick(u, "uid", "nickname", "avatar", "decoration_id", "decoration_image");
        JsonArray signs = Server.arr(u, "signs");
        String today = LocalDate.now().toString();
        o.addProperty("appuser_id", Server.s(u, "uid"));
        o.addProperty("level", String.valueOf(1 + u.get("energy").getAsInt() / 100));
        o.addProperty("learned_day_count", String.valueOf(signs.size()));
        o.addProperty("join_day_count", String.valueOf(signs.size()));
        o.addProperty("word_count", "0");
        o.addProperty("compelte_time", Server.has(u, "signs", today) ? today : "");
        o.addProperty("complete_rate", Server.has(u, "signs", today) ? "100%" : "0%");
        return o;
    }

    static void init() {
        try {
            goods = Server.load(Server.data, "personal-goods");
            decorations = Server.load(Server.data, "personal-decorations");
            classes = Server.load(Server.data, "personal-classes");
            materials = Server.load(Server.data, "personal-materials");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (JsonElement e : classes) next = Math.max(next, Integer.parseInt(Server.s(e.getAsJsonObject(), "id")) + 1);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int gold(JsonObject u) {
        return u.has("gold") ? u.get("gold").getAsInt() : 0;
    }

    /** Adds (or with a negative count takes) coins and logs it under the kind the app names. */
    static void gold(JsonObject u, String kind, int count) {
        u.addProperty("gold", gold(u) + count);
        JsonObject l = new JsonObject();
        l.addProperty("source_type", kind);
        l.addProperty("count", String.valueOf(count));
        l.addProperty("createtime", now());
        Server.arr(u, "gold_log").add(l);
    }

    static JsonObject goldDetail(JsonObject u) {
        if (u == null) return Server.r(201, "unknown user");
        int in = 0, out = 0;
        JsonArray log = Server.arr(u, "gold_log"), detail = new JsonArray();
        for (int i = log.size() - 1; i >= 0; i--) {
            JsonObject l = log.get(i).getAsJsonObject();
            int c = Integer.parseInt(Server.s(l, "count"));
            if (c > 0) in += c; else out -= c;
            detail.add(l);
        }
        JsonObject rv = new JsonObject();
        rv.addProperty("now_count", String.valueOf(gold(u)));
        rv.addProperty("in_count", String.valueOf(in));
        rv.addProperty("out_count", String.valueOf(out));
        rv.addProperty("rule", "每日签到可得今币，连续签到奖励递增（20、20、30、30、40、40、50）|补签一次得" + PATCH_GOLD + "今币，每月可补签" + PATCHES + "次|今币可在今币商城兑换课程、购课券和周边好物");
        rv.add("detail_data", detail);
        return Server.r(200, rv);
    }

    /** Days signed in a row, ending today (or yesterday, before today's sign). */
    static int streak(JsonObject u) {
        LocalDate d = LocalDate.now();
        if (!Server.has(u, "signs", d.toString())) d = d.minusDays(1);
        int n = 0;
        while (Server.has(u, "signs", d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    static int patchesThisMonth(JsonObject u) {
        String month = LocalDate.now().toString().substring(0, 8);
        int n = 0;
        for (JsonElement e : Server.arr(u, "patches")) if (e.getAsString().startsWith(month)) n++;
        return n;
    }

    static boolean earned(JsonObject u, JsonObject d) {
        return Server.arr(u, Server.s(d, "need")).size() >= d.get("count").getAsInt();
    }

    static JsonObject update(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(201, "unknown user");
        for (String k : new String[]{"nickname", "sex"}) if (p.has(k)) u.addProperty(k, Server.s(p, k));
        if (p.has("pic")) {
            String pic = Server.s(p, "pic");
            byte[] img = Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1));
            String file = "/avatar/" + Server.s(u, "uid") + "-" + (next++) + ".jpg";
            Server.files.put(file, img);
            u.addProperty("avatar", "www.app-backend.example" + file);
        }
        return Server.r(200, "修改成功");
    }

    static JsonObject buy(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(201, "unknown user");
        JsonObject g = Server.find(goods, "id", Server.s(p, "shop_id"));
        if (g == null) return Server.r(202, "商品不存在");
        int price = Integer.parseInt(Server.s(g, "gold_price"));
        if (gold(u) < price) return Server.r(201, "您的今币不足");
        JsonObject address = null;
        if (Server.s(g, "category").equals("REAL_THING")) {
            // the shop's front grid sends no address: the good goes to the default one
            JsonArray all = Server.arr(u, "addresses");
            address = p.has("address_id") ? Server.find(all, "id", Server.s(p, "address_id")) : Server.find(all, "is_active", "1");
            if (address == null) return Server.r(203, "请先添加收货地址");
        }
        gold(u, "SHOPPING", -price);
        // what is bought is the user's: a lesson as a paid one, a coupon among the user's coupons
        if (g.has("lid") && !Server.has(u, "bought", Server.s(g, "lid"))) Server.arr(u, "bought").add(Server.s(g, "lid"));
        if (g.has("coupon")) {
            JsonObject c = g.getAsJsonObject("coupon").deepCopy();
            int id = 0;
            for (JsonElement e : Courses.coupons) id = Math.max(id, Integer.parseInt(Server.s(e.getAsJsonObject(), "id")));
            c.addProperty("id", String.valueOf(id + 1));
            c.addProperty("uid", Server.s(u, "uid"));
            c.addProperty("name", Server.s(g, "name"));
            c.addProperty("start_time", LocalDate.now().toString());
            c.addProperty("end_time", LocalDate.now().plusDays(c.remove("days").getAsLong()).toString());
            Courses.coupons.add(c);
        }
        JsonObject ex = new JsonObject();
        ex.addProperty("shop_id", Server.s(g, "id"));
        ex.addProperty("NAME", Server.s(g, "name"));
        ex.addProperty("img_url", Server.s(g, "img_url"));
        ex.addProperty("createtime", now());
        if (address != null) ex.add("address", address.deepCopy());
        Server.arr(u, "exchanges").add(ex);
        return Server.r(200, "兑换成功");
    }

    static JsonObject saveAddress(JsonObject p, JsonObject u, boolean edit) {
        if (u == null) return Server.r(201, "unknown user");
        JsonArray all = Server.arr(u, "addresses");
        JsonObject a;
        if (edit) {
            a = Server.find(all, "id", Server.s(p, "address_id"));
            if (a == null) return Server.r(202, "地址不存在");
        } else {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(next++));
            a.addProperty("is_active", all.size() == 0 ? "1" : "0");
            all.add(a);
        }
        for (String k : new String[]{"user_name", "user_phone", "level1", "level2", "level3", "detail"}) a.addProperty(k, Server.s(p, k));
        return Server.r(200, edit ? "修改成功" : "添加成功");
    }
}
