// The stand-in's routes for barriers, the error book, the kana pass, the team game and the energy rank.
// Barrier levels and their questions come from data/games-barriers.json; a user's answers ("barrier_answers",
// the latest per question) and grades ("barrier_grades") are kept on the user. A level is open when it is the
// first of its category and level or the one before it has a grade. The listening questions' audio is served
// as short silent clips from Server.files under the paths the questions name.
import com.google.gson.*;
import java.io.*;
import java.util.*;

class Games {
    static JsonArray barriers, seasons, activities, schools;
    /** The teams of the activities: members and likes by uid, applications with their status. */
    static final JsonArray teams = new JsonArray();
    static final long T0 = System.currentTimeMillis() / 1000;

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
            case "integral/energyRankList.php": return energyRank(u);
            case "active/ac_list": {
                JsonArray data = new JsonArray();
                for (JsonElement e : activities) data.add(activity(e.getAsJsonObject()));
                JsonObject rv = new JsonObject();
                rv.add("data", data);
                return Server.r(200, rv);
            }
            case "active/getAcDataById": {
                JsonObject a = Server.find(activities, "id", Server.s(p, "ac_id"));
                return a == null ? Server.r(1, "unknown activity") : Server.r(200, activity(a));
            }
            case "active/checkAcList": {
                JsonObject a = Server.find(activities, "id", Server.s(p, "ac_id"));
                if (u == null || a == null) return Server.r(1, "unknown user or activity");
                JsonObject o = activity(a), rv = Server.pick(o, "game_end_time");
                long now = System.currentTimeMillis() / 1000;
                rv.addProperty("game_type", now < Long.parseLong(Server.s(o, "game_start_time")) ? "GAME_UNSTART"
                        : now < Long.parseLong(Server.s(o, "game_end_time")) ? "GAME_PROCESSING" : "GAME_ISEND");
                // a user is testing from the first answer recorded until the test is submitted
                rv.addProperty("user_type", Server.find(Server.arr(u, "game_submits"), "ac_id", Server.s(a, "id")) != null ? "USER_HAVEGRADE"
                        : u.has("game_start_" + Server.s(a, "id")) ? "USER_TESTING" : "USER_UNTEST");
                rv.addProperty("user_start_test_time", Server.s(u, "game_start_" + Server.s(a, "id")));
                return Server.r(200, rv);
            }
            case "active/get_school_list_data": {
                JsonArray rv = new JsonArray();
                for (JsonElement e : schools) if (Server.s(e.getAsJsonObject(), "school_name").contains(Server.s(p, "search_str"))) rv.add(e);
                return Server.r(200, rv);
            }
            case "active/create_team": {
                JsonObject school = Server.find(schools, "school_id", Server.s(p, "school_id"));
                if (u == null || Server.find(activities, "id", Server.s(p, "ac_id")) == null) return Server.r(1, "unknown user or activity");
                if (Server.s(p, "team_name").trim().isEmpty() || school == null) return Server.r(1, "请填写队名并选择学校");
                if (team(Server.s(p, "ac_id"), Server.s(u, "uid")) != null) return Server.r(1, "你已经在一个队伍里了");
                JsonObject t = Server.pick(p, "ac_id", "team_name", "school_id");
                t.addProperty("team_id", String.valueOf(teams.size() + 1));
                t.addProperty("team_avatar", Server.s(p, "team_avatar").isEmpty() ? "" : "www.api-two.example/images/team" + (teams.size() + 1) + ".png");
                t.addProperty("school_name", Server.s(school, "school_name"));
                t.addProperty("leader", Server.s(u, "uid"));
                Server.arr(t, "members").add(Server.s(u, "uid"));
                teams.add(t);
                return Server.r(200, "创建成功");
            }
            case "active/my_team_detail": case "active/get_team_detail": {
                JsonObject t = path.endsWith("my_team_detail") ? team(Server.s(p, "ac_id"), Server.s(p, "uid")) : Server.find(teams, "team_id", Server.s(p, "team_id"));
                if (t == null) return Server.r(404, "no team");
                JsonObject rv = Server.pick(t, "team_id", "team_name", "team_avatar", "school_name");
                rv.addProperty("like_count", String.valueOf(Server.arr(t, "likes").size()));
                rv.addProperty("role", Server.s(t, "leader").equals(Server.s(p, "uid")) ? "LEADER" : "MEMBER");
                JsonArray members = new JsonArray();
                for (JsonElement m : Server.arr(t, "members")) {
                    JsonObject mu = Server.users.get(m.getAsString());
                    JsonObject o = Server.pick(mu, "nickname", "avatar");
                    o.addProperty("role", Server.s(t, "leader").equals(m.getAsString()) ? "LEADER" : "MEMBER");
                    members.add(o);
                }
                rv.add("member_data", members);
                return Server.r(200, rv);
            }
            case "active/apply_join_team": {
                JsonObject t = Server.find(teams, "team_id", Server.s(p, "team_id"));
                if (u == null || t == null) return Server.r(1, "unknown user or team");
                if (team(Server.s(t, "ac_id"), Server.s(u, "uid")) != null) return Server.r(1, "你已经在一个队伍里了");
                if (Server.arr(t, "members").size() >= TEAM_SIZE) return Server.r(1, "队伍已满");
                if (Server.find(Server.arr(t, "applies"), "uid", Server.s(u, "uid")) != null) return Server.r(1, "已申请");
                JsonObject ap = new JsonObject();
                ap.addProperty("apply_id", Server.s(t, "team_id") + "-" + (Server.arr(t, "applies").size() + 1));
                ap.addProperty("uid", Server.s(u, "uid"));
                ap.addProperty("status", "1");
                ap.addProperty("looked", false);
                Server.arr(t, "applies").add(ap);
                return Server.r(200, "申请成功");
            }
            case "active/team_apply_list": case "active/get_team_unlook_apply_count": {
                JsonObject t = Server.find(teams, "team_id", Server.s(p, "team_id"));
                if (t == null) return Server.r(1, "unknown team");
                JsonArray data = new JsonArray();
                int unlooked = 0;
                for (JsonElement e : Server.arr(t, "applies")) {
                    JsonObject ap = e.getAsJsonObject();
                    if (!ap.get("looked").getAsBoolean()) unlooked++;
                    JsonObject o = Server.pick(Server.users.get(Server.s(ap, "uid")), "nickname", "avatar");
                    o.add("status", ap.get("status"));
                    o.add("apply_id", ap.get("apply_id"));
                    data.add(o);
                    if (path.endsWith("team_apply_list")) ap.addProperty("looked", true);
                }
                JsonObject rv = new JsonObject();
                if (path.endsWith("team_apply_list")) rv.add("data", data); else rv.addProperty("unlook_count", unlooked);
                return Server.r(200, rv);
            }
            case "active/approve_apply": {
                String apply = Server.s(p, "apply_id");
                JsonObject t = Server.find(teams, "team_id", apply.replaceFirst("-.*", ""));
                JsonObject ap = t == null ? null : Server.find(Server.arr(t, "applies"), "apply_id", apply);
                if (ap == null || !Server.s(t, "leader").equals(Server.s(p, "uid"))) return Server.r(1, "unknown application");
                if ("2".equals(Server.s(p, "status"))) {
                    if (Server.arr(t, "members").size() >= TEAM_SIZE) return Server.r(1, "队伍已满");
                    if (team(Server.s(t, "ac_id"), Server.s(ap, "uid")) != null) return Server.r(1, "对方已经在一个队伍里了");
                    Server.arr(t, "members").add(Server.s(ap, "uid"));
                }
                ap.addProperty("status", Server.s(p, "status"));
                return Server.r(200, "2".equals(Server.s(p, "status")) ? "已同意" : "已拒绝");
            }
            case "active/user_operat_team_like": {
                JsonObject t = Server.find(teams, "team_id", Server.s(p, "team_id"));
                if (u == null || t == null) return Server.r(1, "unknown user or team");
                JsonPrimitive me = new JsonPrimitive(Server.s(u, "uid"));
                Server.arr(t, "likes").remove(me);
                if ("LIKE".equals(Server.s(p, "operat"))) Server.arr(t, "likes").add(me);
                return Server.r(200, "LIKE".equals(Server.s(p, "operat")) ? "点赞成功" : "已取消");
            }
            case "active/getAcQuestions": {
                JsonObject a = Server.find(activities, "id", Server.s(p, "ac_id"));
                if (u == null || a == null) return Server.r(1, "unknown user or activity");
                JsonObject user = new JsonObject();
                user.addProperty("last_question_id", "");
                for (JsonElement q : a.getAsJsonArray("questions"))
                    if (gameAnswer(u, Server.s(a, "id"), Server.s(q.getAsJsonObject(), "question_id")) == null) {
                        user.addProperty("last_question_id", Server.s(q.getAsJsonObject(), "question_id"));
                        break;
                    }
                JsonObject rv = new JsonObject();
                rv.add("questions_data", a.getAsJsonArray("questions"));
                rv.add("user_data", user);
                return Server.r(200, rv);
            }
            case "active/recordUserAnswer": {
                if (u == null) return Server.r(1, "unknown user");
                if (!u.has("game_start_" + Server.s(p, "ac_id"))) u.addProperty("game_start_" + Server.s(p, "ac_id"), System.currentTimeMillis() / 1000);
                JsonObject old = gameAnswer(u, Server.s(p, "ac_id"), Server.s(p, "question_id"));
                if (old != null) Server.arr(u, "game_answers").remove(old);
                Server.arr(u, "game_answers").add(Server.pick(p, "ac_id", "question_id", "is_right"));
                return Server.r(200, "ok");
            }
            case "active/recordUserSubmitTest": {
                JsonObject a = Server.find(activities, "id", Server.s(p, "ac_id"));
                if (u == null || a == null) return Server.r(1, "unknown user or activity");
                JsonObject sub = Server.find(Server.arr(u, "game_submits"), "ac_id", Server.s(a, "id"));
                if (sub == null) {
                    int right = 0, n = a.getAsJsonArray("questions").size();
                    for (JsonElement q : a.getAsJsonArray("questions")) {
                        JsonObject ans = gameAnswer(u, Server.s(a, "id"), Server.s(q.getAsJsonObject(), "question_id"));
                        if (ans != null && Server.s(ans, "is_right").matches("Y|1|true")) right++;
                    }
                    sub = new JsonObject();
                    sub.addProperty("ac_id", Server.s(a, "id"));
                    sub.addProperty("grade", right * 100 / n);
                    long start = u.has("game_start_" + Server.s(a, "id")) ? u.get("game_start_" + Server.s(a, "id")).getAsLong() * 1000 : System.currentTimeMillis();
                    sub.addProperty("time_cost", System.currentTimeMillis() - start);
                    Server.arr(u, "game_submits").add(sub);
                }
                return Server.r(200, Server.pick(sub, "grade", "time_cost"));
            }
            case "active/getAcTeamMemberGrade": {
                JsonObject t = Server.find(teams, "team_id", Server.s(p, "team_id"));
                if (t == null) return Server.r(1, "unknown team");
                JsonArray members = new JsonArray();
                for (JsonElement m : Server.arr(t, "members")) {
                    JsonObject mu = Server.users.get(m.getAsString());
                    JsonObject sub = Server.find(Server.arr(mu, "game_submits"), "ac_id", Server.s(t, "ac_id"));
                    JsonObject o = Server.pick(mu, "nickname", "avatar");
                    o.addProperty("appuser_id", m.getAsString());
                    o.addProperty("role", Server.s(t, "leader").equals(m.getAsString()) ? "LEADER" : "MEMBER");
                    o.addProperty("grade", sub == null ? "0" : Server.s(sub, "grade"));
                    o.addProperty("time_cost", sub == null ? "0" : Server.s(sub, "time_cost"));
                    o.addProperty("user_no_grade", sub == null ? "Y" : "N");
                    members.add(o);
                }
                JsonObject rv = new JsonObject();
                rv.add("team_total_data", teamTotal(t));
                rv.add("team_member_data", members);
                return Server.r(200, rv);
            }
            case "active/AcRankList": {
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonElement e : teams) if (Server.s(e.getAsJsonObject(), "ac_id").equals(Server.s(p, "ac_id"))) ranked.add(e.getAsJsonObject());
                boolean byLikes = Server.s(p, "rank_type").endsWith("_LIKE");
                ranked.sort((x, y) -> byLikes ? Server.arr(y, "likes").size() - Server.arr(x, "likes").size()
                        : teamTotal(y).get("total_grade").getAsInt() != teamTotal(x).get("total_grade").getAsInt() ? teamTotal(y).get("total_grade").getAsInt() - teamTotal(x).get("total_grade").getAsInt()
                        : Long.compare(teamTotal(x).get("total_time_cost").getAsLong(), teamTotal(y).get("total_time_cost").getAsLong()));
                JsonArray list = new JsonArray();
                for (JsonObject t : ranked) list.add(rankRow(t));
                JsonObject mine = team(Server.s(p, "ac_id"), Server.s(p, "uid"));
                JsonObject my = mine == null ? new JsonObject() : rankRow(mine);
                my.addProperty("rank_num", mine == null ? -1 : ranked.indexOf(mine) + 1);
                JsonObject rv = new JsonObject();
                rv.add("my_data", my);
                rv.add("rank_data", list);
                return Server.r(200, rv);
            }
            case "active/userGetPrizeList": {
                JsonObject a = Server.find(activities, "id", Server.s(p, "ac_id"));
                JsonObject mine = a == null ? null : team(Server.s(a, "id"), Server.s(p, "uid"));
                if (u == null || a == null) return Server.r(1, "unknown user or activity");
                JsonArray rv = new JsonArray();
                if (mine != null && teamTotal(mine).get("total_grade").getAsInt() > 0) {
                    JsonObject mr = route("active/AcRankList", Server.pick(p, "ac_id", "uid"), u).getAsJsonObject("rv").getAsJsonObject("my_data");
                    for (JsonElement e : a.getAsJsonArray("prizes"))
                        if (Server.s(e.getAsJsonObject(), "rank").equals(Server.s(mr, "rank_num"))) rv.add(Server.pick(e.getAsJsonObject(), "prize_title", "prize_detail", "image"));
                }
                return Server.r(200, rv);
            }
            case "active/getUserAcAddress": {
                JsonObject ad = u == null ? null : Server.find(Server.arr(u, "ac_addresses"), "ac_id", Server.s(p, "ac_id"));
                return ad == null ? Server.r(404, "no address") : Server.r(200, ad);
            }
            case "active/operatUserAcAddress": {
                if (u == null) return Server.r(1, "unknown user");
                if (Server.s(p, "user_name").isEmpty() || Server.s(p, "user_phone").isEmpty()) return Server.r(1, "请填写收货人和电话");
                JsonArray all = Server.arr(u, "ac_addresses");
                JsonObject old = Server.find(all, "ac_id", Server.s(p, "ac_id"));
                JsonObject ad = Server.pick(p, "ac_id", "user_name", "user_phone", "level1", "level2", "level3", "detail");
                ad.addProperty("address_id", old != null ? Server.s(old, "address_id") : Server.s(u, "uid") + "-" + Server.s(p, "ac_id"));
                if (old != null) all.remove(old);
                all.add(ad);
                return Server.r(200, "保存成功");
            }
            case "active/get_team_list_data": {
                String search = p.has("where") ? Server.s(p.getAsJsonObject("where"), "search_str") : "";
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : teams) {
                    JsonObject t = e.getAsJsonObject();
                    if (Server.s(t, "ac_id").equals(Server.s(p, "ac_id")) && Server.s(t, "team_name").contains(search)) found.add(t);
                }
                int page = Integer.parseInt(Server.s(p, "page")), limit = Integer.parseInt(Server.s(p, "limit"));
                JsonArray data = new JsonArray();
                for (JsonObject t : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))) {
                    JsonObject o = Server.pick(t, "team_id", "team_name", "team_avatar", "school_name");
                    o.addProperty("like_count", Server.arr(t, "likes").size());
                    o.addProperty("last_member_count", String.valueOf(TEAM_SIZE - Server.arr(t, "members").size()));
                    o.addProperty("is_like_flag", Server.has(t, "likes", Server.s(p, "uid")) ? "Y" : "N");
                    o.addProperty("team_is_full", Server.arr(t, "members").size() >= TEAM_SIZE ? "Y" : "N");
                    JsonObject ap = Server.find(Server.arr(t, "applies"), "uid", Server.s(p, "uid"));
                    o.addProperty("is_apply_flag", ap == null ? "N" : "Y");
                    o.addProperty("apply_status", ap == null ? "" : Server.s(ap, "status"));
                    data.add(o);
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("page_count", (found.size() + limit - 1) / limit);
                rv.add("data", data);
                return Server.r(200, rv);
            }
        }
        return null;
    }

    /** The users with energy, most first, and the user's own place (-1 off the list); the current season is the first
     *  not yet ended (or the last), and the latest season ended before it names its winners (seeded by uid). */
    static JsonObject energyRank(JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject o : Server.users.values()) if (o.has("energy") && o.get("energy").getAsInt() > 0) ranked.add(o);
        ranked.sort((a, b) -> b.get("energy").getAsInt() - a.get("energy").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject o : ranked.subList(0, Math.min(20, ranked.size()))) list.add(ranker(o));
        String today = java.time.LocalDate.now().toString();
        JsonObject season = null, last = null;
        for (JsonElement e : seasons) {
            JsonObject o = e.getAsJsonObject();
            if (season == null && (Server.s(o, "end_time").compareTo(today) >= 0 || o == seasons.get(seasons.size() - 1))) season = o;
            else if (season == null) last = o;
        }
        JsonArray winners = new JsonArray();
        if (last != null) for (JsonElement w : Server.arr(last, "winners")) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", w.getAsString());
            o.addProperty("nickname", Server.s(Server.users.get(w.getAsString()), "nickname"));
            winners.add(o);
        }
        JsonObject rv = Server.pick(season, "rule", "end_time");
        rv.addProperty("alert_type", winners.size() > 0 ? "Y" : "N");
        rv.add("now_season_data", Server.pick(season, "id"));
        JsonObject me = ranker(u);
        me.addProperty("rank_num", String.valueOf(ranked.indexOf(u) < 20 && ranked.contains(u) ? ranked.indexOf(u) + 1 : -1));
        rv.add("user_data", me);
        rv.add("rank_data", list);
        rv.add("last_award_data", winners);
        rv.add("price_data", season.get("prizes"));
        return Server.r(0, rv);
    }

    static JsonObject ranker(JsonObject o) {
        JsonObject r = Server.pick(o, "avatar");
        r.addProperty("nickname", Server.s(o, "nickname"));
        r.addProperty("energy", o.has("energy") ? Server.s(o, "energy") : "0");
        return r;
    }

    static final int TEAM_SIZE = 5;

    static JsonObject gameAnswer(JsonObject u, String acId, String qid) {
        for (JsonElement e : Server.arr(u, "game_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (Server.s(a, "ac_id").equals(acId) && Server.s(a, "question_id").equals(qid)) return a;
        }
        return null;
    }

    /** A team's grade and time: the sums over its members' submitted tests. */
    static JsonObject teamTotal(JsonObject t) {
        int grade = 0;
        long time = 0;
        for (JsonElement m : Server.arr(t, "members")) {
            JsonObject sub = Server.find(Server.arr(Server.users.get(m.getAsString()), "game_submits"), "ac_id", Server.s(t, "ac_id"));
            if (sub != null) {
                grade += sub.get("grade").getAsInt();
                time += sub.get("time_cost").getAsLong();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_grade", grade);
        o.addProperty("total_time_cost", time);
        return o;
    }

    static JsonObject rankRow(JsonObject t) {
        JsonObject o = Server.pick(t, "team_id", "team_name", "team_avatar", "school_name");
        JsonObject total = teamTotal(t);
        o.addProperty("total_grade", Server.s(total, "total_grade"));
        o.addProperty("total_time_cost", Server.s(total, "total_time_cost"));
        o.addProperty("total_like_count", Server.arr(t, "likes").size());
        return o;
    }

    /** The team of an activity that uid is a member of, or null. */
    static JsonObject team(String acId, String uid) {
        for (JsonElement e : teams) {
            JsonObject t = e.getAsJsonObject();
            if (Server.s(t, "ac_id").equals(acId) && Server.has(t, "members", uid)) return t;
        }
        return null;
    }

    /** An activity as the app reads it: its times in seconds, the game open over the whole activity. */
    static JsonObject activity(JsonObject a) {
        JsonObject o = Server.pick(a, "id", "image", "rule", "exam_process_time");
        long start = T0 + a.get("start_offset").getAsLong(), end = start + a.get("length").getAsLong();
        o.addProperty("ac_start_time", String.valueOf(start));
        o.addProperty("ac_end_time", String.valueOf(end));
        o.addProperty("game_start_time", String.valueOf(start));
        o.addProperty("game_end_time", String.valueOf(end));
        return o;
    }

    static void load() {
        try {
            barriers = Server.load(Server.data, "games-barriers");
            seasons = Server.load(Server.data, "games-seasons");
            activities = Server.load(Server.data, "games-activities");
            schools = Server.load(Server.data, "games-schools");
            // more users with energy, for the rank
            for (JsonElement e : Server.load(Server.data, "games-users")) Server.users.putIfAbsent(Server.s(e.getAsJsonObject(), "uid"), e.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] wav = Server.silence();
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
