// The stand-in's routes for the course player, class recordings and courseware, classes and early reading.
import com.google.gson.*;

class Lessons {
    static JsonArray chapters;
    /** Views of each section, by section id. */
    static final JsonObject views = new JsonObject();

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (chapters == null) {
            try {
                chapters = Server.load(Server.data, "lessons-chapters");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        switch (path) {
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

    static JsonObject section(String id) {
        for (JsonElement c : chapters)
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections"))
                if (Server.s(s.getAsJsonObject(), "section_id").equals(id)) return s.getAsJsonObject();
        return null;
    }

    /** A lesson's chapters; a section is open when seeded so or when the one before it was watched to the end. */
    static JsonObject chapterList(String lid, JsonObject u) {
        JsonArray rv = new JsonArray();
        String previous = null;
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject();
            if (!Server.s(c, "lesson_id").equals(lid)) continue;
            JsonObject o = Server.pick(c, "chapter_id", "title", "limit_open_time", "open_time", "courseware_url");
            o.addProperty("test_is_pass", Server.has(u, "passed_chapters", Server.s(c, "chapter_id")) ? "Y" : "N");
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
