// A stand-in for the app's REST backend (WebAPIService), which can't be had: a plain HTTP server
// that answers the routes under /API/ and keeps all its data in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    private static final String[] PROFILE_KEYS = {"id", "fullname", "email", "picture", "facebookid", "gender",
            "dateofbirth", "age", "occupation", "location", "about", "PhoneNumber", "active"};
    private static final String[] INTERESTS = {"interestone", "interesttwo", "interestthree"};
    private static final String[] UNSET_INTERESTS = {"12", "13", "14"};
    private static final Object NOT_FOUND = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static class Match {
        String matcher, one, two, type, date, r1, r2, s1 = "1", s2 = "1", d1, d2;
    }

    private static class Post {
        String id, sender, message, action, date;
        Set<String> receivers = new LinkedHashSet<>();
    }

    private final HttpServer server;
    private final ExecutorService pool;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> ciphers = new HashMap<>();
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Set<List<String>> fbLinks = new LinkedHashSet<>();
    private final List<Match> matches = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int userCount, responseCount, postCount;
    private long lastTime;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static Backend start(int port) {
        try {
            Backend backend = new Backend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized void reset() {
        users.clear();
        ciphers.clear();
        contacts.clear();
        fbLinks.clear();
        matches.clear();
        posts.clear();
        messages.clear();
        pictures.clear();
        userCount = responseCount = postCount = 0;
        lastTime = 0;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Backend listening on http://127.0.0.1:" + port + "/API/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String method = ex.getRequestMethod();
            if (path.startsWith("/pictures/") && method.equals("GET")) {
                byte[] bytes = picture(path.substring("/pictures/".length()));
                if (bytes == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(path), bytes);
                }
                return;
            }
            if (!path.startsWith("/API/") || !method.equals("POST")) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement body;
            try {
                body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                send(ex, 400, "text/plain", "Bad JSON".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (this) {
                reply = route(path.substring("/API/".length()), body);
            }
            if (reply == NOT_FOUND) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String route, JsonElement b) {
        switch (route) {
            case "Authenticate/signup":
                return signup(at(b, 0), at(b, 1), at(b, 2), at(b, 3), at(b, 4));
            case "Authenticate/AuthenticateEmailLogin":
                return emailLogin(at(b, 0), at(b, 1));
            case "Authenticate/AuthenticateFBLogin":
                return copy(byFacebookId(str(b)));
            case "Authenticate/Fbsignup":
                return fbSignup(get(b, "picture"), get(b, "fullname"), get(b, "dateofbirth"), get(b, "gender"),
                        get(b, "facebookid"), get(b, "email"), get(b, "age"));
            case "Common/UpdateActive":
                return update(get(b, "Id"), "active", get(b, "active")) ? "true" : "false";
            case "Contacts/AddPhoneNumber":
                return flag(update(at(b, 0), "PhoneNumber", at(b, 1)));
            case "Contacts/AddContacts":
                return flag(addContacts(b));
            case "Contacts/LoadContacts":
                return loadContacts(str(b));
            case "Facebook/AddFacebookFriends":
                return flag(addFacebookFriends(b));
            case "Facebook/GetFacebookFriends":
                return facebookFriends(str(b));
            case "ConnectPeople/GetFriends":
                return connectFriends(str(b));
            case "ConnectPeople/SetMatch":
                return setMatch(get(b, "matcher"), get(b, "matchone"), get(b, "matchtwo"), get(b, "matchtype"));
            case "Match/GetMatch":
                return getMatches(str(b));
            case "Match/ChangeStatusForMatch":
                return changeStatus(get(b, "Id"), get(b, "status_id"));
            case "Match/GetProfileForMatch":
                return profileForMatch(str(b));
            case "Profile/setInterest":
                return flag(setInterest(get(b, "profile_id"), get(b, "interest_id"), get(b, "position")));
            case "Profile/UpdateLocation":
                return flag(update(at(b, 0), "location", at(b, 1)));
            case "Profile/UpdateJob":
                return flag(update(at(b, 0), "occupation", at(b, 1)));
            case "Profile/UpdateAbout":
                return flag(update(at(b, 0), "about", at(b, 1)));
            case "Profile/UpdateNameGenderAge":
                return flag(updateNameGenderAge(get(b, "Id"), get(b, "fullname"), get(b, "dateofbirth"),
                        get(b, "age"), get(b, "gender")));
            case "Profile/UpdateImg":
                return flag(updateImage(get(b, "Id"), get(b, "picture"), get(b, "base64")));
            case "Public/ShareForwardWithAll":
                return flag(shareWithAll(get(b, "sender_id"), get(b, "message_to_share"), get(b, "action")));
            case "Public/ShareForwardWithSelected":
                return flag(shareWithSelected(b));
            case "Public/GetSharedMessagesForPublic":
                return sharedMessages(str(b));
            case "Public/GetFriendsForPublic":
                return publicFriends(str(b));
            case "Chat/StoreMessage":
                return flag(storeMessage(get(b, "sender"), get(b, "receiver"), get(b, "message")));
            case "Chat/GetMessage":
                return conversation(get(b, "sender"), get(b, "receiver"));
            default:
                return NOT_FOUND;
        }
    }

    private Object signup(String email, String cipher, String username, String dateofbirth, String age) {
        if (byEmail(email) != null) {
            return map("error", "Exist");
        }
        Map<String, String> u = newUser();
        u.put("fullname", username);
        u.put("email", email.trim());
        u.put("gender", "3");
        u.put("dateofbirth", dateofbirth);
        u.put("age", age);
        ciphers.put(u.get("id"), cipher);
        return copy(u);
    }

    private Object emailLogin(String email, String cipher) {
        Map<String, String> u = byEmail(email);
        return u != null && cipher.equals(ciphers.get(u.get("id"))) ? copy(u) : null;
    }

    private Object fbSignup(String picture, String fullname, String dateofbirth, String gender,
                            String facebookid, String email, String age) {
        if (byFacebookId(facebookid) != null || !email.trim().isEmpty() && byEmail(email) != null) {
            return map("Error", "This account already exists");
        }
        Map<String, String> u = newUser();
        u.put("picture", picture);
        u.put("fullname", fullname);
        u.put("dateofbirth", dateofbirth);
        u.put("gender", genderCode(gender.isEmpty() ? "3" : gender));
        u.put("facebookid", facebookid);
        u.put("email", email.trim());
        u.put("age", age);
        return copy(u);
    }

    private Map<String, String> newUser() {
        Map<String, String> u = new LinkedHashMap<>();
        for (String key : PROFILE_KEYS) {
            u.put(key, "");
        }
        u.put("id", String.valueOf(++userCount));
        users.put(u.get("id"), u);
        return u;
    }

    private Map<String, String> byEmail(String email) {
        String wanted = email.trim().toLowerCase();
        for (Map<String, String> u : users.values()) {
            if (!wanted.isEmpty() && u.get("email").toLowerCase().equals(wanted)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, String> byFacebookId(String facebookid) {
        for (Map<String, String> u : users.values()) {
            if (!facebookid.isEmpty() && u.get("facebookid").equals(facebookid)) {
                return u;
            }
        }
        return null;
    }

    private boolean update(String id, String key, String value) {
        Map<String, String> u = users.get(id);
        if (u == null) {
            return false;
        }
        u.put(key, value);
        return true;
    }

    private boolean updateNameGenderAge(String id, String fullname, String dateofbirth, String age, String gender) {
        Map<String, String> u = users.get(id);
        if (u == null) {
            return false;
        }
        u.put("fullname", fullname);
        u.put("dateofbirth", dateofbirth);
        u.put("age", age);
        u.put("gender", genderCode(gender));
        return true;
    }

    private static String genderCode(String gender) {
        String g = gender.trim();
        if (g.equals("1") || g.equals("2") || g.equals("3")) {
            return g;
        }
        if (g.equalsIgnoreCase("male")) {
            return "1";
        }
        return g.equalsIgnoreCase("female") ? "2" : "3";
    }

    private boolean setInterest(String id, String interest, String position) {
        Map<String, String> u = users.get(id);
        int slot = Arrays.asList("1", "2", "3").indexOf(position.trim());
        if (u == null || slot < 0) {
            return false;
        }
        u.put(INTERESTS[slot], interest);
        return true;
    }

    private boolean updateImage(String id, String picture, String base64) {
        Map<String, String> u = users.get(id);
        if (u == null) {
            return false;
        }
        try {
            pictures.put(id, Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            return false;
        }
        u.put("picture", picture);
        return true;
    }

    private synchronized byte[] picture(String name) {
        for (Map.Entry<String, byte[]> e : pictures.entrySet()) {
            if (name.equals(e.getKey() + extension(users.get(e.getKey()).get("picture")))) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static String imageType(String name) {
        switch (extension(name).toLowerCase()) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            case ".bmp":
                return "image/bmp";
            default:
                return "application/octet-stream";
        }
    }

    private boolean addContacts(JsonElement body) {
        Map<String, Set<String>> uploads = new LinkedHashMap<>();
        for (JsonElement e : items(body)) {
            String uploader = get(e, "profile_id");
            if (!users.containsKey(uploader)) {
                return false;
            }
            Set<String> numbers = uploads.computeIfAbsent(uploader, k -> new LinkedHashSet<>());
            String number = digits(get(e, "number"));
            if (!number.isEmpty()) {
                numbers.add(number);
            }
        }
        contacts.putAll(uploads);
        return true;
    }

    private Object loadContacts(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            if (!u.get("id").equals(id) && uploaded(id, u.get("id"))) {
                out.add(map("Id", u.get("id"), "fullname", u.get("fullname"), "picture", u.get("picture"),
                        "facebookid", u.get("facebookid"), "PhoneNumber", u.get("PhoneNumber")));
            }
        }
        return out;
    }

    private boolean addFacebookFriends(JsonElement body) {
        List<List<String>> links = new ArrayList<>();
        for (JsonElement e : items(body)) {
            String id = get(e, "profile_id");
            String friend = get(e, "friend_id");
            if (!users.containsKey(id)) {
                return false;
            }
            if (!friend.isEmpty()) {
                links.add(Arrays.asList(id, friend));
            }
        }
        fbLinks.addAll(links);
        return true;
    }

    private Object facebookFriends(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : users.values()) {
            String other = u.get("id");
            if (users.containsKey(id) && !other.equals(id) && fbLinked(id, other)) {
                out.add(map("Id", other, "fullname", u.get("fullname"), "picture", u.get("picture"),
                        "facebookid", u.get("facebookid")));
            }
        }
        if (out.isEmpty()) {
            out.add(map("Error", "No friends found"));
        }
        return out;
    }

    private boolean uploaded(String uploader, String other) {
        String number = digits(users.get(other).get("PhoneNumber"));
        Set<String> numbers = contacts.get(uploader);
        if (numbers != null) {
            for (String n : numbers) {
                if (sameNumber(n, number)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Digits only: one ends with the other, and the shorter has at least 7 digits. */
    private static boolean sameNumber(String a, String b) {
        String shorter = a.length() < b.length() ? a : b;
        return shorter.length() >= 7 && (a.endsWith(b) || b.endsWith(a));
    }

    private boolean fbLinked(String id, String other) {
        String facebookid = users.get(other).get("facebookid");
        return !facebookid.isEmpty() && fbLinks.contains(Arrays.asList(id, facebookid));
    }

    private List<Map<String, String>> friends(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        if (!users.containsKey(id)) {
            return out;
        }
        for (Map<String, String> u : users.values()) {
            String other = u.get("id");
            if (!other.equals(id) && (uploaded(id, other) || uploaded(other, id)
                    || fbLinked(id, other) || fbLinked(other, id))) {
                out.add(u);
            }
        }
        return out;
    }

    private Object connectFriends(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : friends(id)) {
            out.add(map("Id", u.get("id"), "fullname", u.get("fullname"), "picture", u.get("picture"),
                    "facebookid", u.get("facebookid"), "age", u.get("age"), "location", u.get("location"),
                    "occupation", u.get("occupation"), "interest_one", or(u.get("interestone"), ""),
                    "interest_two", or(u.get("interesttwo"), ""), "interest_three", or(u.get("interestthree"), "")));
        }
        return out;
    }

    private Object publicFriends(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : friends(id)) {
            out.add(map("error", "No Error", "Id", u.get("id"), "facebookid", u.get("facebookid"),
                    "picture", u.get("picture"), "fullname", u.get("fullname")));
        }
        return out;
    }

    private Object setMatch(String matcher, String one, String two, String type) {
        if (!users.containsKey(matcher) || !users.containsKey(one) || !users.containsKey(two)) {
            return "False";
        }
        for (Match m : matches) {
            if (m.one.equals(one) && m.two.equals(two) || m.one.equals(two) && m.two.equals(one)) {
                return "Exist";
            }
        }
        Match m = new Match();
        m.matcher = matcher;
        m.one = one;
        m.two = two;
        m.type = type;
        m.date = m.d1 = m.d2 = now();
        m.r1 = String.valueOf(++responseCount);
        m.r2 = String.valueOf(++responseCount);
        matches.add(m);
        return "True";
    }

    private Object getMatches(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Match m : matches) {
            if (!m.matcher.equals(id) && !m.one.equals(id) && !m.two.equals(id)) {
                continue;
            }
            Map<String, String> u0 = users.get(m.matcher), u1 = users.get(m.one), u2 = users.get(m.two);
            out.add(map("matcherid", m.matcher, "matcherfacebookid", u0.get("facebookid"),
                    "matcherpicture", u0.get("picture"), "matcherdate", m.date,
                    "matchoneid", m.one, "matchonefacebookid", u1.get("facebookid"), "matchonepicture", u1.get("picture"),
                    "matchonedate", m.d1, "matchonestatus", m.s1,
                    "matchtwoid", m.two, "matchtwofacebookid", u2.get("facebookid"), "matchtwopicture", u2.get("picture"),
                    "matchtwodate", m.d2, "matchtwostatus", m.s2,
                    "match_type", m.type, "responseoneid", m.r1, "responsetwoid", m.r2,
                    "matchonefullname", u1.get("fullname"), "matchtwofullname", u2.get("fullname")));
        }
        return out;
    }

    private Object changeStatus(String responseId, String status) {
        if (!Arrays.asList("1", "2", "3").contains(status)) {
            return 0;
        }
        for (Match m : matches) {
            if (m.r1.equals(responseId)) {
                m.s1 = status;
                m.d1 = now();
                return 1;
            }
            if (m.r2.equals(responseId)) {
                m.s2 = status;
                m.d2 = now();
                return 1;
            }
        }
        return 0;
    }

    private Object profileForMatch(String id) {
        Map<String, String> u = users.get(id);
        if (u == null) {
            return null;
        }
        return map("fullname", u.get("fullname"), "age", u.get("age"), "gender", u.get("gender"),
                "picture", u.get("picture"), "about", u.get("about"), "occupation", u.get("occupation"),
                "location", u.get("location"), "interestone", or(u.get("interestone"), UNSET_INTERESTS[0]),
                "interesttwo", or(u.get("interesttwo"), UNSET_INTERESTS[1]),
                "interestthree", or(u.get("interestthree"), UNSET_INTERESTS[2]));
    }

    private boolean shareWithAll(String sender, String message, String action) {
        if (!users.containsKey(sender)) {
            return false;
        }
        Set<String> receivers = new LinkedHashSet<>();
        for (Map<String, String> u : friends(sender)) {
            receivers.add(u.get("id"));
        }
        addPost(sender, message, action, receivers);
        return true;
    }

    private boolean shareWithSelected(JsonElement body) {
        Map<List<String>, Set<String>> groups = new LinkedHashMap<>();
        for (JsonElement e : items(body)) {
            String sender = get(e, "sender_id");
            if (!users.containsKey(sender)) {
                return false;
            }
            List<String> key = Arrays.asList(sender, get(e, "message_to_share"), get(e, "action"));
            groups.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(get(e, "receiver_id"));
        }
        for (Map.Entry<List<String>, Set<String>> g : groups.entrySet()) {
            addPost(g.getKey().get(0), g.getKey().get(1), g.getKey().get(2), g.getValue());
        }
        return true;
    }

    private void addPost(String sender, String message, String action, Set<String> receivers) {
        Post p = new Post();
        p.id = String.valueOf(++postCount);
        p.sender = sender;
        p.message = message;
        p.action = action;
        p.date = now();
        p.receivers.addAll(receivers);
        posts.add(p);
    }

    private Object sharedMessages(String id) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Post p : posts) {
            boolean receiver = p.receivers.contains(id);
            if (!receiver && !p.sender.equals(id)) {
                continue;
            }
            Map<String, String> s = users.get(p.sender);
            out.add(map("error", "No Error", "sender_id", p.sender, "sender_facebook_id", s.get("facebookid"),
                    "sender_picture", s.get("picture"), "sender_name", s.get("fullname"), "message_body", p.message,
                    "date_created", p.date, "receiver_id", receiver ? id : "", "action", p.action, "post_id", p.id));
        }
        return out;
    }

    private boolean storeMessage(String sender, String receiver, String message) {
        if (!users.containsKey(sender) || !users.containsKey(receiver)) {
            return false;
        }
        messages.add(map("sender", sender, "receiver", receiver, "message", message, "date", now()));
        return true;
    }

    private Object conversation(String a, String b) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : messages) {
            if (m.get("sender").equals(a) && m.get("receiver").equals(b)
                    || m.get("sender").equals(b) && m.get("receiver").equals(a)) {
                out.add(new LinkedHashMap<>(m));
            }
        }
        return out;
    }

    private String now() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(lastTime * 1000));
    }

    private static Map<String, String> copy(Map<String, String> u) {
        return u == null ? null : new LinkedHashMap<>(u);
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String flag(boolean ok) {
        return ok ? "True" : "False";
    }

    private static String or(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static String digits(String number) {
        return number.replaceAll("\\D", "");
    }

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String at(JsonElement body, int index) {
        List<JsonElement> list = items(body);
        return index < list.size() ? str(list.get(index)) : "";
    }

    private static String get(JsonElement body, String key) {
        return body != null && body.isJsonObject() ? str(body.getAsJsonObject().get(key)) : "";
    }

    private static List<JsonElement> items(JsonElement body) {
        List<JsonElement> list = new ArrayList<>();
        if (body != null && body.isJsonArray()) {
            JsonArray array = body.getAsJsonArray();
            for (JsonElement e : array) {
                list.add(e);
            }
        }
        return list;
    }
}
