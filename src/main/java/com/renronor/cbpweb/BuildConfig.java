package com.renronor.cbpweb;

/**
 * Build settings of the app, read by AppConfig.load at startup.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.renronor.cbpweb";
    public static final String BASE_URL = "http://localhost:8089";
    public static final String AUTH_BASE_URL = "http://localhost:8089";
    public static final String GA_PROPERTY_ID = "UA-00000000-1";
    public static final String SKU_ANDROID = "cbpweb_monthly_subscription";
    public static final String SKU_AMAZON = "cbpweb_monthly_subscription_amazon";
    public static final String NEW_RELIC_TOKEN = "YOUR_NEW_RELIC_TOKEN";
    public static final String CRITTERCISM_TOKEN = "YOUR_CRITTERCISM_TOKEN";
    public static final String IN_APP_LICENCE_KEY = "YOUR_IN_APP_LICENCE_KEY";
    public static final String FACEBOOK_APP_ID = "000000000000000";
}
