// Stand-in for the app's backend server (index.php, verify_otp_wu.php and the images under
// /services/), which is not part of the project. Written from the calls that the app's ApiInterface makes.
// Tables live in memory; mails are kept in an outbox (and printed) instead of being sent.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The app's backend, answering every {@code *.example} host by path: {@code [/services]/index.php},
 * {@code [/services]/verify_otp_wu.php} and uploaded images under {@code /services/<path>}.
 * {@link #start()} binds a free loopback port and points the JVM's HTTP proxy at it.
 */
public class BackendStandIn {

    /** A mail the real server would have sent. */
    public record Mail(String to, String reason, String otp) {}

    private static final String NO_DATA = "No Data Found";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static class User {
        String email, name, phone, password, status = "DeActive", photo = "N", background = "", city = "N",
                state = "N", country = "N", dob = "N", about = "", gender = "N", date = now();
        String newEmail; // the address an email change waits to confirm
        final Map<String, String> otps = new HashMap<>(); // purpose -> last OTP
    }

    static class Story {
        int id;
        User author;
        String title, caption, desc, image, category, status, keywords, date = now();
        final Map<User, String> likes = new HashMap<>(); // "like" / "dislike"
        final Map<User, Float> ratings = new HashMap<>();
        final Set<User> viewers = new HashSet<>();
    }

    static class Fav { int id; User user; Story story; boolean active; }

    static class Follow { int id; User from, to; boolean active = true; String date = now(); }

    static class Comment {
        int id;
        Story story;
        User user;
        String text, replyTo, from, date = now();
        final Map<User, Boolean> likes = new HashMap<>();
    }

    static class Reply { int id; Comment parent; User user; String text, date = now(); }

    static class Notif { int id; User from, to; Story story; String message, date = now(); boolean unread = true; }

    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>(); // by lower-case email
    private final List<Story> stories = new ArrayList<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Reply> replies = new ArrayList<>();
    private final List<Notif> notifs = new ArrayList<>();
    private final List<Map<String, String>> enquiries = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>(); // path under /services/ -> bytes
    private final List<Mail> outbox = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    private final String started = now();
    private final Random random = new Random();
    private HttpServer server;

    /** A new server with empty tables (and the seeded categories) on a free 127.0.0.1 port. */
    public static BackendStandIn start() {
        BackendStandIn b = new BackendStandIn();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/categories.txt"), UTF_8))) {
            in.lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).forEach(b.categories::add);
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.start();
        String port = String.valueOf(b.server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.out.println("[backend stand-in] listening on 127.0.0.1:" + port);
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Mail> outbox() {
        synchronized (lock) {
            return new ArrayList<>(outbox);
        }
    }

    /** The OTP of the last mail to this address, or null. */
    public String lastOtp(String email) {
        synchronized (lock) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to().equalsIgnoreCase(email.trim())) return outbox.get(i).otp();
            }
            return null;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/services/") ? path.substring(10) : path.substring(1);
            Req r = new Req(ex);
            byte[] body;
            String type = "application/json; charset=utf-8";
            int code = 200;
            synchronized (lock) {
                if (name.equals("index.php")) {
                    body = GSON.toJson(action(r)).getBytes(UTF_8);
                } else if (name.equals("verify_otp_wu.php")) {
                    body = GSON.toJson(verify(r)).getBytes(UTF_8);
                } else if (path.startsWith("/services/") && images.containsKey(name)) {
                    body = images.get(name);
                    type = URLConnection.guessContentTypeFromName(name);
                } else {
                    body = "Not Found".getBytes(UTF_8);
                    type = "text/plain";
                    code = 404;
                }
            }
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The parameters of a request: query string, url-encoded or multipart form fields (unescaped), and files. */
    static class Req {
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>(); // the file name itself is in q

        Req(HttpExchange ex) throws IOException {
            String raw = ex.getRequestURI().getRawQuery();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
                raw = raw == null ? body : raw + "&" + body;
            }
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
            if (ct != null && ct.startsWith("multipart/")) {
                String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
                String all = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
                for (String part : all.split(Pattern.quote(boundary))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0) continue;
                    String head = part.substring(0, h), data = part.substring(h + 4, part.length() - 2);
                    String name = attr(head, "name"), file = attr(head, "filename");
                    if (file != null) {
                        files.put(name, data.getBytes(ISO_8859_1));
                        put(name, file);
                    } else {
                        put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
                    }
                }
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, UTF_8);
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** Text comes escaped by MyApplication.convertString: \' and \" */
        private void put(String k, String v) {
            q.put(k, v.replace("\\'", "'").replace("\\\"", "\""));
        }

        String s(String k) {
            return q.getOrDefault(k, "");
        }

        String email(String k) {
            return s(k).trim().toLowerCase(Locale.ROOT);
        }

        int i(String k) {
            return s(k).isBlank() ? 0 : Integer.parseInt(s(k).trim());
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> msg(String response) {
        return obj("response", response);
    }

    static List<Map<String, Object>> list(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? List.of(msg(NO_DATA)) : rows;
    }

    // ---- actions ----

    private Object action(Req r) {
        String a = r.s("action");
        return switch (a) {
            case "register", "recreate_deactivated_account" -> register(r, a.equals("register"));
            case "login" -> login(r);
            case "resend_otp" -> resendOtp(r);
            case "forgot_password", "account_deactivate_otp_send", "account_activate_otp_send" -> {
                User u = users.get(r.email("user_email"));
                if (u == null) yield msg(a.equals("forgot_password") ? "User Not Found" : "Failed To Update");
                yield msg(sendOtp(u, a, u.email, true));
            }
            case "email_update_otp_send", "email_update" -> changeEmail(r, a.equals("email_update"));
            case "password_upadte", "account_deactivate", "account_activate" -> {
                User u = users.get(r.email("user_email"));
                if (u == null) yield msg("Failed To Update");
                if (a.equals("password_upadte")) u.password = r.s("user_password");
                else u.status = a.equals("account_deactivate") ? "DeActivated" : "Active";
                yield msg("Updated Successfully");
            }
            case "single_row", "user_login_data" -> {
                User u = users.get(r.email("where_value"));
                yield u == null ? msg(NO_DATA) : user(u, "Data Found");
            }
            case "update_profile", "update_profile_with_image" -> updateProfile(r);
            case "send_follow" -> sendFollow(r);
            case "get_follow_data" -> {
                User u = users.get(r.email("follow_user_email_id"));
                yield list(page(follows.stream().filter(f -> f.active && (f.from == u || f.to == u))
                        .map(f -> obj("following_id", f.id, "follow_sent_user_email_id", f.from.email,
                                "follow_recieved_user_email_id", f.to.email, "follow_status", "Active",
                                "follow_sent_cdate", f.date))
                        .collect(Collectors.toList()), r));
            }
            case "favourites" -> favourite(r);
            case "upload_story_with_image", "upload_story_with_out_image", "update_story_with_out_image" ->
                    saveStory(r, a.startsWith("update"));
            case "get_categories" -> list(page(categories.stream().map(c -> obj(
                    "category_id", categories.indexOf(c) + 1, "category_name", c, "category_image", "N",
                    "category_stories_count", String.valueOf(stories.stream()
                            .filter(s -> s.status.equals("Active") && s.category.equals(c)).count()),
                    "category_cdate", started, "category_status", "Active")).collect(Collectors.toList()), r));
            case "get_stories" -> {
                List<Map<String, Object>> rows = page(stories(s -> s.status.equals("Active"), r), r);
                // the author profile screen renders any array without the sentinel check
                boolean bare = r.s("where_key").equals("story_user_email") && !r.s("limit").contains(",");
                yield rows.isEmpty() && bare ? rows : list(rows);
            }
            case "get_user_saved_or_posted_list" -> list(page(stories(s -> s.status.equals(r.s("status")), r), r));
            case "search" -> {
                String text = r.s("search_string").trim().toLowerCase(Locale.ROOT);
                yield list(page(stories(s -> s.status.equals("Active") && String.join("\n", s.title, s.caption,
                        s.desc, s.keywords, s.category).toLowerCase(Locale.ROOT).contains(text), r), r));
            }
            case "get_fav_stories" -> {
                User u = users.get(r.email("where_value")), cur = users.get(r.email("temp_user_email"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Fav f : favs) {
                    if (f.user != u || !f.active || !f.story.status.equals("Active")) continue;
                    Map<String, Object> row = storyRow(f.story, cur);
                    row.put("favourites_id", f.id);
                    rows.add(row);
                }
                yield list(page(rows, r));
            }
            case "get_notifications" -> {
                User cur = users.get(r.email("temp_user_email"));
                yield list(page(where(notifs.stream().filter(n -> n.to == cur).map(n -> obj(
                        "notification_id", n.id, "notification_sent_user_email", n.from.email,
                        "notification_sent_user_name", n.from.name, "notification_received_user_email", n.to.email,
                        "notification_recieved_user_name", n.to.name, "notification_type", "story_upload",
                        "notification_message", n.message, "notification_cdate", n.date,
                        "notification_status", n.unread ? "Active" : "DeActive",
                        "notification_viewed", n.unread ? "No" : "Yes", "notification_var_id", n.story.id,
                        "story", storyRow(n.story, cur), "response", n.from.photo)), r), r));
            }
            case "view", "view_notification" -> {
                User u = users.get(r.email("story_view_user_email"));
                Story s = byId(stories, r.i("story_id"));
                if (u == null || s == null) yield msg("Failed To Update");
                Notif n = byId(notifs, r.i("notification_id"));
                if (a.equals("view_notification") && n != null && n.to == u) n.unread = false;
                yield msg(s.viewers.add(u) ? "Inserted Successfully" : "Updated Successfully");
            }
            case "like" -> {
                User u = users.get(r.email("story_like_user_email"));
                Story s = byId(stories, r.i("story_id"));
                if (u == null || s == null) yield msg("Failed To Update");
                yield msg(s.likes.put(u, r.s("story_like_type")) == null ? "Inserted Successfully" : "Updated Successfully");
            }
            case "rating" -> {
                User u = users.get(r.email("story_rating_user_email"));
                Story s = byId(stories, r.i("story_id"));
                if (u == null || s == null) yield msg("Failed To Update");
                if (s.ratings.containsKey(u)) yield msg("Sorry! You Already Gave Rating To This Story");
                s.ratings.put(u, Float.parseFloat(r.s("story_rating")));
                yield msg("Inserted Successfully");
            }
            case "comment" -> {
                Comment c = new Comment();
                c.user = users.get(r.email("story_comment_user_email"));
                c.story = byId(stories, r.i("story_id"));
                if (c.user == null || c.story == null) yield msg("Failed To Update");
                c.id = comments.size() + 1;
                c.text = r.s("story_comment");
                c.replyTo = r.s("story_reply_to");
                c.from = r.s("story_comments_user_from");
                comments.add(c);
                yield obj("story_comment_id", c.id, "response", "Inserted Successfully");
            }
            case "get_comments" -> {
                User cur = users.get(r.email("temp_user_email"));
                yield list(page(where(comments.stream().map(c -> commentRow(c, cur)), r), r));
            }
            case "comment_comment" -> {
                Reply x = new Reply();
                x.user = users.get(r.email("story_comment_comment_user_email"));
                x.parent = byId(comments, r.i("story_comment_comment_id"));
                if (x.user == null || x.parent == null) yield msg("Failed To Update");
                x.id = replies.size() + 1;
                x.text = r.s("story_comment_comment");
                replies.add(x);
                yield msg("Inserted Successfully");
            }
            case "get_comments_comments" -> list(page(where(replies.stream().map(x -> obj(
                    "story_comments_comment_id", x.id, "story_comment_comment_user_email", x.user.email,
                    "story_comment_comment_status", "Active", "story_comment_comment_user_name", x.user.name,
                    "story_comment_comment", x.text, "story_comment_comment_id", x.parent.id,
                    "story_comment_comment_story_id", x.parent.story.id, "story_comment_comment_cdate", x.date,
                    "response", x.user.photo)), r), r));
            case "comment_like" -> {
                User u = users.get(r.email("story_comment_likes_user_email_id"));
                Comment c = byId(comments, r.i("story_comment_likes_comment_id"));
                if (u == null || c == null) yield msg("Failed To Update");
                Boolean old = c.likes.put(u, c.likes.get(u) == null || !c.likes.get(u));
                yield msg(old == null ? "Inserted Successfully" : "Updated Successfully");
            }
            case "enquiry" -> {
                Map<String, String> e = new LinkedHashMap<>();
                e.put("enquiry_id", String.valueOf(enquiries.size() + 1));
                e.put("enquired_email", r.email("enquired_email"));
                e.put("enquiry_desc", r.s("enquiry_desc"));
                for (int i = 1; i <= 3; i++) {
                    String k = "enquiry_screenshot" + i;
                    e.put(k, r.files.containsKey(k) ? saveImage(r, k) : "N");
                }
                e.put("enquiry_cdate", now());
                e.put("enquiry_status", "Active");
                e.put("response", "Inserted Successfully");
                enquiries.add(e);
                yield e;
            }
            default -> r.q.containsKey("table_name") ? List.of(msg(NO_DATA)) : msg("Failed To Update");
        };
    }

    private Object verify(Req r) {
        User u = users.get(r.email("user_email"));
        if (u != null && r.s("user_registration_otp").trim().equals(u.otps.get("register"))
                && u.status.equals(r.s("user_status"))) {
            u.status = "Active";
            return msg("Updated Successfully");
        }
        return msg("Failed To Update");
    }

    private Object register(Req r, boolean fresh) {
        User u = users.get(r.email("user_email"));
        String phone = r.s("user_phone_number").trim();
        if (fresh) {
            if (u != null || users.values().stream().anyMatch(x -> x.phone.equals(phone))) {
                return msg("Sorry Email Id or Phone Number Already Registered");
            }
            u = new User();
            u.email = r.email("user_email");
            users.put(u.email, u);
        } else if (u == null || !u.status.equals("DeActivated")) {
            return msg("Failed To Update");
        }
        u.name = r.s("user_name").trim();
        u.phone = phone;
        u.password = r.s("user_password");
        u.status = "DeActive";
        sendOtp(u, "register", u.email, true);
        return msg("Inserted Successfully");
    }

    private Object login(Req r) {
        User u = users.get(r.email("user_email"));
        if (u == null) return msg("User Not Found");
        if (!u.password.equals(r.s("user_password"))) return msg("Invalid Password");
        if (u.status.equals("DeActive")) return msg("Please Verify Your Account Before Login");
        if (u.status.equals("DeActivated")) return msg("Account DeActivated By User");
        return user(u, "Login Successful");
    }

    private Object resendOtp(Req r) {
        User u = users.get(r.email("user_email"));
        if (u == null) return msg("User Not Found");
        String purpose = r.s("reason").replace("_resend", "");
        String otp = sendOtp(u, purpose, purpose.equals("email_update") ? u.newEmail : u.email, false);
        return msg(purpose.equals("register") ? "Otp Sent Successfully" : otp);
    }

    /** Mails the purpose's OTP (a new one when fresh, else the one already issued) and returns it. */
    private String sendOtp(User u, String purpose, String to, boolean fresh) {
        String otp = u.otps.get(purpose);
        if (fresh || otp == null) otp = String.format("%06d", random.nextInt(1_000_000));
        u.otps.put(purpose, otp);
        Mail m = new Mail(to, purpose, otp);
        outbox.add(m);
        System.out.println("[backend stand-in] mail to " + to + " (" + purpose + "): OTP " + otp);
        return otp;
    }

    private Object changeEmail(Req r, boolean finalStep) {
        User u = users.get(r.email("user_email"));
        String to = r.email("updating_user_email");
        if (users.containsKey(to) && users.get(to) != u) {
            return msg("Sorry Email Already Registered with Some Other Account");
        }
        if (u == null || to.isEmpty()) return msg("Failed To Update");
        if (!finalStep) {
            u.newEmail = to;
            return msg(sendOtp(u, "email_update", to, true));
        }
        users.remove(u.email);
        u.email = to;
        users.put(to, u);
        return user(u, "Updated Successfully");
    }

    private Object updateProfile(Req r) {
        User u = users.get(r.email("user_email"));
        if (u == null) return msg("Failed To Update");
        u.country = r.q.getOrDefault("user_country", u.country);
        u.state = r.q.getOrDefault("user_state", u.state);
        u.city = r.q.getOrDefault("user_city", u.city);
        u.about = r.q.getOrDefault("about_user", u.about);
        u.gender = r.q.getOrDefault("user_gender", u.gender);
        u.dob = r.q.getOrDefault("user_date_of_birth", u.dob);
        if (r.files.containsKey("file")) u.photo = saveImage(r, "file");
        return user(u, "Updated Successfully");
    }

    private Object sendFollow(Req r) {
        User from = users.get(r.email("follow_sent_user_email_id"));
        User to = users.get(r.email("follow_recieved_user_email_id"));
        if (from == null || to == null || from == to) return msg("Sorry You Can't Send Request");
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                f.active = !f.active;
                return msg("Updated Successfully");
            }
        }
        Follow f = new Follow();
        f.id = follows.size() + 1;
        f.from = from;
        f.to = to;
        follows.add(f);
        return msg("Inserted Successfully");
    }

    private Object favourite(Req r) {
        User u = users.get(r.email("favourites_user_email"));
        Story s = byId(stories, r.i("favourites_story_id"));
        if (u == null || s == null) return msg("Failed To Update");
        boolean active = r.s("favourites_story_status").equals("Active");
        for (Fav f : favs) {
            if (f.user == u && f.story == s) {
                f.active = active;
                return msg("Updated Successfully");
            }
        }
        Fav f = new Fav();
        f.id = favs.size() + 1;
        f.user = u;
        f.story = s;
        f.active = active;
        favs.add(f);
        return msg("Inserted Successfully");
    }

    /** Inserts a story, or updates the author's story story_id; a newly Active story notifies followers. */
    private Object saveStory(Req r, boolean update) {
        User u = users.get(r.email("story_user_email"));
        Story s = update ? byId(stories, r.i("story_id")) : new Story();
        if (u == null || s == null || (update && s.author != u)) return msg("Failed To Update");
        boolean wasActive = "Active".equals(s.status);
        s.author = u;
        s.title = r.s("story_title");
        s.caption = r.s("story_caption");
        s.desc = r.s("story_desc");
        s.category = r.s("story_category");
        s.status = r.s("story_status");
        s.keywords = r.s("story_keywords");
        if (r.files.containsKey("file")) s.image = saveImage(r, "file");
        else if (!r.s("story_image").isEmpty()) s.image = r.s("story_image");
        else if (s.image == null) s.image = "N";
        if (!update) {
            s.id = stories.size() + 1;
            stories.add(s);
        }
        if (!wasActive && s.status.equals("Active")) {
            for (Follow f : follows) {
                if (f.to != u || !f.active) continue;
                Notif n = new Notif();
                n.id = notifs.size() + 1;
                n.from = u;
                n.to = f.from;
                n.story = s;
                n.message = u.name + " posted a new story: " + s.title;
                notifs.add(n);
            }
        }
        return msg(update ? "Updated Successfully" : "Inserted Successfully");
    }

    private String saveImage(Req r, String part) {
        String file = r.s(part), ext = file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String path = "uploads/" + (images.size() + 1) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        images.put(path, r.files.get(part));
        return path;
    }

    // ---- rows ----

    private Map<String, Object> user(User u, String response) {
        return obj("user_email", u.email, "user_name", u.name, "user_phone_number", u.phone, "user_photo", u.photo,
                "user_profile_background", u.background, "user_city", u.city, "user_state", u.state,
                "user_country", u.country, "user_date_of_birth", u.dob, "about_user", u.about,
                "user_gender", u.gender, "user_status", u.status, "user_cdate", u.date,
                "user_followers", String.valueOf(follows.stream().filter(f -> f.to == u && f.active).count()),
                "user_following", String.valueOf(follows.stream().filter(f -> f.from == u && f.active).count()),
                "notifications_count", (int) notifs.stream().filter(n -> n.to == u && n.unread).count(),
                "response", response);
    }

    /** A story as the lists show it, with the per-user fields for cur (null: a guest, all "NA"). */
    private Map<String, Object> storyRow(Story s, User cur) {
        long likes = s.likes.values().stream().filter("like"::equals).count();
        double rating = s.ratings.values().stream().mapToDouble(Float::doubleValue).average().orElse(0);
        boolean fav = favs.stream().anyMatch(f -> f.story == s && f.user == cur && f.active);
        boolean follow = follows.stream().anyMatch(f -> f.from == cur && f.to == s.author && f.active);
        return obj("story_id", s.id, "story_user_email", s.author.email, "story_user_name", s.author.name,
                "story_title", s.title, "story_caption", s.caption, "story_desc", s.desc, "story_image", s.image,
                "story_category", s.category, "story_posted_date", s.date, "story_status", s.status,
                "story_keywords", s.keywords, "story_likes", String.valueOf(likes),
                "story_dislikes", String.valueOf(s.likes.size() - likes),
                "story_views", String.valueOf(s.viewers.size()),
                "story_comments", String.valueOf(comments.stream().filter(c -> c.story == s).count()),
                "story_rating", String.format(Locale.ROOT, "%.1f", rating),
                "like_or_dislike", s.likes.getOrDefault(cur, "NA"),
                "rating_by_user", s.ratings.containsKey(cur) ? String.valueOf(s.ratings.get(cur)) : "NA",
                "follow_by_user", follow ? "Following" : "NA",
                "fav_values", String.valueOf(favs.stream().filter(f -> f.story == s && f.active).count()),
                "fav_by_user", fav ? "Exist" : "NA",
                "author_followers_count", String.valueOf(follows.stream().filter(f -> f.to == s.author && f.active).count()),
                "response", s.author.photo);
    }

    private Map<String, Object> commentRow(Comment c, User cur) {
        Boolean liked = c.likes.get(cur);
        Float rating = c.story.ratings.get(c.user);
        return obj("story_comment_id", c.id, "story_comment_user_email", c.user.email,
                "story_comment_user_name", c.user.name, "story_comments_user_from", c.from,
                "story_comment_user_rating", rating == null ? "0" : String.valueOf(rating),
                "comment_like_by_user", liked == null ? "NA" : liked ? "Active" : "DeActive",
                "story_comment_likes_count", String.valueOf(c.likes.values().stream().filter(b -> b).count()),
                "story_comments_count", String.valueOf(replies.stream().filter(x -> x.parent == c).count()),
                "story_id", c.story.id, "story_comment", c.text, "story_reply_to", c.replyTo,
                "story_comment_udate", c.date, "story_comment_status", "Active", "response", c.user.photo);
    }

    /** Story rows of the stories passing the test, as seen by temp_user_email, filtered by where_key. */
    private List<Map<String, Object>> stories(Predicate<Story> test, Req r) {
        User cur = users.get(r.email("temp_user_email"));
        return where(stories.stream().filter(test).map(s -> storyRow(s, cur)), r);
    }

    /** Keeps the rows whose where_key column equals where_value (ignoring case); all when no key. */
    private static List<Map<String, Object>> where(Stream<Map<String, Object>> rows, Req r) {
        String key = r.s("where_key"), value = r.s("where_value").trim();
        return rows.filter(m -> key.isEmpty() || String.valueOf(m.get(key)).equalsIgnoreCase(value))
                .collect(Collectors.toList());
    }

    /** Applies order ("<column> [asc|desc]", numeric) and limit ("n" or "offset,n"; "" = all). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
        String[] order = r.s("order").trim().split("\\s+");
        if (!order[0].isEmpty() && !rows.isEmpty() && rows.get(0).containsKey(order[0])) {
            Comparator<Map<String, Object>> c =
                    Comparator.comparingDouble(m -> Double.parseDouble(String.valueOf(m.get(order[0]))));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }
        String[] limit = r.s("limit").trim().split(",");
        if (limit[0].isEmpty()) return rows;
        int offset = limit.length > 1 ? Integer.parseInt(limit[0].trim()) : 0;
        int count = Integer.parseInt(limit[limit.length - 1].trim());
        int from = Math.min(offset, rows.size());
        return rows.subList(from, from + Math.min(count, rows.size() - from));
    }

    private static <T> T byId(List<T> table, int id) {
        return id >= 1 && id <= table.size() ? table.get(id - 1) : null;
    }
}
