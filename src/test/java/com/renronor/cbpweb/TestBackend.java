/*
 * Helper shared by the screen tests. start() creates one BackendServer the first time it is
 * called, resets its data on every call and writes its address into AppConfig's static URL fields.
 * answeringServer() gives a throwaway server that always returns one fixed status. waitFor()
 * drives the main looper until the effect of background work shows. The static server outlives
 * each single test, so reset() is what keeps one test's data from leaking into the next.
 */
package com.renronor.cbpweb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Test helper: starts the backend stand-in once per test sandbox on a free port and points
 * AppConfig's URLs at it; waits for background work while running the main looper.
 */
public final class TestBackend {

    /**
     * Null until the first start(); after that the same server and port are reused for every later
     * call.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /** Call first in each test's setup, before any screen or loader runs. */
    public static synchronized BackendServer start() throws Exception {
        // The Facebook SDK binds Google's advertising-id service, which this host does not have.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (server == null) {
            // Port 0 lets the operating system choose a free port, which getBaseUrl() reports
            // below.
            server = BackendServer.start(0);
        }
        // Clears state left by earlier tests, even when the server already existed.
        server.reset();
        String url = server.getBaseUrl();
        // These AppConfig fields are static and written directly. A URL a test swaps in, as
        // LoginTest does with authBaseUrl, therefore lasts until the next start().
        AppConfig.baseUrl = url;
        AppConfig.authBaseUrl = url;
        AppConfig.searchUrl = url + "/v2/search?query=";
        AppConfig.rokuFeedsUrl = url + "/v2/roku/feeds";
        AppConfig.rokuFreeFeedsUrl = url + "/v2/roku/feeds?free";
        return server;
    }

    /** A server on loopback that answers every request with this status and "{}"; its base URL. */
    public static String answeringServer(int status) throws IOException {
        // Port 0 again picks a free port, and a backlog of 0 leaves the choice of backlog to the
        // system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        http.createContext("/", exchange -> {
            // The content length of 2 matches the two bytes of "{}", so changing the body means
            // changing this length too.
            exchange.sendResponseHeaders(status, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        http.start();
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms from now. The condition is checked right after each idle, so a
        // condition that already holds returns after a single pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, such as response callbacks delivered
            // from network threads. That work is usually what the condition depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // The 20 ms pause gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }
}
