// The stand-in's routes for grammar videos, fifty tones, chapter videos and tests, open classes, good lessons, articles, phrases and my videos.
import com.google.gson.*;
import java.util.*;

class Videos {
    static JsonArray videos, rooms, tests;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (videos == null) {
            try {
                videos = Server.load(Server.data, "videos-videos");
                rooms = Server.load(Server.data, "videos-rooms");
                tests = Server.load(Server.data, "videos-tests");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        switch (path) {
            case "video/getVideoList.php": return videoList(p);
            case "lesson/recommend_lesson_list": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : Server.lessons) {
                    JsonObject l = e.getAsJsonObject(), o = Server.pick(l, "lid", "title", "oprice", "dprice");
                    o.addProperty("image", Server.s(l, "wide_image"));
                    o.addProperty("is_buy", Server.has(u, "bought", Server.s(l, "lid")) ? "Y" : "N");
                    o.addProperty("category", "LESSON");
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "lesson/chapterTest.php": {
                JsonObject t = Server.find(tests, "chapter_id", Server.s(p, "chapter_id"));
                return Server.r(0, t == null ? new JsonArray() : t.get("groups"));
            }
            case "lesson/UserChapterTestRecord.php": {
                if (u == null) return Server.r(1, "unknown user");
                JsonObject r = Server.pick(p, "chapter_id", "is_pass");
                r.addProperty("time", System.currentTimeMillis() / 1000);
                Server.arr(u, "chapter_tests").add(r);
                return Server.r(0, "ok");
            }
            case "integral/userVideoList.php": {
                if (u == null) return Server.r(1, "unknown user");
                return Server.r(0, Server.arr(u, "videos"));
            }
            // open classes: the list with each room's state for this user, the rooms' live states, one room's detail
            case "live/getPublicLessonRoomData": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : rooms) rv.add(room(e.getAsJsonObject(), u));
                return Server.r(0, rv);
            }
            case "live/public_lesson_room_list": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : rooms) rv.add(Server.pick(e.getAsJsonObject(), "room_id", "title", "live_type"));
                return Server.r(0, rv);
            }
            case "live/getLiveDetailById": {
                JsonObject r = Server.find(rooms, "room_id", Server.s(p, "room_id"));
                if (r == null) return Server.r(1, "unknown room");
                JsonObject rv = Server.pick(r, "room_id");
                rv.addProperty("room_title", Server.s(r, "title"));
                rv.addProperty("start_time", Server.s(r, "start_time"));
                rv.addProperty("is_reserve", Server.has(u, "live_reserves", Server.s(r, "room_id")) ? "Y" : "N");
                JsonArray images = new JsonArray();
                int i = 0;
                for (JsonElement e : r.getAsJsonArray("detail_images")) {
                    JsonObject im = new JsonObject();
                    im.addProperty("image_id", String.valueOf(++i));
                    im.addProperty("live_id", Server.s(r, "room_id"));
                    im.add("detail_image", e);
                    images.add(im);
                }
                rv.add("detail_image_data", images);
                return Server.r(0, rv);
            }
            case "live/chekeUserIsReserveLiveLesson":
                return Server.r(0, Server.has(u, "live_reserves", Server.s(p, "room_id")) ? "IS_RESERVE" : "NOT_RESERVE");
            case "live/user_reserve_live_lesson": case "live/user_join_room": {
                if (u == null) return Server.r(1, "unknown user");
                if (Server.find(rooms, "room_id", Server.s(p, "room_id")) == null) return Server.r(2, "unknown room");
                String k = path.endsWith("reserve_live_lesson") ? "live_reserves" : "live_joins";
                if (!Server.has(u, k, Server.s(p, "room_id"))) Server.arr(u, k).add(Server.s(p, "room_id"));
                return Server.r(0, "ok");
            }
        }
        return null;
    }

    static JsonObject room(JsonObject r, JsonObject u) {
        String id = Server.s(r, "room_id");
        JsonObject o = Server.pick(r, "room_id", "title", "start_time", "live_type", "teacher_name", "teacher_avatar");
        o.addProperty("is_reserve", Server.has(u, "live_reserves", id) ? "Y" : "N");
        o.addProperty("user_count", Server.count(Server.users.values(), "live_joins", id));
        o.addProperty("reserve_count", Server.count(Server.users.values(), "live_reserves", id));
        o.addProperty("student_code", Server.s(u, "uid") + "-" + id);
        return o;
    }

    /** Videos of a type, newest first: dir=pull from the newest, dir=push the ones older than timer. */
    static JsonObject videoList(JsonObject p) {
        List<JsonObject> all = new ArrayList<>();
        long t = p.has("timer") ? Long.parseLong(Server.s(p, "timer")) : 0;
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            if (Server.s(v, "type").equals(Server.s(p, "type")) && ("pull".equals(Server.s(p, "dir")) || v.get("timer").getAsLong() < t)) all.add(v);
        }
        all.sort((a, b) -> Long.compare(b.get("timer").getAsLong(), a.get("timer").getAsLong()));
        JsonArray out = new JsonArray();
        int num = p.has("num") ? Integer.parseInt(Server.s(p, "num")) : 10;
        for (JsonObject v : all.subList(0, Math.min(num, all.size()))) out.add(Server.pick(v, "timer", "icon", "title", "summary", "vid"));
        return Server.r(0, out);
    }
}
