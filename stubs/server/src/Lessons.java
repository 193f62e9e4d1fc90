// The stand-in's routes for the course player, class recordings and courseware, classes and early reading.
import com.google.gson.*;

class Lessons {
    static JsonArray chapters, classes, reads;
    /** Early-reading comments and replies, and the teachers' reminders. */
    static final JsonArray comments = new JsonArray(), reminders = new JsonArray();
    static int nextComment = 1;
    /** Views of each section, by section id. */
    static final JsonObject views = new JsonObject();

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (chapters == null) {
            try {
                chapters = Server.load(Server.data, "lessons-chapters");
                classes = Server.load(Server.data, "lessons-classes");
                reads = Server.load(Server.data, "lessons-reads");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        switch (path) {
            case "njc_class/myLessonList": return myLessons(u);
            case "njc_class/getClassDetailById": {
                JsonObject c = Server.find(classes, "class_id", Server.s(p, "class_id"));
                if (c == null || !member(u, c)) return Server.r(1, "not in this class");
                JsonObject d = Server.pick(c, "class_id", "class_name", "group_number", "introduction", "comment", "class_guid");
                JsonObject t = c.getAsJsonArray("teachers").get(0).getAsJsonObject();
                d.add("teacher_name", t.get("teacher_name"));
                d.add("teacher_avatar", t.get("teacher_avatar"));
                d.add("teacher_uid", t.get("teacher_uid"));
                d.addProperty("room_id", "room" + Server.s(c, "class_id"));
                d.addProperty("student_code", Server.s(u, "uid") + "-" + Server.s(c, "class_id"));
                JsonObject rv = new JsonObject();
                rv.add("class_data", d);
                rv.add("teacher_data", c.get("teachers"));
                rv.add("course_data", c.get("courses"));
                return Server.r(0, rv);
            }
            case "njc_class/njc_getClassEarlyReadDetail": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                JsonObject c = r == null ? null : Server.find(classes, "class_id", Server.s(r, "class_id"));
                if (c == null || !member(u, c)) return Server.r(1, "not in this class");
                JsonObject rv = new JsonObject();
                rv.add("read_data", Server.pick(r, "read_id", "createtime", "creater_uid", "title", "img_source", "sound_source", "content"));
                rv.add("teacher_data", c.get("teachers"));
                return Server.r(0, rv);
            }
            case "jc_class/addEarlyReadComment": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                if (u == null || r == null) return Server.r(1, "unknown read");
                JsonObject c = Server.pick(p, "read_id", "uid", "parent_id", "belong_uid", "is_top", "source_type", "content", "source_url", "duration", "at_type");
                if (!c.has("duration")) c.add("duration", p.has("play_time") ? p.get("play_time") : new JsonPrimitive("0"));
                c.addProperty("comment_id", String.valueOf(nextComment++));
                c.addProperty("createtime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                c.add("likes", new JsonArray());
                comments.add(c);
                JsonObject rv = new JsonObject();
                rv.addProperty("comment_id", Integer.parseInt(Server.s(c, "comment_id")));
                rv.addProperty("user_nickname", Server.s(u, "nickname"));
                rv.addProperty("user_avatar", "");
                return Server.r(0, rv);
            }
            case "jc_class/userEarlyReadLikeOperation": {
                if ("READ".equals(Server.s(p, "like_category"))) {
                    if (u == null || Server.find(reads, "read_id", Server.s(p, "source_id")) == null) return Server.r(1, "unknown read");
                    JsonArray mine = Server.arr(u, "read_likes");
                    if (mine.contains(new JsonPrimitive(Server.s(p, "source_id")))) return Server.r(2, "already liked");
                    mine.add(Server.s(p, "source_id"));
                    return Server.r(0, String.valueOf(readLikes(Server.s(p, "source_id"))));
                }
                JsonObject c = Server.find(comments, "comment_id", Server.s(p, "source_id"));
                if (u == null || c == null) return Server.r(1, "unknown comment");
                JsonArray likes = c.getAsJsonArray("likes");
                JsonPrimitive me = new JsonPrimitive(Server.s(u, "uid"));
                if (!"LIKE".equals(Server.s(p, "operation"))) likes.remove(me);
                else if (likes.contains(me)) return Server.r(2, "already liked");
                else likes.add(me);
                return Server.r(200, String.valueOf(likes.size()));
            }
            case "njc_class/njc_getClasscEarlyReadCommentData": return Server.r(0, readComments(p, u));
            // the class version of early reading: the read with its counts, and its comments a page at a time
            case "jc_class/getClasscEarlyReadDetail": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                JsonObject c = r == null ? null : Server.find(classes, "class_id", Server.s(r, "class_id"));
                if (c == null || !member(u, c)) return Server.r(1, "not in this class");
                JsonObject rv = Server.pick(r, "read_id", "createtime", "creater_uid", "title", "img_source", "sound_source", "content");
                rv.addProperty("creater_name", Server.s(Server.users.get(Server.s(r, "creater_uid")), "nickname"));
                rv.addProperty("creater_avatar", "");
                rv.addProperty("like_count", String.valueOf(readLikes(Server.s(r, "read_id"))));
                rv.addProperty("comment_count", String.valueOf(readComments(p, u).size()));
                rv.addProperty("is_like", Server.arr(u, "read_likes").contains(new JsonPrimitive(Server.s(r, "read_id"))) ? "Y" : "N");
                return Server.r(0, rv);
            }
            case "jc_class/getClasscEarlyReadMoreCommentData": {
                JsonArray rv = new JsonArray();
                for (JsonElement x : comments)
                    if (Server.s(x.getAsJsonObject(), "parent_id").equals(Server.s(p, "parent_id"))) rv.add(comment(x.getAsJsonObject(), u));
                return Server.r(0, rv);
            }
            case "jc_class/userDelEarlyReadComment": {
                JsonObject c = Server.find(comments, "comment_id", Server.s(p, "comment_id"));
                JsonObject r = c == null ? null : Server.find(reads, "read_id", Server.s(c, "read_id"));
                if (u == null || r == null || !(Server.s(c, "uid").equals(Server.s(u, "uid")) || teacher(u, Server.find(classes, "class_id", Server.s(r, "class_id")))))
                    return Server.r(1, "not yours");
                comments.remove(c);
                for (int i = comments.size() - 1; i >= 0; i--)
                    if (Server.s(comments.get(i).getAsJsonObject(), "parent_id").equals(Server.s(c, "comment_id"))) comments.remove(i);
                return Server.r(0, "");
            }
            case "jc_class/addEarlyReadCommentLookRecord": {
                if (u == null || Server.find(comments, "comment_id", Server.s(p, "comment_id")) == null) return Server.r(1, "unknown comment");
                Server.arr(u, "looked_comments").add(Server.s(p, "comment_id"));
                return Server.r(0, "");
            }
            case "jc_class/getClassMemberData": {
                JsonObject c = Server.find(classes, "class_id", Server.s(p, "class_id"));
                if (c == null || !member(u, c)) return Server.r(1, "not in this class");
                JsonArray rv = new JsonArray();
                for (JsonObject m : Server.users.values()) {
                    if (!Server.has(m, "bought", Server.s(c, "class_id"))) continue;
                    JsonObject o = new JsonObject();
                    o.add("uid", m.get("uid"));
                    o.add("appuser_id", m.get("uid"));
                    o.add("user_nickname", m.get("nickname"));
                    o.addProperty("user_avatar", "");
                    rv.add(o);
                }
                return Server.r(0, rv);
            }
            case "jc_class/getClasscEarlyReadCommentData": {
                JsonArray all = readComments(p, u), rv = new JsonArray();
                int limit = Integer.parseInt(Server.s(p, "limit")), from = (Integer.parseInt(Server.s(p, "page")) - 1) * limit;
                for (int i = from; i < all.size() && i < from + limit; i++) rv.add(all.get(i));
                return Server.r(0, rv);
            }
            case "njc_class/njc_classMemberAndCommentData": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                if (r == null) return Server.r(1, "unknown read");
                JsonObject rv = new JsonObject();
                rv.add("comment_data", readComments(p, u));
                JsonArray members = new JsonArray();
                for (JsonObject m : Server.users.values()) {
                    if (!Server.has(m, "bought", Server.s(r, "class_id"))) continue;
                    JsonObject o = new JsonObject();
                    o.add("uid", m.get("uid"));
                    o.add("user_nickname", m.get("nickname"));
                    o.addProperty("user_avatar", "");
                    o.addProperty("check_type", pushed(r, m) ? 1 : 0);
                    members.add(o);
                }
                rv.add("member_data", members);
                return Server.r(0, rv);
            }
            // what others did to the user's comments: replies and likes
            case "njc_class/userCommentsList": case "njc_class/userLikeList": {
                if (u == null) return Server.r(1, "unknown user");
                String me = Server.s(u, "uid");
                JsonArray rv = new JsonArray();
                for (JsonElement e : comments) {
                    JsonObject c = e.getAsJsonObject();
                    if (path.endsWith("userCommentsList")) {
                        JsonObject mine = Server.find(comments, "comment_id", Server.s(c, "parent_id"));
                        if (mine != null && Server.s(mine, "uid").equals(me) && !Server.s(c, "uid").equals(me)) {
                            JsonObject o = notice(c, Server.s(c, "uid"), u);
                            o.add("comment_id", c.get("comment_id"));
                            o.add("read_id", c.get("read_id"));
                            o.add("uid", c.get("uid"));
                            rv.add(o);
                        }
                    } else if (Server.s(c, "uid").equals(me))
                        for (JsonElement l : c.getAsJsonArray("likes")) if (!l.getAsString().equals(me)) rv.add(notice(c, l.getAsString(), u));
                }
                return Server.r(0, rv);
            }
            case "njc_class/njc_earlyReadStatistics": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                if (r == null) return Server.r(1, "unknown read");
                int all = 0, pushed = 0, checked = 0;
                for (JsonObject m : Server.users.values()) {
                    if (!Server.has(m, "bought", Server.s(r, "class_id"))) continue;
                    all++;
                    if (pushed(r, m)) pushed++;
                    if (checked(r, m)) checked++;
                }
                JsonObject rv = new JsonObject();
                rv.addProperty("class_member_count", all);
                rv.addProperty("pushed_member_count", pushed);
                rv.addProperty("checked_member_count", checked);
                rv.addProperty("no_pushed_member_count", all - pushed);
                rv.addProperty("no_checked_member_count", pushed - checked);
                return Server.r(0, rv);
            }
            case "njc_class/njc_earlyReadRemind": {
                JsonObject r = Server.find(reads, "read_id", Server.s(p, "read_id"));
                JsonObject c = r == null ? null : Server.find(classes, "class_id", Server.s(r, "class_id"));
                if (c == null || !teacher(u, c)) return Server.r(1, "not the class's teacher");
                JsonObject m = Server.pick(p, "uid", "read_id", "class_id", "remind_type");
                m.addProperty("time", System.currentTimeMillis() / 1000);
                reminders.add(m);
                return Server.r(0, "ok");
            }
            case "lesson/chapterListByLessonId.php": return chapterList(Server.s(p, "lesson_id"), u);
            case "lesson/checkUserLearnPermission.php":
                return Server.has(u, "bought", Server.s(p, "lesson_id")) ? Server.r(200, "ok") : Server.r(1, "not bought");
            // is_unlock=N when a section starts playing, Y when it has been watched to the end
            case "lesson/saveSectionRecord.php": {
                String s = Server.s(p, "section_id");
                if (u == null || section(s) == null) return Server.r(1, "unknown section");
                if ("Y".equals(Server.s(p, "is_unlock"))) {
                    if (!Server.has(u, "completed_sections", s)) Server.arr(u, "completed_sections").add(s);
                } else views.addProperty(s, views.has(s) ? views.get(s).getAsInt() + 1 : 1);
                return Server.r(200, "ok");
            }
        }
        return null;
    }

    static int readLikes(String readId) {
        int n = 0;
        for (JsonObject m : Server.users.values()) if (Server.has(m, "read_likes", readId)) n++;
        return n;
    }

    /** A class's teachers and the users who bought its lesson. */
    static boolean member(JsonObject u, JsonObject c) {
        return u != null && (Server.has(u, "bought", Server.s(c, "class_id")) || teacher(u, c));
    }

    static boolean teacher(JsonObject u, JsonObject c) {
        return u != null && Server.find(c.getAsJsonArray("teachers"), "teacher_uid", Server.s(u, "uid")) != null;
    }

    /** The user's bought lessons: recorded ones play, the others are classes. */
    static JsonObject myLessons(JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        JsonArray rv = new JsonArray();
        for (JsonElement e : Server.lessons) {
            JsonObject l = e.getAsJsonObject();
            String lid = Server.s(l, "lid");
            JsonObject c = Server.find(classes, "class_id", lid);
            if (!Server.has(u, "bought", lid) && (c == null || !teacher(u, c))) continue;
            JsonObject o = Server.pick(l, "lid", "tag_data");
            boolean video = Server.s(l, "tag_data").contains("录播");
            o.addProperty("lesson_title", Server.s(l, "title"));
            o.addProperty("category", video ? "VIDEO" : "LIVE");
            o.addProperty("status", video ? "VIDEO" : Courses.status(l));
            o.addProperty("class_id", lid);
            o.addProperty("start_day", c == null ? "" : Server.s(c, "start_day"));
            o.add("teacher_data", c == null ? new JsonArray() : c.get("teachers"));
            rv.add(o);
        }
        return Server.r(0, rv);
    }

    /** A read's top-level comments, of look_uid when one is given, each with its replies. */
    static JsonArray readComments(JsonObject p, JsonObject viewer) {
        JsonArray rv = new JsonArray();
        String look = Server.s(p, "look_uid");
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (!Server.s(c, "read_id").equals(Server.s(p, "read_id")) || !"0".equals(Server.s(c, "parent_id"))) continue;
            if (!look.isEmpty() && !Server.s(c, "uid").equals(look)) continue;
            JsonObject o = comment(c, viewer);
            JsonArray children = new JsonArray();
            for (JsonElement x : comments)
                if (Server.s(x.getAsJsonObject(), "parent_id").equals(Server.s(c, "comment_id"))) children.add(comment(x.getAsJsonObject(), viewer));
            o.addProperty("comment_count", String.valueOf(children.size()));
            o.add("child_commet_data", children);
            rv.add(o);
        }
        return rv;
    }

    static JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject o = Server.pick(c, "comment_id", "uid", "at_type", "is_top", "content", "source_url", "source_type", "duration", "createtime");
        JsonObject w = Server.users.get(Server.s(c, "uid"));
        o.add("guid", c.get("comment_id"));
        o.add("appuser_id", c.get("uid"));
        o.addProperty("user_nickname", Server.s(w, "nickname"));
        o.addProperty("user_avatar", "");
        o.addProperty("level", "1");
        o.addProperty("like_count", String.valueOf(c.getAsJsonArray("likes").size()));
        o.addProperty("is_like", viewer != null && c.getAsJsonArray("likes").contains(new JsonPrimitive(Server.s(viewer, "uid"))) ? "Y" : "N");
        o.addProperty("is_look", "Y");
        o.addProperty("comment_count", "0");
        return o;
    }

    /** A member has handed in a read when they commented on it. */
    static boolean pushed(JsonObject r, JsonObject m) {
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (Server.s(c, "read_id").equals(Server.s(r, "read_id")) && Server.s(c, "uid").equals(Server.s(m, "uid"))) return true;
        }
        return false;
    }

    /** ... and it was checked when a teacher answered one of those comments. */
    static boolean checked(JsonObject r, JsonObject m) {
        JsonObject cl = Server.find(classes, "class_id", Server.s(r, "class_id"));
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject(), parent = Server.find(comments, "comment_id", Server.s(c, "parent_id"));
            if (parent != null && Server.s(parent, "uid").equals(Server.s(m, "uid")) && Server.s(c, "read_id").equals(Server.s(r, "read_id"))
                    && teacher(Server.users.get(Server.s(c, "uid")), cl)) return true;
        }
        return false;
    }

    /** A reply or like by [who] on comment c, in the shape of the user's notices. */
    static JsonObject notice(JsonObject c, String who, JsonObject u) {
        JsonObject o = new JsonObject(), other = new JsonObject(), mine = new JsonObject(), course = new JsonObject();
        other.addProperty("nickname", Server.s(Server.users.get(who), "nickname"));
        other.addProperty("avatar", "");
        mine.addProperty("nickname", Server.s(u, "nickname"));
        JsonObject r = Server.find(reads, "read_id", Server.s(c, "read_id"));
        JsonObject cl = r == null ? null : Server.find(classes, "class_id", Server.s(r, "class_id"));
        course.addProperty("class_name", Server.s(cl, "class_name"));
        course.addProperty("class_image", Server.s(r, "img_source"));
        o.add("other_user_data", other);
        o.add("user_data", mine);
        o.add("comment_data", Server.pick(c, "source_type", "duration", "source_url", "content"));
        o.add("class_course_data", course);
        return o;
    }

    static JsonObject section(String id) {
        for (JsonElement c : chapters)
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections"))
                if (Server.s(s.getAsJsonObject(), "section_id").equals(id)) return s.getAsJsonObject();
        return null;
    }

    /** A chapter's test is passed when one of the user's recorded tests of it passed. */
    static boolean passed(JsonObject u, String chapter) {
        if (u != null)
            for (JsonElement e : Server.arr(u, "chapter_tests"))
                if (Server.s(e.getAsJsonObject(), "chapter_id").equals(chapter) && "Y".equals(Server.s(e.getAsJsonObject(), "is_pass"))) return true;
        return false;
    }

    /** A lesson's chapters; a section is open when seeded so or when the one before it was watched to the end. */
    static JsonObject chapterList(String lid, JsonObject u) {
        JsonArray rv = new JsonArray();
        String previous = null;
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject();
            if (!Server.s(c, "lesson_id").equals(lid)) continue;
            JsonObject o = Server.pick(c, "chapter_id", "title", "limit_open_time", "open_time", "courseware_url");
            o.addProperty("test_is_pass", passed(u, Server.s(c, "chapter_id")) ? "Y" : "N");
            JsonArray ss = new JsonArray();
            for (JsonElement x : c.getAsJsonArray("sections")) {
                JsonObject s = x.getAsJsonObject().deepCopy();
                String id = Server.s(s, "section_id");
                if (previous != null && Server.has(u, "completed_sections", previous)) s.addProperty("is_unlock", "Y");
                s.addProperty("is_complete", Server.has(u, "completed_sections", id) ? "Y" : "N");
                s.addProperty("view_count", String.valueOf(views.has(id) ? views.get(id).getAsInt() : 0));
                ss.add(s);
                previous = id;
            }
            o.add("sections", ss);
            rv.add(o);
        }
        return Server.r(rv.size() > 0 ? 0 : 1, rv);
    }
}
