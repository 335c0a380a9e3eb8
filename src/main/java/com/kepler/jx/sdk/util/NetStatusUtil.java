package com.kepler.jx.sdk.util;

import android.content.Context;

public class NetStatusUtil {
    /**
     * Without a context (SDK not initialised) the state cannot be read, so the request is let
     * through and fails on its own if there is no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        return UrlUtil.getNetWork(context);
    }
}
