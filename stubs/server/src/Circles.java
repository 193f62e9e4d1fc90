// The stand-in's routes for the study circle, messages, collections and search.
// Posts live in Server.posts; comments (with replies: comment_id = the parent, "0" for none), likes
// and reports are kept here. Comment and like messages, and system messages, are computed from them.
import com.google.gson.*;
import java.text.SimpleDateFormat;
import java.util.*;

class Circles {
    static JsonArray comments, likes = new JsonArray(), reports = new JsonArray();
    static final Map<String, byte[]> files = new HashMap<>();
    static int next;
    static final int PAGE = 10;

    /** The answer for a path of this part, or null when the path is not one of its own. */
    static JsonObject route(String path, JsonObject p, JsonObject u) {
        if (comments == null) init();
        if (p.has("data") && p.get("data").isJsonPrimitive()) Server.merge(Server.s(p, "data"), p);
        String uid = Server.s(p, "uid");
        if (u == null) u = Server.users.get(uid);
        switch (path) {
            case "circle/circleDetail.php": return circleDetail(Server.s(p, "circle_id"), u, uid);
            case "circle/articleList.php": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : Server.posts) if (Server.s(e.getAsJsonObject(), "circle_id").equals(Server.s(p, "circle_id"))) list.add(e.getAsJsonObject());
                list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Server.s(o, "createtime"))).thenComparingInt(o -> Integer.parseInt(Server.s(o, "id"))).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject o : page(list, num(p, "start_count") * PAGE)) out.add(post(o, uid));
                return Server.r(0, out);
            }
            case "circle/articleDetail.php": {
                JsonObject a = Server.find(Server.posts, "id", Server.s(p, "article_id"));
                return a == null ? Server.r(2, "帖子不存在") : Server.r(0, post(a, uid));
            }
            case "circle/userAddArticle.php": return addPost(p, u);
            case "circle/commentList.php": {
                List<JsonObject> list = new ArrayList<>();
                String parent = p.has("comment_id") ? Server.s(p, "comment_id") : "0";
                for (JsonElement e : comments) {
                    JsonObject c = e.getAsJsonObject();
                    if (Server.s(c, "article_id").equals(Server.s(p, "article_id")) && Server.s(c, "comment_id").equals(parent)) list.add(c);
                }
                JsonArray out = new JsonArray();
                for (JsonObject c : page(list, num(p, "start_count") * PAGE)) out.add(comment(c, uid));
                return Server.r(0, out);
            }
            case "circle/userAddComment.php": return addComment(p, u);
            case "circle/userDelComment.php": {
                JsonObject c = Server.find(comments, "id", Server.s(p, "comment_id"));
                if (c == null || !Server.s(c, "uid").equals(uid)) return Server.r(1, "无权删除");
                removeComment(c);
                return Server.r(0, "删除成功");
            }
            case "circle/userAddLike.php": case "circle/userDelLike.php": {
                if (u == null) return Server.r(1, "unknown user");
                JsonObject l = like(uid, Server.s(p, "source_id"), Server.s(p, "like_category"));
                if (path.contains("Add") && l == null) {
                    l = Server.pick(p, "uid", "source_id", "like_category");
                    l.addProperty("id", String.valueOf(++next));
                    l.addProperty("createtime", now());
                    likes.add(l);
                } else if (path.contains("Del") && l != null) likes.remove(l);
                return Server.r(0, path.contains("Add") ? "点赞成功" : "取消点赞");
            }
            case "circle/userAddReport.php": {
                if (u == null) return Server.r(1, "unknown user");
                if (Server.find(comments, "id", Server.s(p, "comment_id")) == null) return Server.r(2, "评论不存在");
                JsonObject r = Server.pick(p, "uid", "comment_id");
                r.addProperty("id", String.valueOf(++next));
                r.addProperty("createtime", now());
                reports.add(r);
                return Server.r(0, "举报成功");
            }
            case "more/listPrivateInformation.php": return messages(uid, Math.max(1, num(p, "page")));
            case "more/listSysInformation.php": {
                JsonArray out = new JsonArray();
                for (int i = reports.size() - 1; i >= 0; i--) {
                    JsonObject r = reports.get(i).getAsJsonObject();
                    if (!Server.s(r, "uid").equals(uid)) continue;
                    JsonObject c = Server.find(comments, "id", Server.s(r, "comment_id"));
                    JsonObject m = new JsonObject();
                    m.addProperty("id", "R" + Server.s(r, "id"));
                    m.addProperty("content", "你对评论「" + (c == null ? "已删除" : Server.s(c, "content")) + "」的举报已收到，我们会尽快处理");
                    m.addProperty("createtime", time(Server.s(r, "createtime")));
                    out.add(m);
                }
                return Server.r(0, out);
            }
            case "more/inquireWord.php": return search(Server.s(p, "search_str").trim());
        }
        return null;
    }

    static void init() {
        try {
            comments = Server.load(Server.data, "circles-comments");
        } catch (Exception e) {
            comments = new JsonArray();
        }
        for (JsonElement e : comments) next = Math.max(next, num(e.getAsJsonObject(), "id"));
        for (JsonElement e : Server.posts) next = Math.max(next, num(e.getAsJsonObject(), "id"));
    }

    static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(Server.s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Seconds since the epoch as the app reads a time: "yyyy-MM-dd HH:mm:ss". */
    static String time(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    static <T> List<T> page(List<T> list, int from) {
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** Adds the author's nickname, avatar and badge: a registered user's, else those the record carries. */
    static void author(JsonObject out, JsonObject rec) {
        JsonObject w = Server.users.get(Server.s(rec, "uid"));
        if (w == null) w = rec;
        out.addProperty("nickname", w.has("nickname") ? Server.s(w, "nickname") : "学员");
        out.addProperty("avatar", w.has("avatar") ? Server.s(w, "avatar") : "images.example/avatar/" + Server.s(rec, "uid") + ".png");
        if (w.has("decoration_image")) out.add("decoration_image", w.get("decoration_image"));
        out.addProperty("is_vip", "N");
    }

    static JsonObject like(String uid, String source, String category) {
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            if (Server.s(l, "uid").equals(uid) && Server.s(l, "source_id").equals(source) && Server.s(l, "like_category").equals(category)) return l;
        }
        return null;
    }

    static int likeCount(String source, String category) {
        int n = 0;
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            if (Server.s(l, "source_id").equals(source) && Server.s(l, "like_category").equals(category)) n++;
        }
        return n;
    }

    static JsonObject post(JsonObject a, String uid) {
        String id = Server.s(a, "id");
        JsonObject o = Server.pick(a, "id", "title", "content", "img_source", "sound_source", "h5_url", "category");
        if (!o.has("category")) o.addProperty("category", "TXT");
        author(o, a);
        o.addProperty("like_count", String.valueOf(likeCount(id, "ARTICLE")));
        o.addProperty("is_like", like(uid, id, "ARTICLE") != null ? "Y" : "N");
        o.addProperty("comment_count", String.valueOf(Server.count(comments, "article_id", id)));
        o.addProperty("createtime", time(Server.s(a, "createtime")));
        return o;
    }

    static JsonObject comment(JsonObject c, String uid) {
        String id = Server.s(c, "id");
        JsonObject o = Server.pick(c, "id", "uid", "content", "source_url");
        author(o, c);
        o.addProperty("duration", c.has("duration") ? Server.s(c, "duration") : "0");
        o.addProperty("like_count", String.valueOf(likeCount(id, "COMMENT")));
        o.addProperty("is_like", like(uid, id, "COMMENT") != null ? "Y" : "N");
        o.addProperty("comment_count", String.valueOf(Server.count(comments, "comment_id", id)));
        o.addProperty("createtime", time(Server.s(c, "createtime")));
        return o;
    }

    static JsonObject circleDetail(String cid, JsonObject u, String uid) {
        JsonObject c = Server.find(Server.circles, "circle_id", cid);
        if (c == null) return Server.r(2, "unknown circle");
        JsonObject data = Server.pick(c, "circle_name", "introdution", "cover_img", "createtime");
        author(data, c);
        data.addProperty("user_count", String.valueOf(Server.count(Server.users.values(), "follows", cid)));
        data.addProperty("article_count", String.valueOf(Server.count(Server.posts, "circle_id", cid)));
        JsonArray top = new JsonArray();
        for (JsonElement e : Server.posts) {
            JsonObject a = e.getAsJsonObject();
            if (Server.s(a, "circle_id").equals(cid) && "Y".equals(Server.s(a, "top")) && top.size() < 3) top.add(post(a, uid));
        }
        JsonObject rv = new JsonObject();
        rv.addProperty("attention_type", Server.has(u, "follows", cid) ? "Y" : "N");
        rv.add("circle_data", data);
        rv.add("top_articles", top);
        return Server.r(0, rv);
    }

    /** Keeps an uploaded data: URI (base64) as a file of the stand-in and answers its path, or "" for none. */
    static String keep(String dataUri, String path) {
        int i = dataUri.indexOf(";base64,");
        byte[] b = i < 0 ? new byte[0] : Base64.getMimeDecoder().decode(dataUri.substring(i + 8));
        if (b.length == 0) return "";
        files.put(path, b);
        return path;
    }

    static JsonObject addPost(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        if (Server.find(Server.circles, "circle_id", Server.s(p, "circle_id")) == null) return Server.r(2, "unknown circle");
        if (Server.s(p, "title").trim().isEmpty()) return Server.r(3, "标题不能为空");
        JsonObject a = Server.pick(p, "uid", "circle_id", "title", "content");
        String id = String.valueOf(++next);
        a.addProperty("id", id);
        a.addProperty("img_source", keep(Server.s(p, "img_source"), "images.example/circle/post/" + id + ".jpg"));
        a.addProperty("sound_source", keep(Server.s(p, "sound_source"), "audio.example/circle/post/" + id + ".mp3"));
        a.addProperty("createtime", now());
        Server.posts.add(a);
        return Server.r(0, "发表成功");
    }

    static JsonObject addComment(JsonObject p, JsonObject u) {
        if (u == null) return Server.r(1, "unknown user");
        if (Server.find(Server.posts, "id", Server.s(p, "article_id")) == null) return Server.r(2, "帖子不存在");
        String parent = Server.s(p, "comment_id").isEmpty() ? "0" : Server.s(p, "comment_id");
        if (!parent.equals("0") && Server.find(comments, "id", parent) == null) return Server.r(2, "评论不存在");
        String id = String.valueOf(++next);
        boolean sound = "SOUND".equals(Server.s(p, "source_type"));
        String url = sound ? keep(Server.s(p, "source_data"), "audio.example/circle/comment/" + id + ".mp3") : "";
        if (Server.s(p, "content").trim().isEmpty() && url.isEmpty()) return Server.r(3, "输入内容为空不能上传");
        JsonObject c = Server.pick(p, "uid", "article_id", "content", "source_type", "duration");
        c.addProperty("id", id);
        c.addProperty("comment_id", parent);
        c.addProperty("source_url", url);
        c.addProperty("createtime", now());
        comments.add(c);
        return Server.r(0, "评论成功");
    }

    static void removeComment(JsonObject c) {
        String id = Server.s(c, "id");
        comments.remove(c);
        for (Iterator<JsonElement> i = likes.iterator(); i.hasNext(); ) {
            JsonObject l = i.next().getAsJsonObject();
            if (Server.s(l, "source_id").equals(id) && Server.s(l, "like_category").equals("COMMENT")) i.remove();
        }
        JsonObject reply;
        while ((reply = Server.find(comments, "comment_id", id)) != null) removeComment(reply);
    }

    /** What others did to the user's posts and comments: their comments and replies, and their likes. */
    static JsonObject messages(String uid, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            JsonObject on = Server.s(c, "comment_id").equals("0") ? Server.find(Server.posts, "id", Server.s(c, "article_id")) : Server.find(comments, "id", Server.s(c, "comment_id"));
            if (on != null && Server.s(on, "uid").equals(uid) && !Server.s(c, "uid").equals(uid)) list.add(message("C", c, "COMMENT", on));
        }
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            JsonObject on = Server.find(Server.s(l, "like_category").equals("ARTICLE") ? Server.posts : comments, "id", Server.s(l, "source_id"));
            if (on != null && Server.s(on, "uid").equals(uid) && !Server.s(l, "uid").equals(uid)) list.add(message("L", l, "LIKE", on));
        }
        list.sort(Comparator.comparing((JsonObject m) -> Server.s(m, "createtime")).reversed());
        JsonArray data = new JsonArray(), ids = new JsonArray();
        for (JsonObject m : page(list, (page - 1) * PAGE)) {
            data.add(m);
            ids.add(Server.s(m, "id"));
        }
        JsonObject rv = new JsonObject();
        rv.add("message_data", data);
        rv.add("ids", ids);
        return Server.r(0, rv);
    }

    static JsonObject message(String kind, JsonObject from, String category, JsonObject on) {
        JsonObject m = new JsonObject();
        m.addProperty("id", kind + Server.s(from, "id"));
        JsonObject post = on.has("circle_id") ? on : Server.find(Server.posts, "id", Server.s(on, "article_id"));
        m.addProperty("article_id", Server.s(post, "id"));
        m.addProperty("circle_id", Server.s(post, "circle_id"));
        author(m, from);
        m.addProperty("send_category", category);
        m.addProperty("send_source_type", "SOUND".equals(Server.s(from, "source_type")) ? "SOUND" : "TXT");
        m.addProperty("send_source_id", Server.s(from, "id"));
        m.addProperty("send_content", Server.s(from, "content"));
        m.addProperty("send_source_url", Server.s(from, "source_url"));
        m.addProperty("send_duration", Server.s(from, "duration"));
        m.addProperty("remind_source_type", "SOUND".equals(Server.s(on, "source_type")) ? "SOUND" : "TXT");
        m.addProperty("remind_content", on.has("title") ? Server.s(on, "title") : Server.s(on, "content"));
        m.addProperty("createtime", time(Server.s(from, "createtime")));
        return m;
    }

    /** Words whose writing or kana holds the text, or whose meaning (Chinese) does. */
    static JsonObject search(String q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : q.isEmpty() ? new JsonArray() : Server.words) {
            JsonObject w = e.getAsJsonObject();
            if (!(Server.s(w, "word").contains(q) || Server.s(w, "kana").contains(q) || Server.s(w, "meaning").contains(q))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("text", Server.s(w, "word"));
            o.addProperty("type", Server.s(w, "kana"));
            o.addProperty("image", "http://images.example/word/" + Server.s(w, "id") + ".png");
            o.addProperty("wordTranslation", Server.s(w, "meaning"));
            o.addProperty("exampleText", Server.s(w, "example"));
            o.addProperty("exampleTranslate", Server.s(w, "example_meaning"));
            o.addProperty("wordsound", Server.s(w, "sound"));
            o.addProperty("exampleSound", Server.s(w, "example_sound"));
            out.add(o);
        }
        return Server.r(0, out);
    }
}
