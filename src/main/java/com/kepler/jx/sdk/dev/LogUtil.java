package com.kepler.jx.sdk.dev;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static void loge(String in1, String in2) {
        // Logs only with the switch on and both tag and message non-empty. A null switch throws on
        // unboxing.
        if (DevSetting.isDev_Log__ChromeShow & !TextUtils.isEmpty(in1) & !TextUtils.isEmpty(in2))
            Log.e(in1, in2);
    }

    public static void logd(String in1, String in2) {
        // Debug messages go out at warning level.
        if (DevSetting.isDev_Log__ChromeShow & !TextUtils.isEmpty(in1) & !TextUtils.isEmpty(in2))
            Log.w(in1, in2);
    }

    public static void logCoreE(Exception e) {
        if (DevSetting.isDev_Log__ChromeShow)
            e.printStackTrace();
    }

}
