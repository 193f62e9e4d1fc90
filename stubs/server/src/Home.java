// The stand-in's routes for the main screen's home and "my" tabs: the home data (study plan, good
// lessons, live rooms), the mock exam check, today's tasks and the extra award for finishing them.
// A task counts as done today when what the user holds under its "done" key (data/home-tasks.json)
// marks today: a "yyyy-MM-dd" string, a time in seconds, or an object with that "date" or "time";
// "posts" names the user's posts in the task's circle.
import com.google.gson.*;
import java.time.*;
import java.util.List;
import java.util.Map;

class Home {
    static JsonArray tasks, week;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (tasks == null) {
            try {
                tasks = Server.load(Server.data, "home-tasks");
                week = Server.load(Server.data, "home-week");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        switch (path) {
            case "Apicommon/appHome": return home(p, u);
            case "competition/checkCompetitionList": {
                // the exams part's first competition not yet over; "GRADE" once the user has handed it in
                if (Exams.competitions == null) Exams.load();
                long now = System.currentTimeMillis() / 1000;
                for (JsonElement e : Exams.competitions) {
                    JsonObject c = e.getAsJsonObject();
                    if (Exams.start(c) + c.get("length").getAsLong() <= now) continue;
                    JsonObject rv = Server.pick(c, "belong_id");
                    rv.addProperty("type", Server.has(u, "exams_done", Server.s(c, "belong_id")) ? "GRADE" : "JOIN");
                    return Server.r(200, rv);
                }
                return Server.r(1, "no competition");
            }
            case "task/userTaskDetail.php": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray today = new JsonArray();
                for (JsonElement e : tasks) {
                    JsonObject t = Server.pick(e.getAsJsonObject(), "image", "title", "gold", "energy");
                    t.addProperty("is_complete", doneToday(u, e.getAsJsonObject()) ? "Y" : "N");
                    today.add(t);
                }
                JsonObject w = week.get(0).getAsJsonObject();
                JsonObject wt = Server.pick(w, "ext_gold", "ext_energy");
                wt.addProperty("is_receive", Server.has(u, "ext_awards", LocalDate.now().toString()) ? "Y" : "N");
                JsonObject rv = new JsonObject();
                rv.add("tips", w.get("tips"));
                rv.add("week_task", wt);
                rv.add("today_task", today);
                return Server.r(200, rv);
            }
            case "task/userReceiveExtAward.php": {
                if (u == null) return Server.r(1, "unknown user");
                String today = LocalDate.now().toString();
                if (Server.has(u, "ext_awards", today)) return Server.r(2, "already received");
                for (JsonElement e : tasks)
                    if (!doneToday(u, e.getAsJsonObject())) return Server.r(1, "tasks left");
                JsonObject w = week.get(0).getAsJsonObject();
                int gold = w.get("ext_gold").getAsInt(), energy = w.get("ext_energy").getAsInt();
                Server.arr(u, "ext_awards").add(today);
                u.addProperty("energy", u.get("energy").getAsInt() + energy);
                Personal.gold(u, "ALL_TASK_COMPLETE", gold);
                return Server.r(200, "ok");
            }
        }
        return null;
    }

    /** Whether the task's mark of today is held by the user (or, for "posts", is a post of the user's in its circle). */
    static boolean doneToday(JsonObject u, JsonObject task) {
        LocalDate today = LocalDate.now();
        String key = Server.s(task, "done");
        JsonArray marks = new JsonArray();
        if (key.equals("posts")) {
            for (JsonElement e : Server.posts) {
                JsonObject a = e.getAsJsonObject();
                if (Server.s(a, "uid").equals(Server.s(u, "uid")) && Server.s(a, "circle_id").equals(Server.s(task, "circle_id"))) marks.add(Long.parseLong(Server.s(a, "createtime")));
            }
        } else if (u.get(key) instanceof JsonObject) for (Map.Entry<String, JsonElement> m : u.getAsJsonObject(key).entrySet()) marks.add(m.getValue());
        else if (u.has(key)) marks = u.getAsJsonArray(key);
        for (JsonElement e : marks) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            if (o == null && e.getAsString().startsWith(today.toString()) || o != null && Server.s(o, "date").startsWith(today.toString())) return true;
            JsonElement t = o == null ? e : o.get("time");
            if (t != null && t.isJsonPrimitive() && t.getAsJsonPrimitive().isNumber()
                    && Instant.ofEpochSecond(t.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) return true;
        }
        return false;
    }

    /** The home tab's data: each planned book's progress, the good lessons, the live rooms and the nickname. */
    static JsonObject home(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        JsonArray books = new JsonArray();
        String cur = WordBook.current(u);
        for (JsonElement pe : Server.arr(u, "plans")) {
            String bid = pe.getAsString();
            JsonObject b = Server.book(bid), plan = WordBook.planSet(u, bid);
            if (b == null) continue;
            List<String> words = WordBook.bookWords(bid);
            int learned = 0;
            for (String w : words) if (Server.has(u, "learned", w)) learned++;
            // the lesson studied: the one the plan names, else the first not done, else the last
            List<JsonObject> ls = WordBook.lessons(bid);
            JsonArray named = plan.getAsJsonArray("lesson_ids");
            JsonObject lesson = ls.isEmpty() ? null : ls.get(ls.size() - 1);
            for (JsonObject l : ls) {
                String id = Server.s(l, "lesson_id");
                if (named.size() > 0 ? id.equals(named.get(0).getAsString()) : !Server.has(u, "lessons_done", id)) {
                    lesson = l;
                    break;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("isset", bid.equals(cur) ? "1" : "0");
            o.addProperty("name", Server.s(b, "name"));
            o.addProperty("count", Server.s(plan, "dcount"));
            o.addProperty("words", String.valueOf(words.size()));
            o.addProperty("checkCount", learned);
            o.addProperty("lesson_title", lesson == null ? "" : Server.s(lesson, "lesson_title"));
            o.addProperty("iscomplete", Server.has(u, "clock_days", LocalDate.now().toString()) ? 1 : 0);
            o.addProperty("lesson_id", lesson == null ? -1 : lesson.get("lesson_id").getAsInt());
            o.addProperty("bid", bid);
            books.add(o);
        }
        JsonArray lessons = new JsonArray();
        for (JsonElement le : Server.lessons) {
            JsonObject l = le.getAsJsonObject();
            JsonObject o = Server.pick(l, "lid", "title", "oprice", "dprice", "category");
            o.add("image", l.get("wide_image"));
            o.addProperty("is_buy", Server.has(u, "bought", Server.s(l, "lid")) ? "Y" : "N");
            lessons.add(o);
        }
        // the live rooms are the videos part's open classes
        JsonObject rooms = Videos.route("live/getPublicLessonRoomData", p, u);
        JsonObject user = new JsonObject(), rv = new JsonObject();
        user.add("rv", Server.pick(u, "nickname"));
        rv.add("learn_data", Server.r(200, books));
        rv.add("lesson_data", Server.r(200, lessons));
        rv.add("live_data", Server.r(200, rooms != null && rooms.get("rv").isJsonArray() ? rooms.get("rv") : new JsonArray()));
        rv.add("user_data", user);
        return Server.r(200, rv);
    }
}
