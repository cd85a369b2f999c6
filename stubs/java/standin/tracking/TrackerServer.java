package standin.tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the install-tracking server of the com.zalvanex kit (https://www.tracker.example,
 * zalvanex AppConfig.getHost): an HTTPS server on 127.0.0.1:443 with a self-signed certificate
 * (keystore tracking/tracker-server.p12 on the test class path). The test JVM resolves the name to
 * loopback through its hosts file and trusts the certificate through its trust store.
 * <p>
 * GET /m/v records an install report. The tracker knows the advertiser apps registered with it and
 * the ad clicks not yet matched with an install: an app it does not know is answered "1" (not
 * accepted, the kit reports again later), a known app with a pending click is answered that
 * click's landing URL (the kit opens it) and the click is used up, any other known app "0".
 * POST /m/crash stores a JSON crash report (it must have an "id").
 */
public final class TrackerServer {

    public static final int PORT = 443;

    private static TrackerServer instance;

    private final HttpsServer server;
    private final Set<String> registeredApps = new HashSet<>();
    private final Map<String, String> pendingClicks = new HashMap<>();
    private final List<Map<String, String>> trackRequests = new ArrayList<>();
    private final List<JSONObject> crashReports = new ArrayList<>();

    private TrackerServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = TrackerServer.class.getClassLoader().getResourceAsStream("tracking/tracker-server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "TrackerServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/m/v", this::handleTrack);
        server.createContext("/m/crash", this::handleCrash);
        server.start();
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized TrackerServer start() throws Exception {
        if (instance == null) {
            instance = new TrackerServer();
        }
        return instance;
    }

    /** Forgets apps, clicks, reports and crash reports. */
    public synchronized void reset() {
        registeredApps.clear();
        pendingClicks.clear();
        trackRequests.clear();
        crashReports.clear();
    }

    /** Registers an advertiser app whose installs the tracker accepts. */
    public synchronized void registerApp(String appId) {
        registeredApps.add(appId);
    }

    /** Records an ad click for the app that lands on the given URL once the app is installed. */
    public synchronized void addClick(String appId, String landingUrl) {
        pendingClicks.put(appId, landingUrl);
    }

    /** The decoded query of each install report received, oldest first. */
    public synchronized List<Map<String, String>> getTrackRequests() {
        return new ArrayList<>(trackRequests);
    }

    public synchronized List<JSONObject> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    private void handleTrack(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            respond(exchange, 405, "GET only");
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String answer;
        synchronized (this) {
            trackRequests.add(query);
            String appId = query.get("app");
            if (!registeredApps.contains(appId)) {
                answer = "1";
            } else if (pendingClicks.containsKey(appId)) {
                answer = pendingClicks.remove(appId);
            } else {
                answer = "0";
            }
        }
        respond(exchange, 200, answer);
    }

    private void handleCrash(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            respond(exchange, 405, "POST only");
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        try {
            JSONObject report = new JSONObject(body.toString("UTF-8"));
            if (!report.has("id")) {
                respond(exchange, 400, "no id");
                return;
            }
            synchronized (this) {
                crashReports.add(report);
            }
            respond(exchange, 200, "OK");
        } catch (JSONException e) {
            respond(exchange, 400, "not JSON");
        }
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
