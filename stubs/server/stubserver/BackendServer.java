// Stand-in for the app's backend: an in-memory replacement server for local runs and tests, not the real service.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every /api/ path the app calls (by path alone, any host) from state loaded out of a seed
 * file, plus GET /media/name for the seed's media folder and uploaded files. Answers are always
 * HTTP 200 JSON objects with string "1"/"0" response codes; Base64 and "\\uXXXX" text fields are
 * encoded the way the app decodes them.
 */
public class BackendServer {
    static final String DEFAULT_SEED = "stubs/server/seed.json";
    static final int PAGE = 10;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Fields holding a media file name in the seed, sent as a URL on this server. */
    static final Set<String> MEDIA = new HashSet<>(Arrays.asList("user_pic", "photo_id", "image", "thumbnail", "photo_name", "video_name"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Path media;
    private final Path uploads;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Dedupe keys: "like:post|event:ID:USER", "award:CAT:ROUND:USER", "attend:EVENT:USER". */
    private final Set<String> marks = new HashSet<>();
    /** Poll votes: "POLL:USER" -> option id. */
    private final Map<String, String> votes = new HashMap<>();
    private int nextId = 1000;

    public static BackendServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static BackendServer start(int port, String seedPath) {
        try {
            BackendServer server = new BackendServer(port, Paths.get(seedPath));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        File[] left = uploads.toFile().listFiles();
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
        uploads.toFile().delete();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Backend stand-in listening on http://localhost:" + server.port()
                + "/ (run the app with -Dserver.url=http://<this host>:" + server.port() + ")");
    }

    private BackendServer(int port, Path seed) throws IOException {
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(seed), UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.entrySet()) {
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                t(e.getKey()).add(row.getAsJsonObject());
            }
        }
        for (JsonObject a : t("activities")) {
            for (JsonElement u : arr(a, "likes")) {
                marks.add("like:post:" + s(a, "activity_id") + ":" + u.getAsString());
            }
        }
        for (JsonObject p : t("polls")) {
            if (p.has("votes")) {
                for (Map.Entry<String, JsonElement> v : p.getAsJsonObject("votes").entrySet()) {
                    votes.put(s(p, "poll_id") + ":" + v.getKey(), v.getValue().getAsString());
                }
            }
        }
        for (JsonObject a : t("awards")) {
            for (JsonElement u : arr(a, "voted")) {
                marks.add("award:" + s(a, "id") + ":" + s(a, "round") + ":" + u.getAsString());
            }
        }
        media = seed.toAbsolutePath().getParent().resolve("media");
        uploads = Files.createTempDirectory("stubserver-uploads");
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/media/")) {
                media(ex, new File(path.substring(7)).getName());
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + port();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1), p, files);
            } else if (!type.toLowerCase().contains("json")) {
                form(new String(body, UTF_8), p);
            }
            String route = path.startsWith("/api/") ? path.substring(5) : path.replaceFirst("^/", "");
            if (route.startsWith("Categories/")) {
                route = "c" + route.substring(1);
            }
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = route(route, p, body, files, host);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    answer = res("0", "Server error: " + e);
                }
            }
            byte[] out = gson.toJson(answer).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String r, Map<String, String> p, byte[] body, Map<String, byte[]> files, String h) throws IOException {
        JsonArray d = new JsonArray();
        switch (r) {
            case "user/signin": {
                JsonObject u = user(p.get("userid"));
                if (u == null || !s(u, "password").equals(p.get("user_pass"))) {
                    return res("0", "Invalid user id or password");
                }
                u.addProperty("reg_id", p.getOrDefault("reg_id", ""));
                JsonObject o = copy(u, h, "id", "userid", "user_name", "user_mobile", "user_dob", "user_gender",
                        "user_address", "user_pic", "user_nicename", "is_reset");
                o.addProperty("user_email", s(u, "userid"));
                return res("1", "Login successful", o);
            }
            case "forgotpassword": {
                JsonObject u = user(p.get("user_email"));
                return u == null ? res("0", "No account found for this e-mail address")
                        : res("1", "A password reset link has been sent to " + s(u, "userid"));
            }
            case "changepassword": {
                JsonObject u = user(p.get("userid"));
                if (u == null || !s(u, "password").equals(p.get("current_pass"))) {
                    return res("0", "Current password is incorrect");
                }
                u.addProperty("password", p.getOrDefault("new_pass", ""));
                u.addProperty("is_reset", "1");
                return res("1", "Password changed successfully");
            }
            case "activities": {
                String viewer = unb64(p.get("user_id"));
                int off = offset(p.get("offset"));
                List<JsonObject> acts = t("activities");
                for (int i = off; i < acts.size() && i < off + PAGE; i++) {
                    d.add(activity(acts.get(i), viewer, h));
                }
                JsonObject o = res("1", "", d);
                o.addProperty("offset", String.valueOf(off + d.size()));
                return o;
            }
            case "addactivity": {
                JsonObject a = new JsonObject();
                a.addProperty("activity_id", String.valueOf(nextId++));
                a.addProperty("user_id", id(unb64(p.get("user_id"))));
                a.addProperty("body", p.getOrDefault("body", ""));
                a.addProperty("description", "");
                a.addProperty("photo_id", "");
                a.addProperty("type", "post");
                a.addProperty("creation_date", now());
                t("activities").add(0, a);
                return res("1", "Post added");
            }
            case "likes":
            case "unlikes": {
                boolean event = "event".equals(p.get("type"));
                String id = p.getOrDefault("resource_id", "");
                JsonObject u = user(p.get("poster_id"));
                if (u == null || find(event ? "events" : "activities", event ? "event_id" : "activity_id", id) == null) {
                    return res("0", "Not found");
                }
                String key = "like:" + (event ? "event:" : "post:") + id + ":" + s(u, "id");
                if (r.equals("likes")) {
                    marks.add(key);
                } else {
                    marks.remove(key);
                }
                return res("1", r.equals("likes") ? "Liked" : "Unliked");
            }
            case "activity/drop": {
                String id = p.getOrDefault("activity_id", "");
                if (!t("activities").removeIf(a -> s(a, "activity_id").equals(id))) {
                    return res("0", "Post not found");
                }
                t("comments").removeIf(c -> s(c, "type").equals("post") && s(c, "resource_id").equals(id));
                marks.removeIf(m -> m.startsWith("like:post:" + id + ":"));
                return res("1", "Post deleted");
            }
            case "comments/activity":
            case "comments/events": {
                boolean post = r.endsWith("activity");
                String id = post ? unb64(p.get("resource_id")) : p.getOrDefault("resource_id", "");
                for (JsonObject c : comments(post ? "post" : "event", id)) {
                    d.add(comment(c, h, post, "event_id"));
                }
                return res("1", "", d);
            }
            case "comments/add": {
                String type = p.getOrDefault("type", "");
                boolean plain = type.equals("post") || type.equals("event");
                String poster = plain ? p.get("poster_id") : unb64(p.get("poster_id"));
                String id = plain ? p.getOrDefault("resource_id", "") : unb64(p.get("resource_id"));
                type = plain ? type : unb64(type);
                boolean event = type.equals("event");
                JsonObject u = user(poster);
                if (u == null || find(event ? "events" : "activities", event ? "event_id" : "activity_id", id) == null) {
                    return res("0", "The comment could not be added");
                }
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(nextId++));
                c.addProperty("type", event ? "event" : "post");
                c.addProperty("resource_id", id);
                c.addProperty("user_id", s(u, "id"));
                c.addProperty("body", p.getOrDefault("body", ""));
                c.addProperty("creation_date", now());
                t("comments").add(c);
                JsonObject o = res("1", "Comment added");
                o.addProperty("comment_id", b64(s(c, "comment_id")));
                return o;
            }
            case "comments/drop": {
                String id = p.getOrDefault("comment_id", "");
                return t("comments").removeIf(c -> s(c, "comment_id").equals(id))
                        ? res("1", "Comment deleted") : res("0", "Comment not found");
            }
            case "events": {
                boolean past = "past".equals(p.get("type"));
                String cat = p.getOrDefault("category_id", "0");
                // "server.today" (yyyy-MM-dd) fixes the day that splits upcoming from past
                String today = System.getProperty("server.today", LocalDate.now().toString());
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject e : t("events")) {
                    if ((cat.isEmpty() || cat.equals("0") || cat.equals(s(e, "cat_id")))
                            && (s(e, "event_date").compareTo(today) < 0) == past) {
                        list.add(e);
                    }
                }
                Comparator<JsonObject> byDate = Comparator.comparing(e -> s(e, "event_date"));
                list.sort(past ? byDate.reversed() : byDate);
                for (JsonObject e : list) {
                    d.add(event(e, h, false));
                }
                return res("1", "", d);
            }
            case "event": {
                JsonObject e = find("events", "event_id", p.get("event_id"));
                if (e != null) {
                    d.add(event(e, h, true));
                }
                return res(e == null ? "0" : "1", e == null ? "Event not found" : "", d);
            }
            case "event/photos": {
                JsonObject e = find("events", "event_id", p.get("event_id"));
                for (JsonElement name : arr(e, "photos")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("photo_name", url(h, name.getAsString()));
                    d.add(o);
                }
                return res(e == null ? "0" : "1", e == null ? "Event not found" : "", d);
            }
            case "eventcategories":
                for (JsonObject c : t("eventcategories")) {
                    d.add(copy(c, h, "cat_id", "cat_name"));
                }
                return res("1", "", d);
            case "calender": {
                Map<String, JsonArray> days = new TreeMap<>();
                for (JsonObject e : t("agenda")) {
                    JsonObject o = copy(e, h, "approval", "comment_count", "creation_date", "description", "endtime",
                            "event_date", "event_id", "location", "title", "starttime", "modification_date",
                            "like_count", "photo_id", "host", "dress_code", "cat_id", "cat_name");
                    days.computeIfAbsent(s(e, "event_date"), k -> new JsonArray()).add(o);
                }
                for (Map.Entry<String, JsonArray> day : days.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("date", day.getKey());
                    o.add("data", day.getValue());
                    d.add(o);
                }
                return res("1", "", d);
            }
            case "polls": {
                String viewer = id(p.get("user_id"));
                for (JsonObject poll : t("polls")) {
                    String pid = s(poll, "poll_id");
                    JsonObject o = copy(poll, h, "poll_id", "user_id", "title", "description", "closed", "is_closed",
                            "search", "view_count", "comment_count", "creation_date");
                    o.addProperty("already_voted", votes.containsKey(pid + ":" + viewer) ? "1" : "0");
                    JsonArray options = new JsonArray();
                    int total = 0;
                    for (JsonElement oe : arr(poll, "options")) {
                        String oid = s(oe.getAsJsonObject(), "poll_option_id");
                        int n = 0;
                        for (Map.Entry<String, String> v : votes.entrySet()) {
                            n += v.getKey().startsWith(pid + ":") && v.getValue().equals(oid) ? 1 : 0;
                        }
                        total += n;
                        JsonObject op = copy(oe.getAsJsonObject(), h, "poll_option_id", "poll_option");
                        op.addProperty("poll_id", pid);
                        op.addProperty("votes", String.valueOf(n));
                        options.add(op);
                    }
                    o.addProperty("vote_count", String.valueOf(total));
                    o.add("options", options);
                    d.add(o);
                }
                JsonObject o = res("1", "", d);
                o.addProperty("total_users", t("users").size());
                return o;
            }
            case "addpoll": {
                JsonObject poll = find("polls", "poll_id", p.get("poll_id"));
                JsonObject u = user(p.get("user_id"));
                String option = p.getOrDefault("poll_option_id", "");
                boolean known = false;
                for (JsonElement oe : arr(poll, "options")) {
                    known |= s(oe.getAsJsonObject(), "poll_option_id").equals(option);
                }
                if (u == null || !known) {
                    return res("0", "Unknown poll or option");
                }
                if (s(poll, "is_closed").equals("1")) {
                    return res("0", "This poll is closed");
                }
                if (votes.putIfAbsent(s(poll, "poll_id") + ":" + s(u, "id"), option) != null) {
                    return res("0", "You have already voted in this poll");
                }
                return res("1", "Thanks for voting");
            }
            case "categories/getCategory": {
                String viewer = id(p.get("user_id"));
                for (JsonObject a : t("awards")) {
                    JsonObject o = copy(a, h, "id", "name", "image", "round", "description", "criteria", "page");
                    boolean done = s(a, "round").equals("3") || marks.contains("award:" + s(a, "id") + ":" + s(a, "round") + ":" + viewer);
                    o.addProperty("status", done ? "1" : "0");
                    d.add(o);
                }
                return res("1", "", d);
            }
            case "categories/search": {
                String q = p.getOrDefault("user_name", "").trim().toLowerCase().replace('.', ' ');
                for (JsonObject e : people()) {
                    if (s(e, "user_name").toLowerCase().replace('.', ' ').contains(q)) {
                        JsonObject o = copy(e, h, "user_name", "user_pic", "title");
                        o.addProperty("id", Integer.parseInt(s(e, "id")));
                        o.addProperty("address", s(e, "user_address"));
                        d.add(o);
                    }
                }
                return d.size() == 0 ? res("0", "No employee found") : res("1", "", d);
            }
            case "categories/getUsersForSecondRound": {
                JsonObject a = find("awards", "id", p.get("category_id"));
                for (JsonElement se : arr(a, "shortlist")) {
                    JsonObject e = person(s(se.getAsJsonObject(), "user_id"));
                    JsonObject o = copy(e, h, "user_name", "user_pic", "title");
                    o.addProperty("user_id", Integer.parseInt(s(e, "id")));
                    o.addProperty("address", s(e, "user_address"));
                    o.addProperty("description", s(se.getAsJsonObject(), "description"));
                    d.add(o);
                }
                return d.size() == 0 ? res("0", "The shortlist is not ready yet") : res("1", "", d);
            }
            case "categories/userVote":
            case "categories/voteForSecondRound": {
                JsonObject v = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                String round = s(v, "round").isEmpty() ? (r.endsWith("userVote") ? "1" : "2") : s(v, "round");
                JsonObject a = find("awards", "id", s(v, "category_id"));
                JsonObject u = user(s(v, "user_id"));
                if (a == null || u == null) {
                    return res("0", "Unknown award or user");
                }
                if (!marks.add("award:" + s(a, "id") + ":" + round + ":" + s(u, "id"))) {
                    return res("0", "You have already voted for this award");
                }
                Set<String> seen = new HashSet<>();
                for (Map.Entry<String, JsonElement> en : v.entrySet()) {
                    for (JsonElement n : en.getValue().isJsonArray() ? en.getValue().getAsJsonArray() : new JsonArray()) {
                        if (seen.add(s(n.getAsJsonObject(), "to_user_id"))) {
                            JsonObject rec = copy(n.getAsJsonObject(), h, "to_user_id", "reason");
                            rec.addProperty("category_id", s(a, "id"));
                            rec.addProperty("round", round);
                            rec.addProperty("user_id", s(u, "id"));
                            t("nominations").add(rec);
                        }
                    }
                }
                return res("1", "Voted Successfully!");
            }
            case "video": {
                for (JsonObject v : t("videos")) {
                    d.add(copy(v, h, "id", "thumbnail", "video_name"));
                }
                JsonObject o = res("1", "");
                o.add("videos", d);
                return o;
            }
            case "gallery":
                for (JsonObject g : t("gallery")) {
                    JsonObject o = copy(g, h, "photo_name", "creation_date");
                    o.addProperty("photo_id", s(g, "photo_id"));
                    o.addProperty("user_name", s(person(s(g, "user_id")), "user_name"));
                    d.add(o);
                }
                return res("1", "", d);
            case "addgallery": {
                byte[] file = files.get("photo_name");
                if (file == null) {
                    return res("0", "No file received");
                }
                String name = p.getOrDefault("photo_name", "").toLowerCase();
                String ext = name.matches(".*\\.[a-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
                boolean image = ext.matches("\\.(jpe?g|png|gif)") || p.getOrDefault("photo_name#type", "").startsWith("image/");
                String id = String.valueOf(nextId++);
                String stored = "upload" + id + (ext.isEmpty() ? (image ? ".jpg" : ".mp4") : ext);
                Files.write(uploads.resolve(stored), file);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", id(p.get("user_id")));
                if (image) {
                    o.addProperty("photo_id", id);
                    o.addProperty("photo_name", stored);
                    o.addProperty("creation_date", now());
                    t("gallery").add(0, o);
                    return res("1", "Photo uploaded successfully");
                }
                o.addProperty("id", id);
                o.addProperty("thumbnail", "thumb.png");
                o.addProperty("video_name", stored);
                t("videos").add(o);
                return res("1", "Video uploaded successfully");
            }
            case "askquestion": {
                JsonObject q = new JsonObject();
                q.addProperty("question_id", String.valueOf(nextId++));
                q.addProperty("user_id", id(unb64(p.get("user_id"))));
                q.addProperty("body", p.getOrDefault("body", ""));
                q.addProperty("creation_date", now());
                t("questions").add(q);
                return res("1", "Your question has been submitted");
            }
            case "questions/list": {
                String viewer = id(unb64(p.get("user_id")));
                for (JsonObject q : t("questions")) {
                    if (s(q, "user_id").equals(viewer)) {
                        d.add(copy(q, h, "question_id", "body", "creation_date"));
                    }
                }
                return res("1", "", d);
            }
            case "notifications": {
                String viewer = id(p.get("user_id"));
                for (JsonObject n : t("notifications")) {
                    if (s(n, "user_id").isEmpty() || s(n, "user_id").equals(viewer)) {
                        d.add(copy(n, h, "id", "title", "message", "type", "resource_id", "status"));
                    }
                }
                return res("1", "", d);
            }
            case "readnotifications": {
                JsonObject n = find("notifications", "id", p.get("notification_id"));
                if (n != null) {
                    n.addProperty("status", "1");
                }
                return res(n == null ? "0" : "1", n == null ? "Notification not found" : "ok");
            }
            case "events/attandance": {
                JsonObject e = find("events", "event_id", p.get("resource_id"));
                JsonObject u = user(p.get("user_id"));
                if (e == null || u == null) {
                    return res("0", "Event not found");
                }
                return res("1", marks.add("attend:" + s(e, "event_id") + ":" + s(u, "id"))
                        ? "Attendance marked" : "Attendance already marked");
            }
            case "attendees":
                for (JsonObject u : t("users")) {
                    JsonObject o = copy(u, h, "user_name", "user_pic", "cohort", "total_score");
                    o.addProperty("address", s(u, "user_address"));
                    o.addProperty("number", s(u, "user_mobile"));
                    d.add(o);
                }
                return res("1", "", d);
            case "places":
                for (JsonObject pl : t("places")) {
                    d.add(copy(pl, h, "id", "event_id", "name", "short_description", "description", "photo_id"));
                }
                return res("1", "", d);
            case "traveldetails": {
                JsonObject u = user(p.get("user_id"));
                if (u == null) {
                    return res("0", "Unknown user");
                }
                return res("1", "", u.has("travel") ? u.getAsJsonObject("travel") : new JsonObject());
            }
            default:
                return res("0", "Unknown path: " + r);
        }
    }

    /** One feed row: every field Base64 except the verbatim ("\\uXXXX") body. */
    private JsonObject activity(JsonObject a, String viewer, String h) {
        String id = s(a, "activity_id");
        JsonObject author = person(s(a, "user_id"));
        List<JsonObject> cs = comments("post", id);
        JsonObject o = new JsonObject();
        o.addProperty("activity_id", b64(id));
        o.addProperty("body", s(a, "body"));
        o.addProperty("comment_count", b64(String.valueOf(cs.size())));
        o.addProperty("creation_date", b64(s(a, "creation_date")));
        o.addProperty("like_count", b64(String.valueOf(marks.stream().filter(m -> m.startsWith("like:post:" + id + ":")).count())));
        o.addProperty("photo_id", b64(s(a, "photo_id").isEmpty() ? "null" : url(h, s(a, "photo_id"))));
        o.addProperty("user_id", b64(s(a, "user_id")));
        o.addProperty("user_name", b64(s(author, "user_name")));
        o.addProperty("user_pic", b64(url(h, s(author, "user_pic"))));
        o.addProperty("is_liked", b64(marks.contains("like:post:" + id + ":" + id(viewer)) ? "1" : "0"));
        o.addProperty("type", b64(s(a, "type")));
        o.addProperty("description", b64(s(a, "description")));
        o.add("comments", cs.isEmpty() ? new JsonObject() : comment(cs.get(0), h, true, "activity_id"));
        return o;
    }

    private JsonObject comment(JsonObject c, String h, boolean encode, String parentKey) {
        JsonObject author = person(s(c, "user_id"));
        Map<String, String> f = new LinkedHashMap<>();
        f.put("comment_id", s(c, "comment_id"));
        f.put(parentKey, s(c, "resource_id"));
        f.put("user_id", s(c, "user_id"));
        f.put("user_name", s(author, "user_name"));
        f.put("user_pic", url(h, s(author, "user_pic")));
        f.put("creation_date", s(c, "creation_date"));
        JsonObject o = new JsonObject();
        f.forEach((k, v) -> o.addProperty(k, encode ? b64(v) : v));
        o.addProperty("body", s(c, "body"));
        return o;
    }

    private JsonObject event(JsonObject e, String h, boolean detail) {
        String id = s(e, "event_id");
        JsonObject o = copy(e, h, "event_id", "cat_id", "title", "description", "event_date", "starttime", "endtime",
                "host", "location", "photo_id", "status", "approval", "dress_code", "creation_date", "modification_date");
        o.addProperty("cat_name", s(find("eventcategories", "cat_id", s(e, "cat_id")), "cat_name"));
        o.addProperty("like_count", String.valueOf(marks.stream().filter(m -> m.startsWith("like:event:" + id + ":")).count()));
        List<JsonObject> cs = comments("event", id);
        o.addProperty("comment_count", String.valueOf(cs.size()));
        if (detail) {
            JsonArray list = new JsonArray();
            cs.forEach(c -> list.add(comment(c, h, false, "event_id")));
            o.add("comments", list);
        }
        return o;
    }

    /** Comments on one post or event, newest first. */
    private List<JsonObject> comments(String type, String id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : t("comments")) {
            if (s(c, "type").equals(type) && s(c, "resource_id").equals(id)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private void media(HttpExchange ex, String name) throws IOException {
        Path f = uploads.resolve(name);
        if (name.isEmpty() || !Files.isRegularFile(f)) {
            f = media.resolve(name);
        }
        if (name.isEmpty() || !Files.isRegularFile(f)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] b = Files.readAllBytes(f);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "gif", "image/gif", "mp4", "video/mp4", "3gp", "video/3gpp");
        ex.getResponseHeaders().set("Content-Type", types.getOrDefault(ext, "application/octet-stream"));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : b.length);
        if (!head) {
            ex.getResponseBody().write(b);
        }
    }

    /** Form fields (key=value&...), keys and values as sent. */
    static void form(String s, Map<String, String> p) {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            if (!kv.isEmpty()) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), UTF_8));
            }
        }
    }

    /** multipart/form-data: text parts into p; a file part's bytes into files, its file name and type into p. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String s = new String(body, ISO_8859_1);
        String delim = "--" + boundary;
        int i = s.indexOf(delim);
        while (i >= 0 && !s.startsWith("--", i + delim.length())) {
            int head = s.indexOf("\r\n\r\n", i);
            int next = head < 0 ? -1 : s.indexOf("\r\n" + delim, head + 4);
            if (next < 0) {
                break;
            }
            String headers = s.substring(i + delim.length(), head);
            String name = attr(headers, "[; ]name=\"([^\"]*)\"").trim();
            String file = attr(headers, "filename=\"([^\"]*)\"");
            if (file == null) {
                p.put(name, new String(body, head + 4, next - head - 4, UTF_8));
            } else {
                p.put(name, file);
                String type = attr(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                p.put(name + "#type", type == null ? "" : type.trim().toLowerCase());
                files.put(name, Arrays.copyOfRange(body, head + 4, next));
            }
            i = next + 2;
        }
    }

    private static String attr(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonObject o : t(table)) {
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A signed-up user by id or login e-mail. */
    private JsonObject user(String key) {
        for (JsonObject u : t("users")) {
            if (key != null && (s(u, "id").equals(key.trim()) || s(u, "userid").equalsIgnoreCase(key.trim()))) {
                return u;
            }
        }
        return null;
    }

    /** The user's id for an id or e-mail; the key itself when unknown. */
    private String id(String key) {
        JsonObject u = user(key);
        return u != null ? s(u, "id") : key == null ? "" : key;
    }

    private List<JsonObject> people() {
        List<JsonObject> all = new ArrayList<>(t("users"));
        all.addAll(t("employees"));
        return all;
    }

    private JsonObject person(String id) {
        JsonObject u = find("users", "id", id);
        return u != null ? u : find("employees", "id", id);
    }

    /** A new object with the given fields as strings, media names turned into URLs on this server. */
    private static JsonObject copy(JsonObject src, String h, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, MEDIA.contains(k) ? url(h, s(src, k)) : s(src, k));
        }
        return o;
    }

    static String url(String host, String name) {
        return name.isEmpty() || name.startsWith("http") ? name : "http://" + host + "/media/" + name;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject res(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response_code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject res(String code, String message, JsonElement data) {
        JsonObject o = res(code, message);
        o.add("data", data);
        return o;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    /** Base64 text back to a string; the input itself when it is not Base64. */
    static String unb64(String s) {
        try {
            return s == null ? "" : new String(Base64.getDecoder().decode(s.trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The feed cursor: rows delivered so far, sent as Base64 or plain. */
    static int offset(String raw) {
        for (String c : new String[] {unb64(raw), raw == null ? "" : raw.trim()}) {
            if (c.matches("\\d{1,9}")) {
                return Integer.parseInt(c);
            }
        }
        return 0;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
