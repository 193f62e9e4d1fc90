// The stand-in's routes for learning new words, strengthen drills, spelling, word details and error reports, word cards.
import com.google.gson.*;
import java.util.*;

class Words {
    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        switch (path) {
            case "book/getBookWords.php": {
                JsonArray list = new JsonArray();
                for (JsonObject w : bookWords(Server.s(p, "bid"))) {
                    JsonObject o = word(w, "word");
                    o.addProperty("wid", w.get("id").getAsInt());
                    list.add(o);
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("version", version(Server.s(p, "bid")));
                rv.add("list", list);
                return Server.r(0, rv);
            }
            case "learn/getAllBookWordsByBid": {
                JsonArray list = new JsonArray();
                for (JsonObject w : bookWords(Server.s(p, "bid"))) {
                    JsonObject o = word(w, "text");
                    o.addProperty("wid", Server.s(w, "id"));
                    list.add(o);
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("bid", Server.s(p, "bid"));
                rv.add("list", list);
                return Server.r(0, rv);
            }
            case "learn/getBookPlanWords": {
                // today's words of the plan (as type 5); is_last_lesson when the plan's lessons reach the book's last
                if (u == null) return Server.r(1, "unknown user");
                String bid = WordBook.current(u);
                if (bid == null) return Server.r(2, "no plan");
                JsonObject s = WordBook.planSet(u, bid);
                JsonArray ids = s.getAsJsonArray("lesson_ids"), list = new JsonArray();
                List<JsonObject> ls = WordBook.lessons(bid);
                JsonElement last = ls.get(ls.size() - 1).get("lesson_id");
                for (String id : WordBook.planWords(u, bid)) list.add(id);
                JsonObject rv = new JsonObject();
                rv.addProperty("is_end", list.size() == 0 ? 1 : 0);
                rv.addProperty("is_last_lesson", ids.size() == 0 || ids.contains(last) || ids.contains(new JsonPrimitive(last.getAsInt())) ? 1 : 0);
                rv.addProperty("category", Server.s(s, "category"));
                rv.add("list", list);
                return Server.r(0, rv);
            }
            case "learn/wordRecord.php": {
                JsonObject d = JsonParser.parseString(Server.s(p, "data")).getAsJsonObject();
                u = Server.users.get(Server.s(d, "uid"));
                if (u == null) return Server.r(1, "unknown user");
                String wid = Server.s(d, "wid");
                if ("2".equals(Server.s(d, "isRight"))) {
                    add(u, "wrong", wid);
                } else {
                    add(u, "learned", wid);
                }
                if ("1".equals(Server.s(d, "isEnd"))) {
                    add(u, "lessons_done", Server.s(d, "lesson_id"));
                    WordBook.clockIn(u);
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("learned_count", Server.arr(u, "learned").size());
                return Server.r(0, rv);
            }
            case "newlearn/userCutWord.php":
            case "newlearn/userCancelCutWord.php": {
                if (u == null) return Server.r(1, "unknown user");
                String wid = Server.s(p, "wid");
                Server.arr(u, "cut").remove(new JsonPrimitive(wid));
                if (path.contains("userCutWord")) Server.arr(u, "cut").add(wid);
                return Server.r(0, "ok");
            }
            case "learn/wordmark.php": {
                int n = 0;
                for (JsonElement e : JsonParser.parseString(Server.s(p, "data")).getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    JsonObject m = e.getAsJsonObject();
                    JsonObject mu = Server.users.get(Server.s(m, "uid"));
                    if (mu == null) continue;
                    String wid = Server.s(m, "wid");
                    Server.arr(mu, "marked").remove(new JsonPrimitive(wid));
                    if ("1".equals(Server.s(m, "type"))) Server.arr(mu, "marked").add(wid);
                    n++;
                }
                return Server.r(n > 0 ? 0 : 1, n);
            }
            case "learn/getRank.php": {
                if (u == null) return Server.r(1, "unknown user");
                int mine = Server.arr(u, "learned").size(), below = 0;
                for (JsonObject o : Server.users.values()) if (o != u && Server.arr(o, "learned").size() < mine) below++;
                int others = Server.users.size() - 1;
                JsonObject rv = new JsonObject();
                rv.addProperty("summary", "已学" + mine + "个单词，超过了" + (others == 0 ? 100 : below * 100 / others) + "%的同学");
                return Server.r(0, rv);
            }
        }
        return null;
    }

    static void add(JsonObject u, String k, String v) {
        if (!Server.has(u, k, v)) Server.arr(u, k).add(v);
    }

    /** A book's words in id order. */
    static List<JsonObject> bookWords(String bid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Server.words) if (Server.s(e.getAsJsonObject(), "bid").equals(bid)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(w -> w.get("id").getAsInt()));
        return out;
    }

    /** The book's words change only when words are added, so their count is its version. */
    static String version(String bid) {
        return String.valueOf(bookWords(bid).size());
    }

    /** A word as the app stores it: the kana to spell, with the written form in brackets. */
    static JsonObject word(JsonObject w, String textKey) {
        String kana = Server.s(w, "kana"), text = Server.s(w, "word");
        JsonObject o = new JsonObject();
        o.addProperty(textKey, kana.equals(text) ? kana : kana + "（" + text + "）");
        o.addProperty("type", Server.s(w, "type"));
        o.addProperty("wordTranslation", Server.s(w, "meaning"));
        o.addProperty("image", "http://images.example/word/" + Server.s(w, "id") + ".png");
        o.addProperty("exampleText", Server.s(w, "example"));
        o.addProperty("exampleTranslate", Server.s(w, "example_meaning"));
        o.addProperty("wordsound", "");
        o.addProperty("exampleSound", "");
        o.addProperty("imgtype", "2");
        return o;
    }
}
