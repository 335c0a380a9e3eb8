/*
 * Gathers device and app facts: brand, model and OS release from Build, the app's version name and
 * code from its own package info, the IMEI and Wi-Fi MAC from system services, and the kind of
 * active network. The package, IMEI and MAC reads catch any exception and fall back to "" or 0.
 * getImei and getMacAddress are instance methods; the others are static.
 */
package com.kepler.jx.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public enum NetworkType {
        Net_None, Net_Wifi, Net_Mobile
    }

    /**
     * The context is not used by the three Build getters.
     */
    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Looks up this app's own package, so a failure of the lookup gives "" rather than an
            // exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "" when the IMEI cannot be read (no READ_PHONE_STATE, or Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" when the address cannot be read; since Android 6.0 the system answers a fixed
     * 02:00:00:00:00:00.
     */
    @SuppressLint("HardwareIds")
    public String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // No active network, or one that is only connecting, counts as Net_None, unlike
        // UrlUtil.getNetWork, which accepts connecting.
        if (netInfo == null || !netInfo.isConnected()) {
            return NetworkType.Net_None;
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.Net_Wifi;
        }
        // Any other connected type, such as cellular or ethernet, is reported as Net_Mobile.
        return NetworkType.Net_Mobile;
    }
}
