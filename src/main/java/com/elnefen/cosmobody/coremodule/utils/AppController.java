package com.elnefen.cosmobody.coremodule.utils;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.elnefen.cosmobody.coremodule.utils.volley.RequestManager;

/**
 * This class extends Android Application class, meaning this is the main class in our application,
 * that holds the application context
 *
 */

public class AppController extends Application {

    /**
     * This method executes when the application launches before any other application components
     * get instantiated
     */

    @Override
    public void onCreate() {
        // AnalyticsManager.init runs here so getInstance returns an instance for the components
        // created later. Before this it returns null.
        super.onCreate();

        AppConfig.load(this); // Read the app's BuildConfig values before any screen runs

        RequestManager.init(this); //Initialize volley RequestManager
        AnalyticsManager.init(this);

        // Facebook is initialized with the application context, so no activity is retained.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // configure Flurry
        FlurryAgent.setLogEnabled(false);
        // Initialize Flurry analytics
        FlurryAgent
                .init(this, "YOUR_FLURRY_API_KEY");
    }

}
