package standin.backend;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, the server behind BuildConfig BASE_URL and AUTH_BASE_URL, which
 * cannot be reached here. A small HTTP server on loopback written from the app's callers
 * (UserLoginAuth, SignUpAuth, UserUpdateAuth, ForgotPasswordAuth, ItemLoader, RokuJsonParser,
 * SearchRunnable, AssetActionTask, HistoryUpdateTask). It keeps real state loaded from its own data
 * file, stubs/backend/data.json: users with passwords and purchase authenticators, access tokens
 * issued at sign-in, the feed list, feed pages, media assets and a search index. It serves the
 * posters and media files under stubs/backend/media/. Every "{base}" in the data becomes
 * "http://" plus the request's Host, so the URLs it hands out point back at this server.
 *
 * Run it with: java -cp gson.jar:classes standin.backend.BackendServer [port] (default 8089), from
 * the project directory, or set -Dstandin.backend.dir to the folder holding data.json.
 */
public final class BackendServer {

    private static final Pattern USER_ACTION = Pattern.compile("/users/([^/]+)/(actions|viewings)/(\\d+)");
    private static final Pattern FEED_PAGE = Pattern.compile("/v2/roku/feeds/(\\d+)");
    private static final Pattern MEDIA_FILE = Pattern.compile("/media/([A-Za-z0-9_.-]+)");
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final File dataDir;

    private JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<String> viewings = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private JsonObject lastSignUp;
    private long nextUserId;

    private BackendServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts the server on localhost; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        File dir = new File(System.getProperty("standin.backend.dir", "stubs/backend"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        final BackendServer backend = new BackendServer(http, dir);
        backend.reset();
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-standin");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    /** Reloads the data file: users, pages and assets as written there, no tokens or viewings. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + new File(dataDir, "data.json"), e);
        }
        tokens.clear();
        viewings.clear();
        passwordResets.clear();
        lastSignUp = null;
        nextUserId = 0;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            nextUserId = Math.max(nextUserId, user.get("user_id").getAsLong());
            if (user.has("access_token")) {
                tokens.put(user.get("access_token").getAsString(), user);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Viewings recorded by POST /users/<id>/viewings/<asset>, each as "userId/assetId". */
    public synchronized List<String> getViewings() {
        return new ArrayList<>(viewings);
    }

    /** A copy of the stored user with this username (e-mail), or null. */
    public synchronized JsonObject findUser(String username) {
        JsonObject user = userByField("username", username);
        return user == null ? null : user.deepCopy();
    }

    /** A copy of the user the last successful sign-up created, or null. */
    public synchronized JsonObject getLastSignUp() {
        return lastSignUp == null ? null : lastSignUp.deepCopy();
    }

    /** Usernames for which a password reset was accepted. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
        // The handler threads are daemons; keep the process alive until it is killed.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- request dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Matcher matcher;
            if ((matcher = MEDIA_FILE.matcher(path)).matches() && ("GET".equals(method) || "HEAD".equals(method))) {
                sendFile(exchange, matcher.group(1));
                return;
            }
            Reply reply;
            synchronized (this) {
                reply = route(exchange, method, path);
            }
            send(exchange, reply.status, reply.body == null ? null : gson.toJson(reply.body).replace("{base}", base));
        } catch (RuntimeException e) {
            send(exchange, 500, gson.toJson(errors("base", "Server error: " + e)));
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, String method, String path) throws IOException {
        Matcher matcher;
        if ("POST".equals(method) && path.equals("/users/sign_in")) {
            return signIn(readBody(exchange));
        } else if ("POST".equals(method) && path.equals("/users")) {
            return signUp(readBody(exchange));
        } else if ("PUT".equals(method) && path.equals("/users")) {
            return update(currentUser(exchange), readBody(exchange));
        } else if ("POST".equals(method) && path.equals("/users/password")) {
            return resetPassword(readBody(exchange));
        } else if ("GET".equals(method) && path.equals("/v2/roku/feeds")) {
            String query = exchange.getRequestURI().getRawQuery();
            boolean free = query != null && query.matches("(.*&)?free(=[^&]*)?(&.*)?");
            return feedList(free);
        } else if ("GET".equals(method) && (matcher = FEED_PAGE.matcher(path)).matches()) {
            return feedPage(matcher.group(1));
        } else if ("GET".equals(method) && path.equals("/v2/search")) {
            return search(queryParams(exchange));
        } else if ((matcher = USER_ACTION.matcher(path)).matches()) {
            JsonObject user = currentUser(exchange);
            if ("GET".equals(method) && matcher.group(2).equals("actions")) {
                return actions(user, matcher.group(1), matcher.group(3));
            } else if ("POST".equals(method) && matcher.group(2).equals("viewings")) {
                return viewing(user, matcher.group(1), matcher.group(3));
            }
        }
        return new Reply(404, errors("base", "Not found"));
    }

    // ---- users ----

    private Reply signIn(JsonObject body) {
        JsonObject request = body == null ? null : object(body, "user");
        if (request == null) {
            return new Reply(400, errors("base", "Malformed request"));
        }
        String username = string(request, "username");
        String password = string(request, "password");
        String authenticator = string(request, "authenticator");
        JsonObject user = null;
        if (password != null && username != null) {
            JsonObject candidate = userByField("username", username);
            if (candidate != null && password.equals(string(candidate, "password"))) {
                user = candidate;
            }
        } else if (authenticator != null) {
            JsonObject candidate = userByField("authenticator", authenticator);
            if (candidate != null && candidate.has("authenticator_type")
                    && candidate.get("authenticator_type").getAsString().equals(string(request, "authenticator_type"))) {
                user = candidate;
            }
        }
        if (user == null) {
            return new Reply(401, errors("base", "Invalid username or password."));
        }
        return new Reply(200, session(user));
    }

    private Reply signUp(JsonObject body) {
        if (body == null) {
            return new Reply(400, errors("base", "Malformed request"));
        }
        String method = string(body, "payment_method");
        String authenticator;
        String purchase;
        if ("google_play_iap".equals(method)) {
            authenticator = string(body, "google_token");
            purchase = string(body, "google_subscription_id");
        } else if ("amazon_iap".equals(method)) {
            authenticator = string(body, "amazon_receipt_id");
            purchase = string(body, "amazon_user_id");
        } else {
            return new Reply(422, errors("base", "Unknown payment method"));
        }
        if (authenticator == null || authenticator.isEmpty() || purchase == null || purchase.isEmpty()) {
            return new Reply(422, errors("base", "The purchase could not be verified"));
        }
        if (userByField("authenticator", authenticator) != null) {
            return new Reply(422, errors("username", "has already been taken"));
        }
        long id = ++nextUserId;
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("account_id", "acc-" + id);
        user.addProperty("username", ("google_play_iap".equals(method) ? "third_party_accounts+google_play_iap_" : "amazon_iap_")
                + id + "@example.com");
        user.addProperty("authenticator", authenticator);
        user.addProperty("authenticator_type", method);
        user.addProperty("purchase", purchase);
        data.getAsJsonArray("users").add(user);
        lastSignUp = user;
        return new Reply(201, session(user));
    }

    private Reply update(JsonObject user, JsonObject body) {
        if (user == null) {
            return new Reply(401, errors("base", "You need to sign in before continuing."));
        }
        JsonObject request = body == null ? null : object(body, "user");
        if (request == null) {
            return new Reply(400, errors("base", "Malformed request"));
        }
        String username = string(request, "username");
        String password = string(request, "password");
        if (username != null) {
            JsonObject other = userByField("username", username);
            if (other != null && other != user) {
                return new Reply(422, fieldError("username", "Email has already been taken"));
            }
            if (!username.contains("@")) {
                return new Reply(422, fieldError("username", "Email is invalid"));
            }
        }
        if (password != null && password.length() < 8) {
            return new Reply(422, fieldError("password", "Password is too short (minimum is 8 characters)"));
        }
        for (String field : new String[] {"username", "first_name", "last_name", "password"}) {
            if (string(request, field) != null) {
                user.addProperty(field, string(request, field));
            }
        }
        return new Reply(204, null);
    }

    private Reply resetPassword(JsonObject body) {
        JsonObject request = body == null ? null : object(body, "user");
        String username = request == null ? null : string(request, "username");
        if (username == null || userByField("username", username) == null) {
            return new Reply(422, errors("username", "not found"));
        }
        passwordResets.add(username);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Reset instructions sent to " + username);
        return new Reply(201, answer);
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject answer = new JsonObject();
        answer.add("account_id", user.get("account_id"));
        answer.add("username", user.get("username"));
        answer.add("user_id", user.get("user_id"));
        answer.addProperty("access_token", token);
        answer.addProperty("expiry", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        answer.add("first_name", user.get("first_name"));
        answer.add("last_name", user.get("last_name"));
        return answer;
    }

    private JsonObject currentUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Token ")) {
            return null;
        }
        return tokens.get(header.substring("Token ".length()).trim());
    }

    // ---- feeds, search, streams ----

    private Reply feedList(boolean free) {
        JsonArray items = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(free ? "free_feeds" : "feeds")) {
            JsonObject item = new JsonObject();
            item.addProperty("url", "{base}/v2/roku/feeds/" + id.getAsInt());
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return new Reply(200, answer);
    }

    private Reply feedPage(String id) {
        JsonObject page = object(data.getAsJsonObject("pages"), id);
        if (page == null) {
            return new Reply(404, errors("base", "Not found"));
        }
        JsonObject answer = page.deepCopy();
        JsonArray items = new JsonArray();
        if (answer.has("children")) {
            // A feed lists its sub-pages; the app loads each one from its url
            for (JsonElement childId : answer.remove("children").getAsJsonArray()) {
                JsonObject child = object(data.getAsJsonObject("pages"), childId.getAsString());
                JsonObject item = new JsonObject();
                item.add("id", child.get("id"));
                item.add("title", child.get("title"));
                item.add("type", child.get("type"));
                item.add("hdposterurl", child.get("hdposterurl"));
                item.add("sdposterurl", child.get("sdposterurl"));
                item.addProperty("url", "{base}/v2/roku/feeds/" + childId.getAsString());
                items.add(item);
            }
        }
        if (answer.has("assets")) {
            for (JsonElement assetId : answer.remove("assets").getAsJsonArray()) {
                items.add(asset(assetId.getAsString()));
            }
        }
        answer.add("items", items);
        return new Reply(200, answer);
    }

    /** The asset as the app reads it: its taxonomies travel as a JSON string. */
    private JsonObject asset(String id) {
        JsonObject asset = object(data.getAsJsonObject("assets"), id).deepCopy();
        asset.remove("media");
        if (asset.has("taxonomies") && asset.get("taxonomies").isJsonObject()) {
            asset.addProperty("taxonomies", gson.toJson(asset.get("taxonomies")));
        }
        return asset;
    }

    private Reply search(Map<String, String> params) {
        String query = params.get("query");
        JsonArray results = new JsonArray();
        if (query == null || query.trim().isEmpty()) {
            return new Reply(200, results);
        }
        String[] words = query.toLowerCase(Locale.US).trim().split("\\s+");
        JsonObject index = data.getAsJsonObject("search_index");
        List<String> matches = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("assets").entrySet()) {
            JsonObject asset = entry.getValue().getAsJsonObject();
            String text = (string(asset, "title") + " " + string(asset, "description") + " "
                    + (index.has(entry.getKey()) ? index.get(entry.getKey()).getAsString() : "")).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(entry.getKey());
            }
        }
        int start = params.containsKey("start_index") ? Integer.parseInt(params.get("start_index")) : 0;
        int count = params.containsKey("records_count") ? Integer.parseInt(params.get("records_count")) : matches.size();
        for (int i = Math.max(start, 0); i < matches.size() && i < start + count; i++) {
            results.add(asset(matches.get(i)));
        }
        return new Reply(200, results);
    }

    private Reply actions(JsonObject user, String userId, String assetId) {
        if (user == null || !user.get("user_id").getAsString().equals(userId)) {
            // No content for an unknown or foreign session: the app reads that as unauthorised
            return new Reply(401, null);
        }
        JsonObject asset = object(data.getAsJsonObject("assets"), assetId);
        JsonArray answer = new JsonArray();
        if (asset == null || !asset.has("media")) {
            return new Reply(404, answer);
        }
        JsonObject streams = data.getAsJsonObject("streams");
        JsonObject action = new JsonObject();
        action.addProperty("type", "ViewAction");
        action.addProperty("asset_id", Integer.parseInt(assetId));
        action.add("streamqualities", streams.get("qualities"));
        action.add("streambitrates", streams.get("bitrates"));
        JsonArray urls = new JsonArray();
        for (JsonElement bitrate : streams.getAsJsonArray("bitrates")) {
            urls.add("{base}/media/" + asset.get("media").getAsString() + "?bitrate=" + bitrate.getAsInt());
        }
        action.add("streamurls", urls);
        answer.add(action);
        return new Reply(200, answer);
    }

    private Reply viewing(JsonObject user, String userId, String assetId) {
        if (user == null || !user.get("user_id").getAsString().equals(userId)) {
            return new Reply(401, errors("base", "You need to sign in before continuing."));
        }
        if (!data.getAsJsonObject("assets").has(assetId)) {
            return new Reply(404, errors("base", "Not found"));
        }
        viewings.add(userId + "/" + assetId);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", Long.parseLong(userId));
        answer.addProperty("asset_id", Integer.parseInt(assetId));
        answer.addProperty("views", viewings.size());
        return new Reply(201, answer);
    }

    // ---- helpers ----

    private JsonObject userByField(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (field.equals("username") ? value.equalsIgnoreCase(string(user, field)) : value.equals(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static JsonObject errors(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add(field, messages);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }

    /** An account update names the field's problem as one message, which the app shows on that field. */
    private static JsonObject fieldError(String field, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> queryParams(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(dataDir, "media"), name);
        if (!file.isFile()) {
            send(exchange, 404, gson.toJson(errors("base", "Not found")));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(file.toPath());
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
