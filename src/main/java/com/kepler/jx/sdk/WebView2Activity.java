/*
 * Subclass of WebViewActivity that adds no behaviour, giving a second activity class for the same
 * web page.
 */
package com.kepler.jx.sdk;

import android.app.Activity;
import android.os.Bundle;

public class WebView2Activity extends WebViewActivity {
    public WebView2Activity(){
    }

    public WebView2Activity(Activity activity) {
        super(activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
