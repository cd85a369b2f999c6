package com.elnefen.cosmobody.coremodule.ui_helpers;

import android.os.Handler;

/**
 * This interface encapsulates multiple Handlers for different app functions
 */

public interface HandlerProvider {
    /**
     * Returns a handler associated with the UI thread
     *
     * @return the handler for the main thread
     */
    Handler getMainHandler();

    /**
     * Returns a handler associated with the background worker thread.
     *
     * @return the handler for the worker thread
     */
    Handler getWorkerHandler();

    /**
     * Returns a handler associated with the network thread
     *
     * @return the handler for the network thread
     */
    Handler getNetworkHandler();

    /**
     * Returns a handler associated with the analytics thread
     *
     * @return the handler for the analytics thread
     */
    Handler getAnalyticsHandler();

}
