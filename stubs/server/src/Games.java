// The stand-in's routes for barriers, the error book, the kana pass, the team game and the energy rank.
// Barrier levels and their questions come from data/games-barriers.json; a user's answers ("barrier_answers",
// the latest per question) and grades ("barrier_grades") are kept on the user. A level is open when it is the
// first of its category and level or the one before it has a grade. The listening questions' audio is served
// as short silent clips from Server.files under the paths the questions name.
import com.google.gson.*;
import java.io.*;
import java.util.*;

class Games {
    static JsonArray barriers;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (barriers == null) load();
        // the barrier answers post one JSON object in the form field "data"
        if (p.has("data") && Server.merge(Server.s(p, "data"), p) && u == null) u = Server.users.get(Server.s(p, "uid"));
        switch (path) {
            case "questions/barriersList.php": return barriersList(p, u);
            case "questions/getBarrierById.php": {
                JsonObject b = Server.find(barriers, "id", Server.s(p, "id"));
                if (b == null) return Server.r(1, "unknown barrier");
                return Server.r(0, b.getAsJsonArray("questions"));
            }
            case "questions/pushAnswer.php": {
                JsonObject b = Server.find(barriers, "id", Server.s(p, "bid"));
                if (u == null || b == null) return Server.r(1, "unknown user or barrier");
                JsonArray answers = Server.arr(u, "barrier_answers");
                JsonObject old = Server.find(answers, "qid", Server.s(p, "qid"));
                if (old != null) answers.remove(old);
                answers.add(Server.pick(p, "bid", "qid", "option", "right_flag"));
                if (!"2".equals(Server.s(p, "type"))) return Server.r(0, "ok");
                JsonObject grades = u.has("barrier_grades") ? u.getAsJsonObject("barrier_grades") : new JsonObject();
                u.add("barrier_grades", grades);
                JsonArray qs = answered(b.getAsJsonArray("questions"), answers, false);
                double right = 0;
                for (JsonElement q : qs) if (Server.s(q.getAsJsonObject(), "user_option").equals(Server.s(q.getAsJsonObject(), "right_option"))) right++;
                grades.addProperty(Server.s(b, "id"), new java.text.DecimalFormat("0.##").format(right * 100 / qs.size()));
                JsonObject rv = new JsonObject();
                rv.add("questions_data", qs);
                return Server.r(0, rv);
            }
            case "questions/errorBarrierList.php": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray rv = new JsonArray();
                for (JsonElement e : barriers) {
                    JsonObject b = e.getAsJsonObject();
                    if (!Server.s(b, "cid").equals(Server.s(p, "cid"))) continue;
                    int wrong = answered(b.getAsJsonArray("questions"), Server.arr(u, "barrier_answers"), true).size();
                    if (wrong == 0) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("title", Server.s(b, "title") + " " + Server.s(b, "category"));
                    o.addProperty("error_count", String.valueOf(wrong));
                    o.addProperty("detail_id", Server.s(b, "id"));
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "questions/errorBarrierDetail.php": {
                JsonObject b = Server.find(barriers, "id", Server.s(p, "did"));
                if (u == null || b == null) return Server.r(1, "unknown user or barrier");
                return Server.r(0, answered(b.getAsJsonArray("questions"), Server.arr(u, "barrier_answers"), true));
            }
        }
        return null;
    }

    static void load() {
        try {
            barriers = Server.load(Server.data, "games-barriers");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // half a second of silence (8 kHz, 8-bit mono WAV) for each listening question's audio
        byte[] wav = new byte[44 + 4000];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(wav.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(4000);
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        for (JsonElement e : barriers)
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions"))
                if (!Server.s(q.getAsJsonObject(), "listen_url").isEmpty())
                    Server.files.put(Server.s(q.getAsJsonObject(), "listen_url").replaceFirst("^[^/]*", ""), wav);
    }

    /** The questions with the user's latest option; only the ones last answered wrong when wrongOnly. */
    static JsonArray answered(JsonArray questions, JsonArray answers, boolean wrongOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonObject a = Server.find(answers, "qid", Server.s(q, "id"));
            if (wrongOnly && (a == null || !"N".equals(Server.s(a, "right_flag")))) continue;
            q.addProperty("user_option", a == null ? "" : Server.s(a, "option"));
            out.add(q);
        }
        return out;
    }

    static JsonObject barriersList(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        JsonObject grades = u.has("barrier_grades") ? u.getAsJsonObject("barrier_grades") : new JsonObject();
        Map<String, JsonObject> cats = new LinkedHashMap<>();
        JsonArray list = new JsonArray();
        boolean open = true;
        for (JsonElement e : barriers) {
            JsonObject b = e.getAsJsonObject();
            if (!Server.s(b, "cid").equals(Server.s(p, "cid")) || !Server.s(b, "level").equals(Server.s(p, "level"))) continue;
            String id = Server.s(b, "id"), cat = Server.s(b, "category_id");
            JsonObject c = cats.computeIfAbsent(cat, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", k);
                o.addProperty("name", Server.s(b, "category"));
                o.addProperty("barrier_count", "0");
                o.addProperty("complete_count", 0);
                return o;
            });
            c.addProperty("barrier_count", String.valueOf(Integer.parseInt(Server.s(c, "barrier_count")) + 1));
            if (grades.has(id)) c.addProperty("complete_count", c.get("complete_count").getAsInt() + 1);
            JsonObject o = Server.pick(b, "id", "title", "img_url", "serial_number");
            o.addProperty("grade", grades.has(id) ? Server.s(grades, id) : "0");
            o.addProperty("limit_flag", open ? "N" : "Y");
            open = grades.has(id);
            if (Server.s(p, "category_id").isEmpty() || Server.s(p, "category_id").equals(cat)) list.add(o);
        }
        JsonObject rv = new JsonObject();
        JsonArray cs = new JsonArray();
        cats.values().forEach(cs::add);
        rv.add("category_data", cs);
        rv.add("barriers_data", list);
        return Server.r(0, rv);
    }
}
