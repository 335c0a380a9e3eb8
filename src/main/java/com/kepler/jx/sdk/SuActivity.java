package com.kepler.jx.sdk;

import android.app.Activity;

/**
 * hostActivity is the activity that owns the window: this one, or the host given to the constructor.
 */
public class SuActivity extends Activity {
    protected Activity hostActivity = this;

    public SuActivity() {
    }

    public SuActivity(Activity activity) {
        hostActivity = activity;
    }
}
