package standin.tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the affiliate server pixel behind http://afftracr.com (CampaignDataReceiver): an
 * HTTP server on 127.0.0.1:80; the test JVM resolves the name to loopback through its hosts file.
 * GET /p.ashx records one conversion from its o (offer), e (event), f (format) and r (request id)
 * parameters; a request without o or r is refused with 400.
 */
public final class PixelServer {

    public static final int PORT = 80;

    private static PixelServer instance;

    private final HttpServer server;
    private final List<Map<String, String>> conversions = new ArrayList<>();

    private PixelServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "PixelServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/p.ashx", this::handlePixel);
        server.start();
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized PixelServer start() throws IOException {
        if (instance == null) {
            instance = new PixelServer();
        }
        return instance;
    }

    public synchronized void reset() {
        conversions.clear();
    }

    /** The decoded query of each conversion recorded, oldest first. */
    public synchronized List<Map<String, String>> getConversions() {
        return new ArrayList<>(conversions);
    }

    private void handlePixel(HttpExchange exchange) throws IOException {
        Map<String, String> query = TrackerServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String offer = query.get("o");
        String requestId = query.get("r");
        if (offer == null || offer.isEmpty() || requestId == null || requestId.isEmpty()) {
            TrackerServer.respond(exchange, 400, "missing offer or request id");
            return;
        }
        synchronized (this) {
            conversions.add(query);
        }
        TrackerServer.respond(exchange, 200, "OK");
    }
}
