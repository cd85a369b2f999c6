package com.zalvanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * All device, network and Play services access goes through this interface; EventTracker and
 * CrashReporter each create their own AndroidPlatformInfo.
 */
interface PlatformInfo {
    public Dialog getPlayServicesErrorDialog(Activity activity,
                                             int resultCode);
    public Boolean isNetworkConnected(Activity activity);
    /**
     * Only valid after initAdvertisingId has succeeded on the same instance.
     */
    public String getAdvertisingId();
    /**
     * Returns a non-negative decimal string that groups crashes with the same message and package
     * frames.
     */
    public String hashException(Exception e);
    /**
     * Throws GooglePlayInitException instead of a checked exception.
     */
    public void initAdvertisingId(Context context);
    public void logDebug(String tag, String msg);
    public int getPlayServicesStatus(Activity activity);
    public Boolean isAdTrackingEnabled();
    public Long getFirstInstallTime(Context context);
    public String getDeviceModel();
    public BigDecimal getScreenSize(Activity activity);
    public String getOsVersion();
    /**
     * May return null, which the caller treats as no deep links.
     */
    public XmlPullParser getManifestParser(Activity activity);
    public Date getCurrentDate();
    public String getSdkVersion();
    public String getManufacturer();
    public String getProduct();
    public String getBrand();
    public String getDevice();
    public String getDisplay();
}
