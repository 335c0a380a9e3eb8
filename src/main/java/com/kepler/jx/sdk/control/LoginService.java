/*
 * Keeps login and device values in one private SharedPreferences file, reached through a lazily
 * created singleton. The string constants are the keys callers pass in. Each put or get opens the
 * same file by name, writes through apply, and reads back a fixed default when a key is absent.
 */
package com.kepler.jx.sdk.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("NewApi")
public class LoginService {
    /**
     * Every method opens the preferences file by this name, so renaming it leaves values already
     * saved under the old name unreachable.
     */
    public static final String AUTH_SHARED = "auth_shared";
    public static final String ACCESS_EXPIRSE_IN = "acc_exprise";
    public static final String ACCESS_SID = "sid";
    public static final String ACCESS_UID = "uid";
    public static final String ACCESS_TOKEN_TYPE = "acc_token_type";
    public static final String ACCESS_REFRESH_TOKEN = "acc_refresh_token";
    public static final String ACCESS_CODE = "acc_code";
    public static final String ACCESS_TIME = "acc_time";
    public static final String APP_APPV = "WYSG_appversion";
    public static final String APP_DEVICEID = "deviceid";
    public static final String APP_DeviceModel = "WYSG_devicemodel";
    public static final String APP_IMEI = "WYSG_imei";
    public static final String APP_MAC = "WYSG_mac";
    public static final String APP_MDSIGN = "md5sign";
    public static final String APP_OS = "WYSG_os";
    public static final String APP_OSV = "WYSG_osversion";
    public static final String APP_SHASIGN = "shasign";
    public static final String CONFIG = "config";
    public static final String TIME = "time";
    public static final String TIMEForSattic = "timeforStaticRes";


    private LoginService() {
    }


    /**
     * Returns the one shared instance. The holder class below is loaded on the first call, and
     * class loading guarantees the instance is created once even with concurrent callers.
     */
    public final static LoginService getInstance() {
        return SyncInstance.mLoginService;
    }


    private static final class SyncInstance {
        private static LoginService mLoginService = new LoginService();
    }

    public void putString(Context context, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background. A get
        // right after sees the new value, but a process kill before the write may lose it.
        editor.apply();
    }

    public void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);
        // A missing key yields 0, so a stored 0 and an absent key look the same. Reading a key
        // that was saved as another type throws ClassCastException.
        return preferences.getLong(key, 0);
    }

    public void putInt(Context context, String key, int value) {

        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public String getString(Context context, String key) {

        SharedPreferences preferences = context.getSharedPreferences(AUTH_SHARED, Context.MODE_PRIVATE);
        // A missing key yields the empty string rather than null.
        return preferences.getString(key, "");
    }
}
