package com.kepler.jx.sdk;

import android.content.Context;

/**
 * The checkVersion loader under the name JXView and Updataer use.
 */
public class AndroidFileLoader extends com.example.kepler.jd.sdkdemo.checkVersion.Net.AndroidFileLoader {

    public AndroidFileLoader(Context context) {
        super(context);
    }
}
