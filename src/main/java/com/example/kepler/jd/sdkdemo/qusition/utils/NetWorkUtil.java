package com.example.kepler.jd.sdkdemo.qusition.utils;

import android.content.Context;

import com.kepler.jx.sdk.util.NetStatusUtil;

/**
 * Whether the device has a network connection (the web shell's own check).
 */
public class NetWorkUtil {
    public static boolean isConnectInternet(Context context) {
        return NetStatusUtil.isNetworkAvailable(context);
    }
}
