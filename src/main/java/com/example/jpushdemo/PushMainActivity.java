package com.example.jpushdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.sdkdemo.R;
import com.obsalor.JPushUtil;

/**
 * The push screen of the test entry page: shows the push registration id of this install.
 */
public class PushMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_main);
        ((TextView) findViewById(R.id.tv_regId)).setText(JPushUtil.getRgid(this));
    }
}
