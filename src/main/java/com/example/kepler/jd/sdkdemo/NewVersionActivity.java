package com.example.kepler.jd.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kepler.jx.sdk.util.SharePreferenceutils;

/**
 * Reached when the privacy dialog of this version is accepted: remembers the consent, so the next
 * start skips the dialog, and goes on with the start.
 */
public class NewVersionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharePreferenceutils.putBoolean(getApplicationContext(), "isShowNewVision_" + MyApplication.getSingleton().getVersion(), true);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}
