/*
 * Stand-in for the members' server that the app talks to (the real one cannot be had here).
 * It answers over HTTPS, as prod.webapi3.example, every request the app makes, computed from a
 * JSON data file of members, categories, talks, help articles, settings, prospects, favourites and
 * shares that it loads at start: sign-in with the salted password hash and the security question,
 * tokens (401 for an unknown one), the catalog, purchases and transfers that move credits, settings,
 * help, the sharing calls, the files the talks' URLs name, and the Parse REST calls that save the
 * installation. It logs each request and answers 404 to what it does not know.
 *
 * Run: java stubserver.MembersServer <data.json> <keystore.p12> <password> [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MembersServer {
    private static final String HOST = "https://prod.webapi3.example";
    private static final java.util.Set<String> KNOWN = new java.util.HashSet<>(java.util.Arrays.asList("UserProfile", "AudioCategory", "Audio",
            "AudioPurchase", "GetMemberSetting", "SaveMemberSetting", "GetHelp", "ValidateDownlineUser", "TransferAudioCredits",
            "GetSharedProspects", "GetSharedProspectDetails", "SaveSharedProspect", "GetSharedAudioFavorite", "SaveAudioFavorite", "ShareTalk"));
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private HttpsServer server;

    public MembersServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[] {"prospects", "favourites", "shares", "confirmedDevices"}) {
            if (!data.has(list)) data.add(list, new JsonArray());
        }
        if (!data.has("settings")) data.add("settings", new JsonObject());
    }

    public static void main(String[] args) throws Exception {
        MembersServer stub = new MembersServer(args[0]);
        stub.start(args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : 443);
        System.out.println("Members server stand-in listening; data from " + args[0]);
    }

    public void start(String keyStoreFile, String password, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The data as it stands now, for a run to read back what the app changed. */
    public synchronized JsonObject data() {
        return data;
    }

    public synchronized Map<String, JsonObject> installations() {
        return installations;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        System.out.println("stub: " + exchange.getRequestMethod() + " " + path);
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/parse/")) {
                parse(exchange, path.substring("/parse/".length()), body);
            } else if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()).replaceAll("/$", ""), body);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the members' API

    private void api(HttpExchange exchange, String name, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = text.trim().startsWith("{") ? new HashMap<>() : form(text);
        if (name.equals("Account")) {
            json(exchange, 200, account(form));
            return;
        }
        String request = name.startsWith("UserProfile/") ? "UserProfile" : name;
        if (!KNOWN.contains(request)) {
            json(exchange, 404, status(false, "Unknown request."));
            return;
        }
        String token = header(exchange, "Member-Token");
        if (token == null || token.isEmpty()) token = form.get("RequestUserToken");
        JsonObject member = token == null ? null : tokens.get(token);
        if (member == null) {
            json(exchange, 401, status(false, "Not signed in."));
            return;
        }
        JsonObject reply;
        switch (request) {
            case "UserProfile":
                if (!name.substring("UserProfile/".length()).equals(String.valueOf(member.get("UserId").getAsInt()))) {
                    json(exchange, 404, status(false, "No such member."));
                    return;
                }
                reply = new JsonObject();
                reply.add("Data", profile(member));
                break;
            case "AudioCategory": reply = categories(); break;
            case "Audio": reply = talks(member, form); break;
            case "AudioPurchase": reply = purchase(member, form); break;
            case "GetMemberSetting": reply = getSettings(member, form); break;
            case "SaveMemberSetting": reply = saveSettings(member, form); break;
            case "GetHelp": reply = help(form); break;
            case "ValidateDownlineUser": reply = validateDownline(member, form); break;
            case "TransferAudioCredits": reply = transfer(member, form); break;
            case "GetSharedProspects": reply = owned("prospects", member); break;
            case "GetSharedProspectDetails": reply = prospectDetails(member, form); break;
            case "SaveSharedProspect": reply = saveProspect(member, form); break;
            case "GetSharedAudioFavorite": reply = owned("favourites", member); break;
            case "SaveAudioFavorite": reply = saveFavourite(member, form); break;
            case "ShareTalk": reply = shareTalk(member, JsonParser.parseString(text).getAsJsonObject()); break;
            default: throw new IllegalStateException(request);
        }
        json(exchange, 200, reply);
    }

    private JsonObject account(Map<String, String> form) {
        JsonObject member = memberByIbo(form.get("Ibo"));
        if (member == null || !hash(member.get("Password").getAsString()).equals(form.get("Password"))) {
            return status(false, "The IBO number or password is not correct.");
        }
        String question = string(member, "Question");
        String device = form.get("DeviceId");
        if (question != null && !deviceConfirmed(member, device)) {
            String answer = form.get("Answer");
            if (answer == null || !answer.trim().equalsIgnoreCase(string(member, "Answer"))) {
                JsonObject reply = status(false, answer == null ? "Please answer your security question." : "The answer is not correct.");
                JsonObject asked = new JsonObject();
                asked.addProperty("Question", question);
                reply.add("Data", asked);
                return reply;
            }
            JsonObject confirmed = new JsonObject();
            confirmed.addProperty("Ibo", string(member, "Ibo"));
            confirmed.addProperty("DeviceId", device);
            data.getAsJsonArray("confirmedDevices").add(confirmed);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, member);
        JsonObject reply = status(true, "");
        reply.addProperty("Data", token);
        reply.add("UserProfile", profile(member));
        return reply;
    }

    private boolean deviceConfirmed(JsonObject member, String device) {
        for (JsonElement e : data.getAsJsonArray("confirmedDevices")) {
            JsonObject c = e.getAsJsonObject();
            if (string(c, "Ibo").equals(string(member, "Ibo")) && string(c, "DeviceId").equals(device)) return true;
        }
        return false;
    }

    private String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((password + data.get("PasswordSalt").getAsString()).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject profile(JsonObject member) {
        JsonObject p = new JsonObject();
        p.add("UserId", member.get("UserId"));
        p.add("CreditBalance", member.get("Credits"));
        p.add("Name", member.get("Name"));
        p.add("IboNumber", member.get("Ibo"));
        p.addProperty("IsSharingSubscriber", member.has("SharingSubscriber") && member.get("SharingSubscriber").getAsBoolean());
        return p;
    }

    private JsonObject categories() {
        JsonObject reply = status(true, "");
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("Deleted")) c.addProperty("Deleted", false);
            if (!c.has("Shareable")) c.addProperty("Shareable", false);
            items.add(c);
        }
        reply.add("Items", items);
        return reply;
    }

    private JsonObject talks(JsonObject member, Map<String, String> form) {
        JsonObject reply = status(true, "");
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("talks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[] {"Id", "SpeakerA", "SpeakerB", "TitleA", "TitleB", "Description", "Keywords", "CreditCost", "ReleaseDate", "Duration", "RelatedAudioIds", "CategoryIds"}) {
                item.add(key, t.has(key) ? t.get(key) : JsonNull.INSTANCE);
            }
            String id = t.get("Id").getAsString();
            item.addProperty("ThumbnailAUrl", HOST + "/files/thumbs/" + id + "a.png");
            item.addProperty("ThumbnailBUrl", HOST + "/files/thumbs/" + id + "b.png");
            item.addProperty("Url", HOST + "/files/audio/" + id);
            item.addProperty("PreviewUrl", HOST + "/files/preview/" + id);
            item.addProperty("Purchased", owns(member, id));
            item.addProperty("Deleted", false);
            item.addProperty("Shareable", contains(t.getAsJsonArray("CategoryIds"), new JsonPrimitive(14)));
            items.add(item);
        }
        reply.add("Items", items);
        if ("true".equals(form.get("IncludeUserProfile"))) reply.add("UserProfile", profile(member));
        return reply;
    }

    private JsonObject purchase(JsonObject member, Map<String, String> form) {
        JsonArray bought = new JsonArray();
        int cost = 0;
        for (int i = 0; form.containsKey("AudioItemIds[" + i + "]"); i++) {
            String id = form.get("AudioItemIds[" + i + "]");
            JsonObject talk = talk(id);
            if (talk == null || owns(member, id)) continue;
            cost += talk.get("CreditCost").getAsInt();
            bought.add(id);
        }
        JsonObject reply;
        if (bought.size() == 0) {
            reply = status(false, "Nothing to purchase.");
        } else if (cost > member.get("Credits").getAsInt()) {
            reply = status(false, "Not enough credits: " + cost + " needed, " + member.get("Credits").getAsInt() + " available.");
        } else {
            member.addProperty("Credits", member.get("Credits").getAsInt() - cost);
            if (!member.has("Owned")) member.add("Owned", new JsonArray());
            member.getAsJsonArray("Owned").addAll(bought);
            reply = status(true, "Purchased " + bought.size() + " talks for " + cost + " credits.");
            reply.add("Data", bought);
        }
        reply.add("UserProfile", profile(member));
        return reply;
    }

    private JsonObject memberSettings(JsonObject member) {
        String key = String.valueOf(member.get("UserId").getAsInt());
        JsonObject all = data.getAsJsonObject("settings");
        if (!all.has(key)) all.add(key, new JsonObject());
        return all.getAsJsonObject(key);
    }

    private JsonObject getSettings(JsonObject member, Map<String, String> form) {
        JsonObject settings = memberSettings(member);
        JsonArray items = new JsonArray();
        for (int i = 0; form.containsKey("SettingKeys[" + i + "]"); i++) {
            String key = form.get("SettingKeys[" + i + "]");
            if (!settings.has(key)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("SettingKey", key);
            s.add("SettingValue", settings.get(key));
            items.add(s);
        }
        JsonObject reply = status(true, "");
        reply.add("Data", items);
        return reply;
    }

    private JsonObject saveSettings(JsonObject member, Map<String, String> form) {
        JsonObject settings = memberSettings(member);
        for (int i = 0; form.containsKey("Settings[" + i + "].Key"); i++) {
            settings.addProperty(form.get("Settings[" + i + "].Key"), form.get("Settings[" + i + "].Value"));
        }
        return status(true, "Settings saved.");
    }

    private JsonObject help(Map<String, String> form) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("help")) {
            JsonObject h = e.getAsJsonObject();
            if (!h.has("Platform") || h.get("Platform").getAsString().equals(form.get("Platform"))) items.add(h);
        }
        JsonObject reply = status(true, "");
        reply.add("Items", items);
        return reply;
    }

    private JsonObject validateDownline(JsonObject member, Map<String, String> form) {
        JsonObject other = memberByIbo(form.get("DownlineIboNumber"));
        JsonObject reply = status(other != null && other != member, "");
        reply.add("Data", other != null && other != member ? other.get("Name") : JsonNull.INSTANCE);
        return reply;
    }

    private JsonObject transfer(JsonObject member, Map<String, String> form) {
        JsonObject other = memberByIbo(form.get("DownlineIboNumber"));
        int credits;
        try {
            credits = Integer.parseInt(form.get("NumberOfCredits"));
        } catch (NumberFormatException e) {
            credits = 0;
        }
        JsonObject reply;
        if (other == null || other == member) {
            reply = status(false, "No such member.");
        } else if (credits <= 0 || credits > member.get("Credits").getAsInt()) {
            reply = status(false, "The balance does not cover " + credits + " credits.");
        } else {
            member.addProperty("Credits", member.get("Credits").getAsInt() - credits);
            other.addProperty("Credits", other.get("Credits").getAsInt() + credits);
            reply = status(true, "Transferred " + credits + " credits.");
        }
        reply.add("UserProfile", profile(member));
        return reply;
    }

    /** The entries of a list that the member owns, as the Items of a reply. */
    private JsonObject owned(String list, JsonObject member) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("OwnedById").getAsInt() == member.get("UserId").getAsInt()) items.add(e);
        }
        JsonObject reply = status(true, "");
        reply.add("Items", items);
        return reply;
    }

    private JsonObject prospect(JsonObject member, int id) {
        for (JsonElement e : data.getAsJsonArray("prospects")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Id").getAsInt() == id && p.get("OwnedById").getAsInt() == member.get("UserId").getAsInt()) return p;
        }
        return null;
    }

    private JsonObject prospectDetails(JsonObject member, Map<String, String> form) {
        int prospectId = Integer.parseInt(form.get("prospectid"));
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("shares")) {
            JsonObject share = e.getAsJsonObject();
            if (share.get("sharedtoid").getAsInt() != prospectId || share.get("sharedbyid").getAsInt() != member.get("UserId").getAsInt()) continue;
            for (String audioId : share.get("audioitemids").getAsString().split(",")) {
                JsonObject talk = talk(audioId.trim());
                if (talk == null) continue;
                JsonObject d = new JsonObject();
                d.add("Id", share.get("Id"));
                d.add("SharedById", share.get("sharedbyid"));
                d.add("SharedToId", share.get("sharedtoid"));
                d.add("Message", share.get("message"));
                d.add("ShareDate", share.get("ShareDate"));
                d.add("AudioId", talk.get("Id"));
                for (String key : new String[] {"TitleA", "SpeakerA", "TitleB", "SpeakerB", "Duration", "Description"}) d.add(key, talk.get(key));
                d.addProperty("ThumbnailAKeyPath", HOST + "/files/thumbs/" + audioId.trim() + "a.png");
                d.addProperty("AudioFileKeyPath", HOST + "/files/audio/" + audioId.trim());
                d.addProperty("Progress", share.has("Progress") ? share.get("Progress").getAsInt() : 0);
                items.add(d);
            }
        }
        JsonObject reply = status(true, "");
        reply.add("Items", items);
        return reply;
    }

    private JsonObject saveProspect(JsonObject member, Map<String, String> form) {
        int id = Integer.parseInt(form.get("id"));
        JsonObject p;
        if (id == 0) {
            p = new JsonObject();
            p.addProperty("Id", nextId("prospects", "Id"));
            p.add("OwnedById", member.get("UserId"));
            p.addProperty("Progress", 0);
            data.getAsJsonArray("prospects").add(p);
        } else {
            p = prospect(member, id);
            if (p == null) return status(false, "No such prospect.");
        }
        p.addProperty("Name", form.get("name"));
        p.addProperty("Location", form.get("location"));
        p.addProperty("ContactPreferences", form.get("contactpreferences"));
        p.addProperty("Phone", form.get("phone"));
        p.addProperty("Email", form.get("email"));
        p.addProperty("Notes", form.get("notes"));
        p.addProperty("Deleted", "true".equals(form.get("deleted")));
        p.addProperty("Updated", System.currentTimeMillis() / 1000);
        JsonObject reply = status(true, "Prospect saved.");
        JsonArray items = new JsonArray();
        JsonObject saved = new JsonObject();
        saved.add("Id", p.get("Id"));
        items.add(saved);
        reply.add("Items", items);
        return reply;
    }

    private JsonObject saveFavourite(JsonObject member, Map<String, String> form) {
        String audioId = form.get("AudioId");
        if (talk(audioId) == null) return status(false, "No such talk.");
        if ("true".equals(form.get("Deleted"))) {
            for (JsonElement e : data.getAsJsonArray("favourites")) {
                JsonObject f = e.getAsJsonObject();
                if (String.valueOf(f.get("ShareFavId").getAsInt()).equals(form.get("ShareFavId"))
                        && f.get("OwnedById").getAsInt() == member.get("UserId").getAsInt()) {
                    f.addProperty("Deleted", true);
                    return status(true, "Removed from favorites.");
                }
            }
            return status(false, "No such favorite.");
        }
        JsonObject f = new JsonObject();
        f.addProperty("ShareFavId", nextId("favourites", "ShareFavId"));
        f.add("OwnedById", member.get("UserId"));
        f.addProperty("AudioId", audioId);
        f.addProperty("Deleted", false);
        data.getAsJsonArray("favourites").add(f);
        return status(true, "Added to favorites.");
    }

    private JsonObject shareTalk(JsonObject member, JsonObject body) {
        if (body.get("sharedbyid").getAsInt() != member.get("UserId").getAsInt() || prospect(member, body.get("sharedtoid").getAsInt()) == null) {
            return status(false, "No such prospect.");
        }
        JsonObject share = body.deepCopy();
        share.addProperty("Id", nextId("shares", "Id"));
        share.addProperty("ShareDate", System.currentTimeMillis() / 1000);
        share.addProperty("Progress", 0);
        data.getAsJsonArray("shares").add(share);
        return status(true, "Talks shared.");
    }

    // ---------------------------------------------------------------- Parse installation

    private void parse(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!data.get("ParseApplicationId").getAsString().equals(header(exchange, "X-Parse-Application-Id"))) {
            json(exchange, 401, error("unauthorized"));
            return;
        }
        if (!path.startsWith("classes/_Installation")) {
            json(exchange, 404, error("unknown request"));
            return;
        }
        String objectId = path.substring("classes/_Installation".length()).replace("/", "");
        JsonObject changes = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject installation;
        JsonObject reply = new JsonObject();
        int code = 200;
        // With no objectId, a GET here also creates an installation and returns it. Parse answers
        // a GET on the class with a query result holding a results array.
        if (objectId.isEmpty()) {
            installation = null;
            for (JsonObject existing : installations.values()) {
                if (changes.has("installationId") && changes.get("installationId").equals(existing.get("installationId"))) installation = existing;
            }
            if (installation == null) {
                installation = new JsonObject();
                // Ids here count up as inst1, inst2 and so on, whereas Parse gives each object a
                // random alphanumeric objectId.
                objectId = "inst" + (installations.size() + 1);
                installation.addProperty("objectId", objectId);
                installations.put(objectId, installation);
                code = 201;
                reply.addProperty("objectId", objectId);
                // A fixed timestamp is sent instead of the actual time that Parse reports;
                // updatedAt below is fixed the same way.
                reply.addProperty("createdAt", "2026-01-01T00:00:00.000Z");
            }
        } else {
            installation = installations.get(objectId);
            if (installation == null) {
                json(exchange, 404, error("object not found"));
                return;
            }
        }
        if (exchange.getRequestMethod().equals("GET")) {
            json(exchange, 200, installation);
            return;
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            apply(installation, change.getKey(), change.getValue());
        }
        installation.addProperty("updatedAt", "2026-01-01T00:00:00.000Z");
        reply.addProperty("updatedAt", "2026-01-01T00:00:00.000Z");
        json(exchange, code, reply);
    }

    /** Applies one field of a Parse save: a value, or an operation on an array field. */
    private void apply(JsonObject target, String key, JsonElement value) {
        if (!value.isJsonObject() || !value.getAsJsonObject().has("__op")) {
            target.add(key, value);
            return;
        }
        JsonObject op = value.getAsJsonObject();
        JsonArray current = target.has(key) && target.get(key).isJsonArray() ? target.getAsJsonArray(key) : new JsonArray();
        switch (op.get("__op").getAsString()) {
            case "Delete":
                target.remove(key);
                return;
            case "Add":
                current.addAll(op.getAsJsonArray("objects"));
                break;
            case "AddUnique":
                for (JsonElement o : op.getAsJsonArray("objects")) if (!contains(current, o)) current.add(o);
                break;
            case "Remove":
                // Only the first equal element is removed, whereas the Parse Remove operation
                // drops every instance of each given object.
                for (JsonElement o : op.getAsJsonArray("objects")) current.remove(o);
                break;
            // Any other operation, such as Increment, which Parse supports, throws here, and
            // handle turns that into a 500 reply.
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
        target.add(key, current);
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("thumbs") && parts[1].endsWith(".png") && talk(parts[1].substring(0, parts[1].length() - 5)) != null) {
            send(exchange, 200, "image/png", thumbnail(parts[1].hashCode()));
        } else if (parts.length == 2 && (parts[0].equals("audio") || parts[0].equals("preview")) && parts[1].endsWith(".m4a")
                && talk(parts[1].substring(0, parts[1].length() - 4)) != null) {
            send(exchange, 200, "audio/wav", silence(parts[0].equals("preview") ? 1 : 3));
        } else {
            send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 16 by 16 PNG of one colour drawn from the name. */
    static byte[] thumbnail(int seed) throws IOException {
        int w = 16;
        byte[] rows = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                rows[y * (w * 3 + 1) + 1 + x * 3] = (byte) (seed >> 16);
                rows[y * (w * 3 + 1) + 2 + x * 3] = (byte) (seed >> 8);
                rows[y * (w * 3 + 1) + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] packed = new byte[rows.length + 64];
        int size = deflater.deflate(packed);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(packed, size));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(int32(body.length));
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** A WAV file of the given seconds of silence, 8 kHz mono 8-bit. */
    static byte[] silence(int seconds) throws IOException {
        int samples = 8000 * seconds;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        wav.write(le32(36 + samples));
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.write(le32(16));
        wav.write(new byte[] {1, 0, 1, 0});
        wav.write(le32(8000));
        wav.write(le32(8000));
        wav.write(new byte[] {1, 0, 8, 0});
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        wav.write(le32(samples));
        byte[] quiet = new byte[samples];
        java.util.Arrays.fill(quiet, (byte) 128);
        wav.write(quiet);
        return wav.toByteArray();
    }

    private static byte[] le32(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject memberByIbo(String ibo) {
        for (JsonElement e : data.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("Ibo").getAsString().equals(ibo)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject talk(String id) {
        for (JsonElement e : data.getAsJsonArray("talks")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean owns(JsonObject member, String id) {
        return member.has("Owned") && contains(member.getAsJsonArray("Owned"), new JsonPrimitive(id));
    }

    private static boolean contains(JsonArray array, JsonElement value) {
        if (array == null) return false;
        for (JsonElement e : array) if (e.equals(value)) return true;
        return false;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : data.getAsJsonArray(list)) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject status(boolean success, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("Success", success);
        s.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.add("Status", s);
        return reply;
    }

    /**
     * Error bodies carry only the text. Parse's error reply for a missing object also carries a
     * numeric code.
     */
    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e;
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
