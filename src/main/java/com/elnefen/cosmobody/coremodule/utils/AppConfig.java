/*
 * Global static configuration filled at startup: load() copies string constants from the app's
 * generated BuildConfig class into public static fields, derives the search and feed URLs from the
 * base URL, then fills the title override table that translateTitle() consults. Other classes read
 * these fields directly, so load() must run before they are used; a value captured earlier, such
 * as a static URL built from baseUrl, keeps the null it saw. contentCache holds loaded content
 * shared between threads.
 */
package com.elnefen.cosmobody.coremodule.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Data class that holds the values read from the app's BuildConfig at
 * application startup
 */
public final class AppConfig {

    public static Integer[] feedPageIds;
    /**
     * Maps a section title to its display title; an empty value hides the title, as translateTitle
     * turns it into null. Filled only by load().
     */
    public static final HashMap<String, String> titleOverrides = new HashMap<String, String>(5);
    public static String baseUrl;
    public static String authBaseUrl;
    public static String searchUrl;
    public static String gaPropertyId;
    public static String skuAndroid;
    public static String skuAmazon;
    public static String newRelicToken;
    public static String crittercismToken;
    public static String rokuFeedsUrl;
    public static String rokuFreeFeedsUrl;
    public static String inAppLicenseKey;
    public static String facebookAppId;
    public static boolean initialized = false;
    /**
     * Volatile so a reassigned cache is seen by all threads; ContentSparseArray locks its own
     * reads and writes.
     */
    public static volatile ContentSparseArray contentCache =
            new ContentSparseArray(); //Constant that stores all content loaded by Container key

    public static String translateTitle(String originalTitle) {
        String displayTitle;

        // Example after load(): "Challenges" returns "Programs", "Welcome" returns null because
        // its override is empty, and an unlisted title such as "Yoga" comes back unchanged. Before
        // load() the map is empty, so every title passes through.
        if (titleOverrides.keySet().contains(originalTitle)) {
            displayTitle = titleOverrides.get(originalTitle);
            displayTitle = displayTitle == null || displayTitle.equals("") ?
                    null : displayTitle;
        } else {
            displayTitle = originalTitle;
        }

        return displayTitle;
    }

    /**
     * Method that reads the app's BuildConfig string fields via reflection and stores them in a
     * central data class
     *
     * @param context context
     */
    public static void load(Context context) {

        try { //Code to read from the BuildConfig of the app
            // Finds BuildConfig by the app's package name at run time; getFields() yields its
            // public fields, which are the constants it defines.
            Field[] fields = Class.forName(context.getPackageName() + ".BuildConfig").getFields();

            for (Field field : fields) {
                String fieldName = field.getName();

                // The fields are static, so Field.get ignores its argument; constants that are not
                // strings fail the instanceof check and are skipped.
                if (field.get(fieldName) instanceof String) {
                    String fieldValue = (String) field.get(fieldName);

                    if (fieldName.contentEquals("BASE_URL")) {
                        AppConfig.baseUrl = fieldValue;
                        // The derived URLs follow whatever BASE_URL holds; for example a base B
                        // gives B + "/v2/roku/feeds?free" for the free feeds.
                        AppConfig.searchUrl = AppConfig.baseUrl + "/v2/search?query=";
                        AppConfig.rokuFeedsUrl = AppConfig.baseUrl + "/v2/roku/feeds";
                        AppConfig.rokuFreeFeedsUrl = AppConfig.baseUrl + "/v2/roku/feeds?free";
                    } else if (fieldName.contentEquals("AUTH_BASE_URL")) {
                        AppConfig.authBaseUrl = fieldValue;
                    } else if (fieldName.contentEquals("GA_PROPERTY_ID")) {
                        AppConfig.gaPropertyId = fieldValue;
                    } else if (fieldName.contentEquals("SKU_ANDROID")) {
                        AppConfig.skuAndroid = fieldValue;
                    } else if (fieldName.contentEquals("SKU_AMAZON")) {
                        AppConfig.skuAmazon = fieldValue;
                    } else if (fieldName.contentEquals("NEW_RELIC_TOKEN")) {
                        AppConfig.newRelicToken = fieldValue;
                    } else if (fieldName.contentEquals("CRITTERCISM_TOKEN")) {
                        AppConfig.crittercismToken = fieldValue;
                    } else if (fieldName.contentEquals("IN_APP_LICENCE_KEY")) {
                        AppConfig.inAppLicenseKey = fieldValue;
                    } else if (fieldName.contentEquals("FACEBOOK_APP_ID")) {
                        AppConfig.facebookAppId = fieldValue;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // On failure the fields keep their previous values, null on first start, and loading
            // still goes on to the title overrides below.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        //Load title override values
        AppConfig.titleOverrides.put("Featured Workouts", "What's New");
        AppConfig.titleOverrides.put("Challenges", "Programs");
        AppConfig.titleOverrides.put("Live it Up!", "");
        AppConfig.titleOverrides.put("Welcome", "");
    }
}
