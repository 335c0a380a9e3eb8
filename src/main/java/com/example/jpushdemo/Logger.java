package com.example.jpushdemo;

import android.util.Log;

/**
 * Log wrapper of the push side (the permission refresh receiver and service).
 */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
