/*
 * A WebView with addJavascriptsInterface, which hands the object and name straight to
 * addJavascriptInterface.
 */
package com.kepler.jx.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class JXWebView extends WebView {

    public JXWebView(Context context) {
        super(context);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }
}
