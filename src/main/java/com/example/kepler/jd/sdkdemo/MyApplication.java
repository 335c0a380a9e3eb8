package com.example.kepler.jd.sdkdemo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.AppConfig;
import com.example.kepler.jd.sdkdemo.qusition.QuansitionActivity;
import com.example.kepler.jd.sdkdemo.qusition.WaterQuansitionActivity;
import com.kepler.jx.Listener.AsyncInitListener;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.dev.LogUtil;
import com.obsalor.JPushUtil;

/**
 * Starts the web shell SDK and push, and tells the web shell which native screens the app has.
 */
public class MyApplication extends Application {
	private static MyApplication singleton;
	private static final String APP_KEY = "wysgj";
	private static final String APP_SECRET = "wysgj";

	public static MyApplication getSingleton() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		AppConfig.getSingleton().setAppVisionCode(getPackageInfo().versionCode);
		AppConfig.getSingleton().setmRepairActivityClass(QuansitionActivity.class);
		AppConfig.getSingleton().setmQuansitionClass(WaterQuansitionActivity.class);
		JPushUtil.init(this);
		JXApiManager.asyncInitSdk(this, APP_KEY, APP_SECRET, new AsyncInitListener() {
			@Override
			public void onSuccess() {
				LogUtil.logd("MyApplication", "sdk init");
			}

			@Override
			public void onFailure() {
				LogUtil.logd("MyApplication", "sdk init failed");
			}
		});
	}

	/**
	 * The versionName of the installed app.
	 */
	public String getVersion() {
		return getPackageInfo().versionName;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}
}
