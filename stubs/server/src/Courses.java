// The stand-in's routes for courses, coupons, orders, invitations and privileges.
// Orders stay unpaid (status "1") until a call with type 2 to a pay route confirms one.
import com.google.gson.*;
import java.nio.file.*;
import java.time.LocalDate;

class Courses {
    static JsonArray details, coupons, levels, wares;
    static final JsonArray orders = new JsonArray(), feedback = new JsonArray();
    static int nextOid = 1;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (details == null) {
            Path d = Server.data;
            try {
                details = Server.load(d, "courses-details");
                coupons = Server.load(d, "courses-coupons");
                levels = Server.load(d, "courses-levels");
                wares = Server.load(d, "courses-wares");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        // checkout and payment post one JSON object in the form field "data"
        if (p.has("data") && Server.merge(Server.s(p, "data"), p) && u == null) u = Server.users.get(Server.s(p, "uid"));
        switch (path) {
            case "lesson/getList.php": return courseList();
            case "lesson/getLessonInfo.php": {
                JsonObject d = Server.find(details, "lid", Server.s(p, "lid"));
                if (d == null) return Server.r(1, "unknown lesson");
                JsonArray rv = new JsonArray();
                for (JsonElement i : d.getAsJsonArray("images")) {
                    JsonObject o = new JsonObject();
                    o.add("image", i);
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "pay/order.php": return newOrder(p, u);
            case "pay/alipayorder.php": case "pay/wxpayorder.php": case "pay/jdpayorder.php": return pay(path, p, u);
            case "lesson/orderList.php": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : orders) {
                    JsonObject o = e.getAsJsonObject();
                    if (Server.s(o, "uid").equals(Server.s(p, "uid"))) rv.add(Server.pick(o, "oid", "status", "title", "price", "image", "lid"));
                }
                return Server.r(0, rv);
            }
            case "lesson/delorder.php": {
                JsonObject o = order(p);
                if (o == null) return Server.r(1, "unknown order");
                orders.remove(o);
                return Server.r(0, "ok");
            }
            case "user/couponList.php": return couponList(Server.s(p, "uid"));
            case "more/feedback.php": {
                JsonObject f = Server.pick(p, "contact", "content", "type");
                f.addProperty("id", feedback.size() + 1);
                feedback.add(f);
                return Server.r(0, Server.pick(f, "id"));
            }
            case "user/InvitationList.php": {
                if (u == null) return Server.r(1, "unknown user");
                if (!u.has("invite_code")) {
                    String c;
                    do c = Long.toString(100000 + Server.R.nextInt(900000), 36).toUpperCase(); while (Server.count(Server.users.values(), "invite_code", c) > 0);
                    u.addProperty("invite_code", c);
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("code", Server.s(u, "invite_code"));
                rv.addProperty("invited_num", Server.count(Server.users.values(), "invitation_code", Server.s(u, "invite_code")));
                return Server.r(0, rv);
            }
            case "task/getLevelData.php": return Server.r(0, levels);
            // a bought class's recorded videos and its courseware, of one of its lessons when course_guid is given
            case "jc_class/getClasscReturnVideoData": case "jc_class/getClasscCurseWareData": {
                String c = Server.s(p, "class_id"), g = Server.s(p, "course_guid");
                if (!Server.has(u, "bought", c)) return Server.r(1, "not bought");
                String kind = path.contains("Video") ? "video" : "ware";
                JsonArray rv = new JsonArray();
                for (JsonElement e : wares) {
                    JsonObject w = e.getAsJsonObject();
                    if (Server.s(w, "class_id").equals(c) && Server.s(w, "kind").equals(kind) && (g.isEmpty() || Server.s(w, "course_guid").equals(g))) rv.add(Server.pick(w, "source_id", "title", "source_url"));
                }
                return Server.r(0, rv);
            }
            case "live/myLessonList": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray rv = new JsonArray();
                for (JsonElement e : Server.arr(u, "bought")) {
                    JsonObject l = Server.find(Server.lessons, "lid", e.getAsString());
                    if (l == null) continue;
                    JsonObject o = Server.pick(l, "lid");
                    String lid = Server.s(l, "lid");
                    o.addProperty("lesson_title", Server.s(l, "title"));
                    o.addProperty("introduction", Server.s(l, "service"));
                    o.addProperty("teacher_avatar", "images.example/teacher/" + lid + ".png");
                    o.addProperty("category", Server.s(l, "tag_data").contains("录播") ? "VIDEO" : "LIVE");
                    o.addProperty("status", status(l));
                    o.addProperty("class_id", lid);
                    o.addProperty("room_id", "room" + lid);
                    o.addProperty("student_code", Server.s(u, "uid") + "-" + lid);
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
        }
        return null;
    }

    /** A live lesson has not started until its start time, then it is in progress. */
    static String status(JsonObject l) {
        return l.has("start_time") && l.get("start_time").getAsLong() > System.currentTimeMillis() / 1000 ? "UNSTART" : "LESSONING";
    }

    static int num(JsonObject o, String k) {
        return (int) Math.round(Double.parseDouble(Server.s(o, k)));
    }

    /** The lessons grouped by tag, one tab each. */
    static JsonObject courseList() {
        JsonArray rv = new JsonArray();
        for (JsonElement e : Server.lessons) {
            JsonObject l = e.getAsJsonObject(), c = null;
            for (JsonElement t : rv) if (Server.s(t.getAsJsonObject(), "tag").equals(Server.s(l, "tag"))) c = t.getAsJsonObject();
            if (c == null) {
                rv.add(c = Server.pick(l, "tag"));
                c.add("data", new JsonArray());
            }
            JsonObject d = new JsonObject();
            d.addProperty("lid", num(l, "lid"));
            d.addProperty("oprice", num(l, "oprice"));
            d.addProperty("dprice", num(l, "dprice"));
            d.addProperty("vprice", num(l, "dprice"));
            d.addProperty("title", Server.s(l, "title"));
            d.addProperty("image", Server.s(l, "wide_image"));
            d.addProperty("square_image", Server.s(l, "wide_image"));
            c.getAsJsonArray("data").add(d);
        }
        return Server.r(0, rv);
    }

    static JsonObject order(JsonObject p) {
        JsonObject o = Server.find(orders, "oid", Server.s(p, "oid"));
        return o != null && Server.s(o, "uid").equals(Server.s(p, "uid")) ? o : null;
    }

    static JsonObject newOrder(JsonObject p, JsonObject u) {
        JsonObject l = Server.find(Server.lessons, "lid", Server.s(p, "lid"));
        if (u == null) return Server.r(1, "unknown user");
        if (l == null) return Server.r(2, "unknown lesson");
        JsonObject o = Server.pick(p, "uid", "mobile", "wxid", "qq");
        o.addProperty("oid", String.format("JP%s%04d", LocalDate.now().toString().replace("-", ""), nextOid++));
        o.addProperty("lid", num(l, "lid"));
        o.addProperty("price", num(p, "price"));
        o.addProperty("title", Server.s(l, "title"));
        o.addProperty("image", Server.s(l, "wide_image"));
        o.addProperty("status", "1");
        orders.add(o);
        return Server.r(0, Server.pick(o, "oid"));
    }

    /** type 1 asks for the payment order handed to the SDK; type 2 reports the SDK's success. */
    static JsonObject pay(String path, JsonObject p, JsonObject u) {
        JsonObject o = order(p);
        if (u == null || o == null) return Server.r(1, "unknown order");
        String oid = Server.s(o, "oid");
        if ("2".equals(Server.s(p, "type"))) {
            o.addProperty("status", "2");
            if (!Server.has(u, "bought", Server.s(o, "lid"))) Server.arr(u, "bought").add(Server.s(o, "lid"));
            JsonObject c = Server.find(coupons, "id", Server.s(p, "cid"));
            if (c != null && Server.s(c, "uid").equals(Server.s(u, "uid"))) c.addProperty("used", oid);
            return Server.r(200, "paid");
        }
        // In WeChat Pay's app payment, the prepayid comes from WeChat's unified order call, and
        // the sign is computed by the merchant server with its key over the appid, partnerid,
        // prepayid, package, noncestr and timestamp fields. Here the appid and partnerid are
        // fixed, the prepayid is "wx" plus the order id, and the sign is random hex that also
        // serves as noncestr.
        String sign = Long.toHexString(Server.R.nextLong());
        if (path.startsWith("pay/wx")) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "YOUR_WECHAT_APP_ID");
            w.addProperty("partnerid", "1900000109");
            w.addProperty("prepayid", "wx" + oid);
            w.addProperty("packageX", "Sign=WXPay");
            w.addProperty("noncestr", sign);
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("sign", sign.toUpperCase());
            return w;
        }
        if (path.startsWith("pay/jd")) {
            JsonObject j = new JsonObject();
            j.addProperty("orderId", oid);
            j.addProperty("merchant", "110000000001");
            j.addProperty("signData", sign);
            return j;
        }
        // Alipay's app payment expects an order string signed with the merchant's private key,
        // which also carries the sign type, timestamp and version. This one has a fixed app_id,
        // leaves those fields out, and uses random hex as its sign.
        return Server.r(0, "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + java.net.URLEncoder.encode("{\"out_trade_no\":\"" + oid + "\",\"total_amount\":\"" + Server.s(p, "price")
                + "\",\"subject\":\"" + Server.s(o, "title") + "\"}", java.nio.charset.StandardCharsets.UTF_8) + "&sign=" + sign);
    }

    /** The user's coupons by state: used, expired, not yet valid, usable. */
    static JsonObject couponList(String uid) {
        String today = LocalDate.now().toString();
        JsonObject rv = new JsonObject();
        for (String k : new String[]{"nouse_coupons", "not_use_time_coupons", "used_coupons", "time_out_coupons"}) rv.add(k, new JsonArray());
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject();
            if (!Server.s(c, "uid").equals(uid)) continue;
            String k = c.has("used") ? "used_coupons" : Server.s(c, "end_time").compareTo(today) < 0 ? "time_out_coupons"
                    : Server.s(c, "start_time").compareTo(today) > 0 ? "not_use_time_coupons" : "nouse_coupons";
            rv.getAsJsonArray(k).add(Server.pick(c, "id", "name", "start_time", "end_time", "discount_money", "full_money", "limit_condition"));
        }
        return Server.r(0, rv);
    }
}
