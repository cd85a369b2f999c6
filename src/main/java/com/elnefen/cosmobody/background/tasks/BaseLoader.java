package com.elnefen.cosmobody.background.tasks;

import java.util.Observable;

/**
 * Background work that reports to its observers. A screen that started a loader cancels it when it
 * goes away; the loader checks isCancelled and stops without touching shared state.
 */
public abstract class BaseLoader extends Observable implements Runnable {

    private volatile boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        deleteObservers();
    }
}
