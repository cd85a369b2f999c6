package com.elnefen.cosmobody.events;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted work off the UI thread. Loaders, searches, stream look-ups and history updates all
 * block on the network, so each runs on a background thread of one shared pool.
 */
public final class EventBus {

    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EventBus");
        thread.setDaemon(true);
        return thread;
    });

    private EventBus() {
    }

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
