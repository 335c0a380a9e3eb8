/*
 * Only sets the content view to the activity_sur_face_view_test layout and holds no other state or
 * logic.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest;

import android.app.Activity;
import android.os.Bundle;

import com.example.sdkdemo.R;

public class surFaceViewTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sur_face_view_test);
    }
}
