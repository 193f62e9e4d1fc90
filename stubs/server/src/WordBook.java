// The stand-in's routes for review, the word book, the study plan, clock-in and the level test.
// A book's lessons are its words in id order, four a lesson, lesson id bid * 100 + n (see lessons).
// Per user: "plan_set" (per book: dcount, category, lesson_ids), "studied_at" (word id -> last
// review, epoch seconds), "clock_days" (yyyy-MM-dd of the days studied), "evaluations" (level tests).
import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;

class WordBook {
    static JsonArray topics, themes;
    static final int[] DAILY = {5, 10, 15, 20, 30, 50};
    static final Set<String> OWN = new HashSet<>(Arrays.asList("evaluation/getUserEvaLevel.php", "evaluation/recordEvaDetail.php",
            "learn/getUserReviewWordIds", "learn/recordUserReviewWord", "learn/getUserWordIdsByType", "learn/getBookLessonList", "learn/setDayWords",
            "learn/nextBookLesson", "learn/getNewPlanning.php", "newlearn/learnAgain.php", "learn/getUserInfo.php", "learn/getClockTime.php"));

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (topics == null) try {
            topics = Server.load(Server.data, "wordbook-topics");
            themes = Server.load(Server.data, "wordbook-themes");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        switch (path) {
            case "evaluation/listEvaluationTopic.php": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : topics) if (Server.s(e.getAsJsonObject(), "level").equals(Server.s(p, "level")))
                    rv.add(Server.pick(e.getAsJsonObject(), "id", "content", "correct_answer", "other_answer"));
                return Server.r(0, rv);
            }
            case "more/getTheme.php": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : themes) {
                    JsonObject t = e.getAsJsonObject();
                    if (Server.s(t, "title").equals(Server.s(p, "title")) && Server.s(t, "type").equals(Server.s(p, "type"))) rv.add(Server.pick(t, "attribute", "image"));
                }
                return Server.r(0, rv);
            }
        }
        if (u == null) return OWN.contains(path) ? Server.r(1, "unknown user") : null;
        switch (path) {
            case "evaluation/getUserEvaLevel.php": {
                // the best level passed (60 or more), N1 best; "-1" before any pass
                String best = "-1";
                for (JsonElement e : Server.arr(u, "evaluations")) {
                    JsonObject r = e.getAsJsonObject();
                    if (Integer.parseInt(Server.s(r, "correct_rate")) >= 60 && (best.equals("-1") || Server.s(r, "level").compareTo(best) < 0)) best = Server.s(r, "level");
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("evaluation_level", best);
                return Server.r(0, rv);
            }
            case "evaluation/recordEvaDetail.php": {
                JsonObject r = Server.pick(p, "correct_rate", "level", "correct_topic_ids", "wrong_topic_ids");
                r.addProperty("time", System.currentTimeMillis() / 1000);
                Server.arr(u, "evaluations").add(r);
                return Server.r(0, Server.arr(u, "evaluations").size());
            }
            case "learn/getUserReviewWordIds": {
                // learned words not cut; with review_time n, those not reviewed in the last n days
                int days = p.has("review_time") ? p.get("review_time").getAsInt() : 0;
                long before = System.currentTimeMillis() / 1000 - 86400L * days;
                JsonObject at = obj(u, "studied_at");
                JsonArray rv = new JsonArray();
                for (JsonElement w : Server.arr(u, "learned")) {
                    String wid = w.getAsString();
                    if (!Server.has(u, "cut", wid) && (days == 0 || !at.has(wid) || at.get(wid).getAsLong() <= before)) rv.add(w);
                }
                return Server.r(0, rv);
            }
            case "learn/recordUserReviewWord": {
                String wid = Server.s(p, "wid");
                if (Server.find(Server.words, "id", wid) == null) return Server.r(2, "unknown word");
                obj(u, "studied_at").addProperty(wid, System.currentTimeMillis() / 1000);
                Server.arr(u, "wrong").remove(new JsonPrimitive(wid));
                if ("0".equals(Server.s(p, "isRight"))) Server.arr(u, "wrong").add(wid);
                clockIn(u);
                return Server.r(0, "ok");
            }
            case "learn/getUserWordIdsByType": {
                String bid = current(u);
                JsonArray rv = new JsonArray();
                if (bid == null) return Server.r(0, rv);
                int type = p.get("type").getAsInt();
                List<String> today = type == 5 ? planWords(u, bid) : null;
                for (String wid : bookWords(bid)) {
                    boolean learned = Server.has(u, "learned", wid), cut = Server.has(u, "cut", wid);
                    if (type == 1 || type == 2 && learned || type == 3 && !learned && !cut || type == 4 && cut
                            || type == 5 && today.contains(wid) || type == 6 && Server.has(u, "marked", wid)) rv.add(wid);
                }
                return Server.r(0, rv);
            }
            case "learn/getBookLessonList": {
                String bid = Server.s(p, "bid");
                if (Server.book(bid) == null) return Server.r(2, "unknown book");
                JsonArray ls = new JsonArray();
                for (JsonObject l : lessons(bid)) ls.add(Server.pick(l, "lesson_id", "lesson_title", "wcount"));
                JsonObject rv = new JsonObject();
                rv.add("user_plan_data", planSet(u, bid));
                rv.add("lesson_data", ls);
                return Server.r(0, rv);
            }
            case "learn/setDayWords": {
                String bid = Server.s(p, "bid");
                if (!Server.has(u, "plans", bid)) return Server.r(2, "not in the plan");
                JsonObject s = Server.pick(p, "dcount", "category", "lesson_ids");
                if (!s.has("lesson_ids")) s.add("lesson_ids", new JsonArray());
                obj(u, "plan_set").add(bid, s);
                u.addProperty("current_bid", bid);
                u.add("dcount", p.get("dcount"));
                return Server.r(0, planSet(u, bid));
            }
            case "learn/nextBookLesson": {
                // the current book's plan moves on to the lesson after the one planned (or the first not done)
                String bid = current(u);
                if (bid == null) return Server.r(2, "no plan");
                JsonObject s = planSet(u, bid);
                List<JsonObject> ls = lessons(bid);
                int i = 0;
                if (s.getAsJsonArray("lesson_ids").size() > 0) {
                    String cur = s.getAsJsonArray("lesson_ids").get(0).getAsString();
                    while (i < ls.size() && !Server.s(ls.get(i), "lesson_id").equals(cur)) i++;
                    i++;
                } else while (i < ls.size() && Server.has(u, "lessons_done", Server.s(ls.get(i), "lesson_id"))) i++;
                if (i >= ls.size()) return Server.r(3, "no next lesson");
                JsonArray ids = new JsonArray();
                ids.add(ls.get(i).get("lesson_id").getAsInt());
                s.addProperty("category", "2");
                s.add("lesson_ids", ids);
                obj(u, "plan_set").add(bid, s);
                return Server.r(0, s);
            }
            case "learn/getNewPlanning.php": {
                String cur = current(u);
                JsonArray rv = new JsonArray();
                for (JsonElement e : Server.arr(u, "plans")) {
                    String bid = e.getAsString();
                    JsonObject b = Server.book(bid), o = new JsonObject(), s = planSet(u, bid);
                    o.addProperty("bid", bid);
                    o.addProperty("name", Server.s(b, "name"));
                    o.addProperty("isset", bid.equals(cur) ? 1 : 2);
                    o.addProperty("words", bookWords(bid).size());
                    o.addProperty("count", s.get("dcount").getAsInt());
                    JsonArray list = new JsonArray();
                    for (int d : DAILY) list.add(d);
                    o.add("list", list);
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "newlearn/learnAgain.php": {
                String bid = Server.s(p, "bid");
                if (Server.book(bid) == null) return Server.r(2, "unknown book");
                for (String wid : bookWords(bid)) for (String k : new String[]{"learned", "wrong", "cut"}) Server.arr(u, k).remove(new JsonPrimitive(wid));
                for (JsonObject l : lessons(bid)) Server.arr(u, "lessons_done").remove(new JsonPrimitive(Server.s(l, "lesson_id")));
                return Server.r(0, "ok");
            }
            case "learn/getUserInfo.php": {
                JsonObject rv = new JsonObject();
                rv.addProperty("activeDays", Server.arr(u, "clock_days").size());
                rv.addProperty("wordsCount", Server.arr(u, "learned").size());
                rv.addProperty("bookCount", Server.arr(u, "plans").size());
                return Server.r(0, rv);
            }
            case "learn/getClockTime.php": {
                // this month's clock-in days as "month-day"
                String month = LocalDate.now().toString().substring(0, 8);
                JsonArray time = new JsonArray();
                for (JsonElement e : Server.arr(u, "clock_days")) {
                    LocalDate d = LocalDate.parse(e.getAsString());
                    if (e.getAsString().startsWith(month)) time.add(d.getMonthValue() + "-" + d.getDayOfMonth());
                }
                JsonObject rv = new JsonObject();
                rv.add("time", time);
                return Server.r(0, rv);
            }
        }
        return null;
    }

    static JsonObject obj(JsonObject u, String k) {
        if (!u.has(k)) u.add(k, new JsonObject());
        return u.getAsJsonObject(k);
    }

    /** Counts today as a day studied (clock-in). */
    static void clockIn(JsonObject u) {
        String today = LocalDate.now().toString();
        if (!Server.has(u, "clock_days", today)) Server.arr(u, "clock_days").add(today);
    }

    /** The book being studied: the one last chosen, else the first planned. */
    static String current(JsonObject u) {
        JsonArray plans = Server.arr(u, "plans");
        String c = Server.s(u, "current_bid");
        return Server.has(u, "plans", c) ? c : plans.size() > 0 ? plans.get(0).getAsString() : null;
    }

    /** A book's word ids in id order. */
    static List<String> bookWords(String bid) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : Server.words) if (Server.s(e.getAsJsonObject(), "bid").equals(bid)) ids.add(Server.s(e.getAsJsonObject(), "id"));
        ids.sort(Comparator.comparingInt(Integer::parseInt));
        return ids;
    }

    /** A book's lessons, four words each: lesson_id, lesson_title, wcount, words. */
    static List<JsonObject> lessons(String bid) {
        List<String> ids = bookWords(bid);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < ids.size(); i += 4) {
            JsonObject l = new JsonObject();
            int n = i / 4 + 1;
            l.addProperty("lesson_id", String.valueOf(Integer.parseInt(bid) * 100 + n));
            l.addProperty("lesson_title", "第" + n + "课");
            JsonArray ws = new JsonArray();
            for (String w : ids.subList(i, Math.min(i + 4, ids.size()))) ws.add(w);
            l.addProperty("wcount", ws.size());
            l.add("words", ws);
            out.add(l);
        }
        return out;
    }

    /** The user's plan for a book: dcount, category ("1" the whole book, "2" the lessons in lesson_ids). */
    static JsonObject planSet(JsonObject u, String bid) {
        JsonObject s = obj(u, "plan_set").has(bid) ? obj(u, "plan_set").getAsJsonObject(bid).deepCopy() : new JsonObject();
        if (!s.has("dcount")) s.addProperty("dcount", u.has("dcount") ? Server.s(u, "dcount") : "10");
        if (!s.has("category")) s.addProperty("category", "1");
        if (!s.has("lesson_ids")) s.add("lesson_ids", new JsonArray());
        s.addProperty("dcount", Server.s(s, "dcount"));
        s.addProperty("category", Server.s(s, "category"));
        return s;
    }

    /** Today's words of a book's plan: the first dcount words of its scope not learned or cut. */
    static List<String> planWords(JsonObject u, String bid) {
        JsonObject s = planSet(u, bid);
        List<String> scope = new ArrayList<>();
        if ("2".equals(Server.s(s, "category"))) {
            for (JsonObject l : lessons(bid)) if (s.getAsJsonArray("lesson_ids").contains(new JsonPrimitive(l.get("lesson_id").getAsInt()))
                    || s.getAsJsonArray("lesson_ids").contains(l.get("lesson_id")))
                for (JsonElement w : l.getAsJsonArray("words")) scope.add(w.getAsString());
        } else scope = bookWords(bid);
        List<String> out = new ArrayList<>();
        int n = Integer.parseInt(Server.s(s, "dcount"));
        for (String w : scope) if (out.size() < n && !Server.has(u, "learned", w) && !Server.has(u, "cut", w)) out.add(w);
        return out;
    }
}
