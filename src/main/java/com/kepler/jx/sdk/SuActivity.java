package com.kepler.jx.sdk;

import android.app.Activity;

/**
 * this2 is the activity that owns the window: this one, or the host given to the constructor.
 */
public class SuActivity extends Activity {
    protected Activity this2 = this;

    public SuActivity() {
    }

    public SuActivity(Activity activity) {
        this2 = activity;
    }
}
