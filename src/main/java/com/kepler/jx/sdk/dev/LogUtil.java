/*
 * Writes to the Android log only while isDev_Log__ChromeShow is true and both tag and message are
 * non-empty. logd writes at warning level, not debug.
 */
package com.kepler.jx.sdk.dev;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static void loge(String tag, String msg) {
        if (DevSetting.isDev_Log__ChromeShow & !TextUtils.isEmpty(tag) & !TextUtils.isEmpty(msg))
            Log.e(tag, msg);
    }

    public static void logd(String tag, String msg) {
        if (DevSetting.isDev_Log__ChromeShow & !TextUtils.isEmpty(tag) & !TextUtils.isEmpty(msg))
            Log.w(tag, msg);
    }

    public static void logCoreE(Exception e) {
        if (DevSetting.isDev_Log__ChromeShow)
            e.printStackTrace();
    }

}
