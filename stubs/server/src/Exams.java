// The stand-in's routes for mock exams, their results and analyses, the question bank and the teacher form.
// Competitions (data/exams-competitions.json) start and end relative to the stand-in's own start; a user's
// answers, submitted exams and question-bank answers are kept on the user. The listening parts' audio is
// served as short silent clips from Server.files under the paths the questions name.
import com.google.gson.*;
import java.io.*;

class Exams {
    static JsonArray competitions, banks;
    static final JsonArray forms = new JsonArray();
    static final long T0 = System.currentTimeMillis() / 1000;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (competitions == null) load();
        switch (path) {
            case "competition/getNowTime": {
                JsonObject rv = new JsonObject();
                rv.addProperty("now_time", System.currentTimeMillis() / 1000);
                return Server.r(200, rv);
            }
            case "competition/getJoinUserData": {
                JsonObject c = Server.find(competitions, "belong_id", Server.s(p, "belong_id"));
                if (u == null || c == null) return Server.r(1, "unknown user or competition");
                JsonObject rv = Server.pick(c, "rule_text", "rule_image", "listen_complete_flag");
                rv.add("user_data", entrant(u));
                rv.addProperty("now_time", System.currentTimeMillis() / 1000);
                rv.addProperty("start_time", start(c));
                rv.addProperty("end_time", start(c) + c.get("length").getAsLong());
                return Server.r(200, rv);
            }
            case "competition/getLKCompetitionListenSource": {
                JsonObject c = Server.find(competitions, "belong_id", Server.s(p, "belong_id"));
                if (c == null) return Server.r(1, "unknown competition");
                JsonArray rv = new JsonArray();
                for (JsonObject q : questions(c, "1")) rv.add(Server.pick(q, "question_id", "source"));
                return Server.r(200, rv);
            }
            case "competition/getLKCompetitionQuestions": {
                JsonObject c = Server.find(competitions, "belong_id", Server.s(p, "belong_id"));
                if (c == null) return Server.r(1, "unknown competition");
                JsonArray rv = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("parts")) {
                    JsonObject part = e.getAsJsonObject();
                    if (!Server.s(part, "category_id").equals(Server.s(p, "category_id"))) continue;
                    JsonObject o = Server.pick(part, "type", "source");
                    JsonArray qs = new JsonArray();
                    for (JsonElement q : part.getAsJsonArray("questions"))
                        qs.add(Server.pick(q.getAsJsonObject(), "question_id", "title", "source", "option_a", "option_b", "option_c", "option_d", "right_option"));
                    o.add("questions", qs);
                    rv.add(o);
                }
                return Server.r(200, rv);
            }
            case "competition/recordUserAnswer": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray answers = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(Server.s(p, "answer_data")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
                JsonObject mine = obj(u, "exam_answers");
                for (JsonElement e : answers) {
                    JsonObject a = e.getAsJsonObject();
                    if (question(competitions, Server.s(a, "question_id")) == null) return Server.r(2, "unknown question " + Server.s(a, "question_id"));
                    mine.add(Server.s(a, "question_id"), Server.pick(a, "answer", "is_right"));
                }
                return Server.r(200, String.valueOf(answers.size()));
            }
            case "competition/recordUserSubmitTest": {
                String id = Server.s(p, "belong_id");
                if (u == null || Server.find(competitions, "belong_id", id) == null) return Server.r(1, "unknown user or competition");
                if (!Server.has(u, "exams_done", id)) Server.arr(u, "exams_done").add(id);
                return Server.r(200, "ok");
            }
            case "competition/getUserGradeData": {
                JsonObject c = Server.find(competitions, "belong_id", Server.s(p, "belong_id"));
                if (u == null || c == null) return Server.r(1, "unknown user or competition");
                int grade = 0;
                for (JsonElement part : c.getAsJsonArray("parts"))
                    for (JsonElement q : part.getAsJsonObject().getAsJsonArray("questions"))
                        if (right(u, "exam_answers", q.getAsJsonObject())) grade += q.getAsJsonObject().get("score").getAsInt();
                JsonObject rv = entrant(u);
                rv.add("listen_complete_flag", c.get("listen_complete_flag"));
                rv.addProperty("grade", String.valueOf(grade));
                return Server.r(200, rv);
            }
            case "competition/getLKCompetitionList": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray rv = new JsonArray();
                for (JsonElement id : Server.arr(u, "exams_done"))
                    rv.add(Server.pick(Server.find(competitions, "belong_id", id.getAsString()), "title", "belong_id"));
                return Server.r(200, rv);
            }
            case "competition/getQuestionResolveList": {
                JsonObject c = Server.find(competitions, "belong_id", Server.s(p, "belong_id"));
                if (u == null || c == null) return Server.r(1, "unknown user or competition");
                JsonArray rv = new JsonArray();
                int n = 0;
                for (JsonObject q : questions(c, Server.s(p, "category_id"))) {
                    n++;
                    if ("ERROR".equals(Server.s(p, "type")) && right(u, "exam_answers", q)) continue;
                    JsonObject o = Server.pick(q, "title", "question_id");
                    o.addProperty("serial_number", String.valueOf(n));
                    rv.add(o);
                }
                return Server.r(200, rv);
            }
            case "competition/getUserQuestionDetailById": return detail(competitions, "exam_answers", p, u, 200);
            case "lesson_question/my_question_list": {
                if (u == null) return Server.r(1, "unknown user");
                JsonArray rv = new JsonArray();
                for (JsonElement e : banks) {
                    JsonObject b = e.getAsJsonObject();
                    if ("Y".equals(Server.s(b, "free")) || Server.has(u, "bought", Server.s(b, "lesson_id"))) rv.add(Server.pick(b, "title", "lesson_id"));
                }
                return Server.r(0, rv);
            }
            case "lesson_question/question_group_list": {
                JsonObject b = Server.find(banks, "lesson_id", Server.s(p, "lesson_id"));
                if (u == null || b == null) return Server.r(1, "unknown user or bank");
                JsonArray rv = new JsonArray();
                for (JsonElement e : b.getAsJsonArray("groups")) {
                    JsonObject g = e.getAsJsonObject(), o = Server.pick(g, "group_id", "group_name");
                    o.addProperty("continue_flag", last(u, g) != -1 ? "Y" : "N");
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "lesson_question/getLessonQuestionsByGroup": {
                JsonObject g = group(Server.s(p, "group_id"));
                if (u == null || g == null) return Server.r(1, "unknown user or group");
                JsonObject rv = new JsonObject(), ud = new JsonObject();
                JsonArray qs = new JsonArray();
                for (JsonElement q : g.getAsJsonArray("questions"))
                    qs.add(Server.pick(q.getAsJsonObject(), "question_id", "title", "option_a", "option_b", "option_c", "option_d", "right_option"));
                ud.addProperty("user_last_question_id", last(u, g));
                rv.add("questions_data", qs);
                rv.add("user_data", ud);
                return Server.r(0, rv);
            }
            case "lesson_question/recordUserAnswer": {
                String gid = Server.s(p, "group_id"), qid = Server.s(p, "question_id");
                JsonObject g = group(gid);
                if (u == null || g == null || Server.find(g.getAsJsonArray("questions"), "question_id", qid) == null) return Server.r(1, "unknown user, group or question");
                Server.arr(u, "bank_done").remove(new JsonPrimitive(gid));
                JsonObject a = Server.pick(p, "answer", "is_right", "group_id");
                a.addProperty("time", System.nanoTime());
                obj(u, "bank_answers").add(qid, a);
                return Server.r(0, "ok");
            }
            case "lesson_question/recordUserSubmitTest": {
                String gid = Server.s(p, "group_id");
                if (u == null || group(gid) == null) return Server.r(1, "unknown user or group");
                if (!Server.has(u, "bank_done", gid)) Server.arr(u, "bank_done").add(gid);
                return Server.r(0, "ok");
            }
            case "lesson_question/getQuestionResolveList": {
                JsonObject g = group(Server.s(p, "group_id"));
                if (u == null || g == null) return Server.r(1, "unknown user or group");
                JsonArray rv = new JsonArray();
                for (JsonElement q : g.getAsJsonArray("questions"))
                    if (!"ERROR".equals(Server.s(p, "type")) || !right(u, "bank_answers", q.getAsJsonObject()))
                        rv.add(Server.pick(q.getAsJsonObject(), "question_id", "title"));
                return Server.r(0, rv);
            }
            case "lesson_question/getUserQuestionDetailById": {
                JsonArray all = new JsonArray();
                for (JsonElement b : banks) for (JsonElement g : b.getAsJsonObject().getAsJsonArray("groups")) all.add(g);
                return detail(all, "bank_answers", p, u, 0);
            }
            case "more/pushForm.php": {
                if (Server.s(p, "name").trim().isEmpty() || Server.s(p, "mobile").trim().isEmpty()) return Server.r(1, "name and mobile required");
                JsonObject f = Server.pick(p, "mobile", "name", "tag", "content", "phone_model");
                f.addProperty("id", forms.size() + 1);
                f.addProperty("time", System.currentTimeMillis() / 1000);
                forms.add(f);
                return Server.r(0, Server.pick(f, "id"));
            }
        }
        return null;
    }

    static void load() {
        try {
            competitions = Server.load(Server.data, "exams-competitions");
            banks = Server.load(Server.data, "exams-banks");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] wav = Server.silence();
        for (JsonElement c : competitions)
            for (JsonObject q : questions(c.getAsJsonObject(), "1"))
                Server.files.put(Server.s(q, "source").replaceFirst("^[^/]*", ""), wav);
    }

    static long start(JsonObject c) {
        return T0 + c.get("start_offset").getAsLong();
    }

    /** The user as a competition lists its entrant. */
    static JsonObject entrant(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u.has("avatar") ? Server.s(u, "avatar") : "images.example/avatar/" + Server.s(u, "uid") + ".png");
        o.addProperty("user_name", Server.s(u, "nickname"));
        o.addProperty("school_name", Server.s(u, "school_name"));
        o.addProperty("classX", Server.s(u, "class"));
        return o;
    }

    /** The competition's questions of one category, in order. */
    static java.util.List<JsonObject> questions(JsonObject c, String category) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement part : c.getAsJsonArray("parts"))
            if (Server.s(part.getAsJsonObject(), "category_id").equals(category))
                for (JsonElement q : part.getAsJsonObject().getAsJsonArray("questions")) out.add(q.getAsJsonObject());
        return out;
    }

    /** A question by id among competitions (their parts) or question groups. */
    static JsonObject question(JsonArray sets, String id) {
        for (JsonElement s : sets) {
            JsonArray parts = s.getAsJsonObject().has("parts") ? s.getAsJsonObject().getAsJsonArray("parts") : new JsonArray();
            if (parts.size() == 0) parts.add(s);
            for (JsonElement part : parts) {
                JsonObject q = Server.find(part.getAsJsonObject().getAsJsonArray("questions"), "question_id", id);
                if (q != null) return q;
            }
        }
        return null;
    }

    static JsonObject group(String id) {
        for (JsonElement b : banks) {
            JsonObject g = Server.find(b.getAsJsonObject().getAsJsonArray("groups"), "group_id", id);
            if (g != null) return g;
        }
        return null;
    }

    static JsonObject obj(JsonObject u, String k) {
        if (!u.has(k)) u.add(k, new JsonObject());
        return u.getAsJsonObject(k);
    }

    /** Whether the user's recorded answer (in the store k) to q is its right option. */
    static boolean right(JsonObject u, String k, JsonObject q) {
        JsonObject a = obj(u, k).getAsJsonObject(Server.s(q, "question_id"));
        return a != null && Server.s(a, "answer").equals(Server.s(q, "right_option"));
    }

    /** The id of the group's question the user answered last in the current round, or -1. */
    static int last(JsonObject u, JsonObject g) {
        if (Server.has(u, "bank_done", Server.s(g, "group_id"))) return -1;
        int id = -1;
        long t = -1;
        for (JsonElement q : g.getAsJsonArray("questions")) {
            JsonObject a = obj(u, "bank_answers").getAsJsonObject(Server.s(q.getAsJsonObject(), "question_id"));
            if (a != null && a.get("time").getAsLong() > t) {
                t = a.get("time").getAsLong();
                id = Integer.parseInt(Server.s(q.getAsJsonObject(), "question_id"));
            }
        }
        return id;
    }

    /** One question's analysis with the user's answer. */
    static JsonObject detail(JsonArray sets, String k, JsonObject p, JsonObject u, int rc) {
        JsonObject q = question(sets, Server.s(p, "question_id"));
        if (u == null || q == null) return Server.r(1, "unknown user or question");
        JsonObject rv = Server.pick(q, "translation", "source", "question_id", "title", "right_option", "option_a", "option_b", "option_c", "option_d", "answer_detail");
        if (!rv.has("source")) rv.addProperty("source", "");
        JsonObject a = obj(u, k).getAsJsonObject(Server.s(q, "question_id"));
        rv.addProperty("answer", a == null ? "" : Server.s(a, "answer"));
        return Server.r(rc, rv);
    }
}
