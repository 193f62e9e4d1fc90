// Backend stand-in for the app: routes by path, in-memory state seeded from data/*.json.
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class Server {
    static final Random R = new SecureRandom();
    static JsonArray books, words, lessons, ads, circles, posts, news, tags = new JsonArray();
    static final Map<String, JsonObject> users = new LinkedHashMap<>();
    static final Map<String, Integer> codes = new HashMap<>();
    /** Files uploaded with PUT (the UpYun stand-in's storage), by path. */
    static final Map<String, byte[]> files = new HashMap<>();

    /** Half a second of silence (8 kHz, 8-bit mono WAV), served for each listening question's audio. */
    static byte[] silence() {
        byte[] wav = new byte[44 + 4000];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(wav.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(4000);
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }
    /** A file of each kind the seed names: an MP4 with no frames, a PDF of one blank page (audio is silence()). */
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'm', 'd', 'a', 't'},
            PDF = ("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n2 0 obj <</Type/Pages/Kids[3 0 R]/Count 1>> endobj\n"
                    + "3 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    /** The app's own web pages (the agreements and the about screen's pages), each a title, by path. */
    static final Map<String, String> pages = Map.of("service/jcryyszc", "隐私政策", "service/jcryyhxy", "用户协议",
            "service/jcrysdksm", "第三方SDK说明", "service/jcryyszcjb", "隐私政策简明版");
    static int nextUid = 1001;
    /** The folder of the seed data files. */
    static Path data;
    static byte[] png;

    public static void main(String[] a) throws Exception {
        Path d = data = Paths.get(a.length > 1 ? a[1] : "stubs/server/data");
        books = load(d, "books"); words = load(d, "words"); lessons = load(d, "lessons");
        ads = load(d, "ads"); circles = load(d, "circles"); posts = load(d, "posts");
        for (JsonElement e : load(d, "users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "uid"), u);
            nextUid = Math.max(nextUid, Integer.parseInt(s(u, "uid")) + 1);
        }
        // every file the seed data and the app's phrase lists (its assets) name, served as a small file of its kind
        for (Path dir : new Path[]{d, d.resolve("../../../src/main/assets")})
            if (Files.isDirectory(dir))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.{json,js}")) {
                    for (Path f : ds) seedFiles(JsonParser.parseString(Files.readString(f)));
                }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, 1);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0xC8D2E6);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        png = bo.toByteArray();

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(a[0]))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("server.host", "127.0.0.1"), Integer.getInteger("http.port", 80)), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("server.host", "127.0.0.1"), Integer.getInteger("https.port", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newCachedThreadPool();
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(pool);
            s.start();
        }
        log("Server listening on " + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + " and :" + https.getAddress().getPort());
    }

    static void seedFiles(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) seedFiles(x.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) seedFiles(x);
        else if (e.isJsonPrimitive()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:https?://)?[\\w.-]+(/\\S*\\.(mp4|pdf|mp3|wav))").matcher(e.getAsString());
            // Each media URL found in the seed data or assets gets fixed content in this stub,
            // chosen by extension alone: a frameless MP4, a one-page blank PDF, or half a second
            // of silence for both mp3 and wav, so an .mp3 path is served WAV bytes. The app's
            // server instead serves the file stored under that path.
            if (m.matches()) files.put(m.group(1), m.group(2).equals("mp4") ? MP4 : m.group(2).equals("pdf") ? PDF : silence());
        }
    }

    static JsonArray load(Path d, String name) throws IOException {
        Path f = d.resolve(name + ".json");
        return Files.exists(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonArray() : new JsonArray();
    }

    static synchronized void log(String s) {
        System.out.println(s);
        System.out.flush();
    }

    static void handle(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = x.getRequestURI().getPath();
            JsonObject p = new JsonObject();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] raw = x.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("json")) merge(body, p); else if (!ct.contains("multipart") && !ct.contains("octet")) form(body, p);
            if (p.has("param") && merge(s(p, "param"), p)) p.remove("param");
            log(x.getRequestMethod() + " " + path + " " + p);
            String md5 = x.getRequestHeaders().getFirst("Content-MD5");
            if (x.getRequestMethod().equals("PUT") && md5 != null && !md5.equalsIgnoreCase(String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(raw))))) {
                status = 400;
                out = r(400, "Content-MD5 mismatch").toString().getBytes(StandardCharsets.UTF_8);
            } else if (x.getRequestMethod().equals("PUT")) {
                // the upload's path within the bucket (the first segment), where the app then fetches it
                String kept = path.replaceFirst("^/[^/]*", "");
                synchronized (Server.class) { files.put(kept, raw); }
                out = r(0, kept).toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                out = files.get(path);
                type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
            } else if (pages.containsKey(path.substring(1))) {
                String t = pages.get(path.substring(1));
                // Each agreement page here carries only its title and one sentence, unlike the
                // app's server, whose pages hold the agreement text itself.
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                        + "</h1><p>本页是示例日语的" + t + "。</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)(!.*)?")) {
                out = png;
                type = "image/png";
            } else {
                JsonObject res;
                synchronized (Server.class) { res = route(path.replaceFirst("^/+", ""), p); }
                if (res == null) {
                    log("UNKNOWN PATH " + path);
                    status = 404;
                    res = r(404, "unknown path");
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = r(500, "server error").toString().getBytes(StandardCharsets.UTF_8);
        }
        String ck = String.valueOf(x.getRequestHeaders().getFirst("Cookie"));
        String sid = ck.contains("PHPSESSID=") ? ck.replaceAll(".*PHPSESSID=([^;]*).*", "$1") : Long.toHexString(R.nextLong() >>> 1);
        x.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static void form(String q, JsonObject p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty()) p.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static boolean merge(String json, JsonObject p) {
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean has(JsonObject u, String k, String v) {
        return u != null && arr(u, k).contains(new JsonPrimitive(v));
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    static int count(Iterable<? extends JsonElement> a, String k, String v) {
        int n = 0;
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(k) instanceof JsonArray ? has(o, k, v) : s(o, k).equals(v)) n++;
        }
        return n;
    }

    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject book(String id) {
        for (JsonElement c : books) {
            JsonObject b = find(c.getAsJsonObject().getAsJsonArray("rows"), "id", id);
            if (b != null) return b;
        }
        return null;
    }

    static JsonObject r(int rc, Object rv) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", rc);
        o.add("rv", rv instanceof JsonElement ? (JsonElement) rv : new JsonPrimitive(String.valueOf(rv)));
        return o;
    }

    static JsonObject route(String path, JsonObject p) {
        String uid = s(p, "uid");
        JsonObject u = users.get(uid);
        switch (path) {
            case "njc_user/verfity": return verify(p);
            case "njc_user/register": return register(p);
            case "nw_user/nw_userDataCleanUp":
                if (users.remove(uid) == null) return r(404, "unknown user");
                for (Iterator<JsonElement> i = posts.iterator(); i.hasNext(); ) if (s(i.next().getAsJsonObject(), "uid").equals(uid)) i.remove();
                return r(200, "ok");
            case "Apicommon/recordUserTag": {
                JsonObject t = pick(p, "uid", "mobile", "tag", "a_category", "a_content");
                t.addProperty("id", tags.size() + 1);
                t.addProperty("time", System.currentTimeMillis() / 1000);
                tags.add(t);
                return r(0, pick(t, "id"));
            }
            case "ad/newGetAdList": return ad(p, u);
            case "user/getUserInfo.php": return userInfo(u);
            case "newlearn/addBookPlanList.php": case "learn/addBookPlanList": return bookList(p, u);
            case "newlearn/addBookPlan.php": case "learn/addBookPlan": return addPlan(p, u);
            case "lesson/new_lesson_list": return lessonList();
            case "circle/circleList.php": return circleList(u);
            case "circle/AddAttentionCircle.php": return follow(p, u, true);
            case "circle/DelAttentionCircle.php": return follow(p, u, false);
            case "news/getNewsList.php": return news(p);
            case "user/share.php": {
                if (u == null) return r(1, "unknown user");
                JsonObject sh = pick(p, "category", "source");
                sh.addProperty("time", System.currentTimeMillis() / 1000);
                arr(u, "shares").add(sh);
                JsonObject rv = new JsonObject();
                rv.addProperty("share_count", arr(u, "shares").size());
                return r(0, rv);
            }
        }
        JsonObject res = Courses.route(path, p, u);
        if (res == null) res = Circles.route(path, p, u);
        if (res == null) res = Words.route(path, p, u);
        if (res == null) res = WordBook.route(path, p, u);
        if (res == null) res = Exams.route(path, p, u);
        if (res == null) res = Games.route(path, p, u);
        if (res == null) res = Lessons.route(path, p, u);
        if (res == null) res = Videos.route(path, p, u);
        if (res == null) res = Personal.route(path, p, u);
        return res != null ? res : Home.route(path, p, u);
    }

    /** News of a type, newest first: dir=pull from the newest, dir=push the ones older than timer. */
    static JsonObject news(JsonObject p) {
        if (news == null) try { news = load(data, "news"); } catch (IOException e) { throw new UncheckedIOException(e); }
        List<JsonObject> all = new ArrayList<>();
        long t = Long.parseLong(p.has("timer") ? s(p, "timer") : "0");
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            if (s(n, "type").equals(s(p, "type")) && ("pull".equals(s(p, "dir")) || n.get("timer").getAsLong() < t)) all.add(n);
        }
        all.sort((a, b) -> Long.compare(b.get("timer").getAsLong(), a.get("timer").getAsLong()));
        JsonArray out = new JsonArray();
        int num = p.has("num") ? Integer.parseInt(s(p, "num")) : 10;
        for (JsonObject n : all.subList(0, Math.min(num, all.size()))) out.add(pick(n, "timer", "icon", "title", "summary", "vid"));
        return r(0, out);
    }

    static String mobile(JsonObject p) {
        String m = s(p, "mobile");
        return m.matches("\\d{5,15}") ? m : null;
    }

    static JsonObject user(String mobile, String area) {
        for (JsonObject u : users.values()) if (s(u, "mobile").equals(mobile) && s(u, "area_code").equals(area)) return u;
        return null;
    }

    static JsonObject verify(JsonObject p) {
        String m = mobile(p), ac = p.has("area_code") ? s(p, "area_code") : "86";
        if (m == null) return r(1, "invalid mobile");
        int lo = (int) Math.pow(10, 3 + R.nextInt(3)), code = lo + R.nextInt(9 * lo);
        codes.put(ac + " " + m, code);
        log("SMS code for " + ac + " " + m + ": " + code);
        JsonObject rv = new JsonObject();
        rv.addProperty("code", code);
        rv.addProperty("is_new", user(m, ac) == null ? 1 : 0);
        return r(0, rv);
    }

    static JsonObject register(JsonObject p) {
        String m = mobile(p), ac = p.has("area_code") ? s(p, "area_code") : "86";
        if (m == null) return r(1, "invalid mobile");
        JsonObject u = user(m, ac);
        if (u == null) {
            u = pick(p, "mobile", "area_code", "invitation_code", "tag");
            u.addProperty("uid", String.valueOf(nextUid++));
            u.addProperty("area_code", ac);
            u.addProperty("nickname", "学员" + m.substring(m.length() - 4));
            u.addProperty("energy", 0);
            users.put(s(u, "uid"), u);
        }
        codes.remove(ac + " " + m);
        return r(0, pick(u, "uid", "nickname", "mobile"));
    }

    static JsonObject userInfo(JsonObject u) {
        if (u == null) return r(1, "unknown user");
        JsonObject rv = pick(u, "uid", "nickname", "mobile", "decoration_image");
        int e = u.get("energy").getAsInt();
        rv.addProperty("level", String.valueOf(1 + e / 100));
        rv.addProperty("total_energy", String.valueOf(e));
        rv.addProperty("has_plan", arr(u, "plans").size() > 0 ? "Y" : "N");
        return r(0, rv);
    }

    static JsonObject ad(JsonObject p, JsonObject u) {
        JsonObject a = find(ads, "type", s(p, "type"));
        if (a == null) return r(1, "no ad");
        JsonObject rv = a.deepCopy();
        rv.remove("type");
        JsonObject prm = rv.getAsJsonObject("param");
        if (prm != null && prm.has("lid")) prm.addProperty("is_buy", has(u, "bought", s(prm, "lid")) ? "Y" : "N");
        return r(0, rv);
    }

    static JsonObject bookList(JsonObject p, JsonObject u) {
        boolean all = !"N".equals(s(p, "show_all"));
        JsonArray out = new JsonArray();
        for (JsonElement ce : books) {
            JsonArray rows = new JsonArray();
            for (JsonElement be : ce.getAsJsonObject().getAsJsonArray("rows")) {
                JsonObject b = be.getAsJsonObject().deepCopy();
                String id = s(b, "id");
                boolean mine = has(u, "plans", id);
                if (mine && !all) continue;
                int wc = count(words, "bid", id);
                b.addProperty("wcount", wc);
                b.addProperty("lcount", (wc + 9) / 10);
                b.addProperty("learned_user_count", count(users.values(), "plans", id));
                b.addProperty("plan_type", mine ? "Y" : "N");
                rows.add(b);
            }
            JsonObject g = pick(ce.getAsJsonObject(), "category_name");
            g.add("rows", rows);
            out.add(g);
        }
        return r(0, out);
    }

    static JsonObject addPlan(JsonObject p, JsonObject u) {
        String bid = s(p, "bid");
        if (u == null) return r(1, "unknown user");
        if (book(bid) == null) return r(2, "unknown book");
        if (!has(u, "plans", bid)) arr(u, "plans").add(bid);
        u.addProperty("current_bid", bid);
        if (p.has("dcount")) u.add("dcount", p.get("dcount"));
        if (p.has("lesson_ids")) WordBook.obj(u, "plan_set").add(bid, pick(p, "dcount", "category", "lesson_ids"));
        JsonObject rv = new JsonObject();
        rv.addProperty("bid", bid);
        rv.addProperty("plan_count", arr(u, "plans").size());
        return r(0, rv);
    }

    static JsonObject lessonList() {
        JsonArray act = new JsonArray(), other = new JsonArray(), banners = new JsonArray();
        for (JsonElement l : lessons) ("Y".equals(s(l.getAsJsonObject(), "active")) ? act : other).add(l);
        for (JsonElement a : ads) if ("course".equals(s(a.getAsJsonObject(), "type"))) banners.add(a);
        JsonObject rv = new JsonObject();
        rv.add("active_lesson_data", act);
        rv.add("lesson_data", other);
        rv.add("ad_list", banners);
        return r(0, rv);
    }

    static JsonObject circleList(JsonObject u) {
        JsonArray att = new JsonArray(), rec = new JsonArray();
        for (JsonElement e : circles) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String id = s(c, "circle_id");
            c.addProperty("user_count", String.valueOf(count(users.values(), "follows", id)));
            c.addProperty("article_count", String.valueOf(count(posts, "circle_id", id)));
            (has(u, "follows", id) ? att : rec).add(c);
        }
        JsonObject rv = new JsonObject();
        rv.add("recommend_circles", rec);
        rv.add("attention_circles", att);
        return r(0, rv);
    }

    static JsonObject follow(JsonObject p, JsonObject u, boolean add) {
        String cid = s(p, "circle_id");
        if (u == null) return r(1, "unknown user");
        if (find(circles, "circle_id", cid) == null) return r(2, "unknown circle");
        arr(u, "follows").remove(new JsonPrimitive(cid));
        if (add) arr(u, "follows").add(cid);
        return r(0, "ok");
    }
}
