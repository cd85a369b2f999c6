package com.zalvanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the advertising info, so the getters that read it depend on one instance being initialised
 * first.
 */
class AndroidPlatformInfo implements PlatformInfo {
    private AdvertisingIdClient.Info advertisingInfo;


    /**
     * Diagonal in inches, rounded to one decimal. For 1080x1920 pixels at 480 dpi, the sides are
     * 2.25 and 4.0 inches, the diagonal is about 4.589, and the result is 4.6.
     */
    private BigDecimal computeScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay ().getMetrics(metrics);

        double x = Math.pow((double) metrics.widthPixels/metrics.densityDpi,2);
        double y = Math.pow((double) metrics.heightPixels/metrics.densityDpi,2);
        double screenInches = Math.sqrt(x+y);
        return new BigDecimal(screenInches).setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public Dialog getPlayServicesErrorDialog(Activity activity, int resultCode) {
        return GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 8675309);
    }

    @Override
    public Boolean isNetworkConnected(Activity activity) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public String getAdvertisingId() {
        // advertisingInfo is null until initAdvertisingId succeeds, so calling this earlier
        // throws.
        return advertisingInfo.getId();
    }

    @Override
    public String hashException(Exception e) {
        // Only the message and frames from classes starting with "com.cj" count, so the same
        // failure reached from different host app code hashes alike. A null message is hashed as 0
        // by Arrays.hashCode.
        List<String> stackLines = new ArrayList<>();
        stackLines.add(e.getMessage());
        for (StackTraceElement element: e.getStackTrace()) {
            if (element.getClassName().startsWith("com.cj")) {
                stackLines.add(element.getClassName() + ":" + element.getMethodName());
            }
        }

        // Shifting the int hash by Integer.MAX_VALUE in long arithmetic keeps it non-negative. For
        // example, a hash of -5 gives "2147483642", and the range is 0 to 4294967294.
        Long maxJavaInteger = (long)Integer.MAX_VALUE;
        return "" + (maxJavaInteger + Arrays.hashCode(stackLines.toArray()));
    }

    @Override
    public void initAdvertisingId(Context context) {
        try {
            // This library call blocks and must not run on the main thread. Any failure is wrapped
            // so callers catch a single unchecked type.
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            throw new GooglePlayInitException(e);
        }
    }

    @Override
    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public int getPlayServicesStatus(Activity activity) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    }

    @Override
    public Boolean isAdTrackingEnabled() {
        // Inverts the platform's limit flag, so true means tracking is allowed.
        return !advertisingInfo.isLimitAdTrackingEnabled();
    }

    @Override
    public Long getFirstInstallTime(Context context) {
        // Stays UNSET (-1) when the package lookup fails.
        Long installTime = AppConfig.UNSET;
        try {
            PackageInfo myInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = myInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the unset value
        }
        return installTime;
    }

    @Override
    public String getDeviceModel() {
        // Spaces become underscores, for example "Model X" becomes "Model_X".
        return Build.MODEL.replace(' ', '_');
    }

    @Override
    public BigDecimal getScreenSize(Activity activity) {
        return computeScreenSize(activity);
    }

    @Override
    public String getOsVersion() {
        return "Android_" + Build.VERSION.RELEASE;
    }

    @Override
    public XmlPullParser getManifestParser(Activity activity) {
        XmlResourceParser manifestParser = null;
        try {
            Context packageContext = activity.createPackageContext(activity.getApplication().getPackageName(), 0);
            manifestParser = packageContext.getAssets().openXmlResourceParser("AndroidManifest.xml");
        } catch (Exception e) {
            // ignore the error, we'll just have no deep links to register
        }
        return manifestParser;
    }

    @Override
    public Date getCurrentDate() {
        return new Date();
    }

    @Override
    public String getSdkVersion() {
        return "1.0.1_816_b233051d95529704c73b6a42fe9f53ab80a080d6";
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getProduct() {
        return Build.PRODUCT;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getDisplay() {
        return Build.DISPLAY;
    }
}
