/*
 * Runs once per process start. It first stores itself as the singleton, then publishes its version
 * code and its native screens to AppConfig, starts push and Bugly crash reporting, and begins the
 * web shell SDK's asynchronous init, whose outcome is only logged. It also carries the
 * ProcessingLine that the pond editors pass to DSLVFragment3.
 */
package com.example.kepler.jd.sdkdemo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.AppConfig;
import com.example.kepler.jd.sdkdemo.monitor.monitor.NewMonitorActivity;
import com.example.kepler.jd.sdkdemo.view.scanlogin.ScanResultActivity;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.qusition.QuansitionActivity;
import com.example.kepler.jd.sdkdemo.qusition.WaterQuansitionActivity;
import com.kepler.jx.Listener.AsyncInitListener;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.dev.LogUtil;
import com.obsalor.JPushUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the web shell SDK and push, and tells the web shell which native screens the app has.
 */
public class MyApplication extends Application {
	private static MyApplication singleton;
	private static final String APP_KEY = "wysgj";
	private static final String APP_SECRET = "wysgj";
	private static final String BUGLY_APP_ID = "wysgj";
	/** The crash report server (setting wysgj.bugly); when unset, Bugly's own. */
	private static final String BUGLY_SERVER = System.getProperty("wysgj.bugly");
	private ProcessingLine processingLine;

	public static MyApplication getSingleton() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code reached during the rest of start-up can use getSingleton.
		singleton = this;
		// A failed package lookup gives versionCode 0 here.
		AppConfig.getSingleton().setAppVisionCode(getPackageInfo().versionCode);
		AppConfig.getSingleton().setmScanResultClass(ScanResultActivity.class);
		AppConfig.getSingleton().setmMonitorClass(NewMonitorActivity.class);
		AppConfig.getSingleton().setmNatiivieShowClass(TabMainActivity.class);
		AppConfig.getSingleton().setmRepairActivityClass(QuansitionActivity.class);
		AppConfig.getSingleton().setmQuansitionClass(WaterQuansitionActivity.class);
		JPushUtil.init(this);
		// Runs before initCrashReport, so the custom server is in place when reporting starts.
		if (BUGLY_SERVER != null) {
			CrashReport.setServerUrl(BUGLY_SERVER);
		}
		// The last argument turns Bugly's debug mode off.
		CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
		// The app goes on whether init succeeds or fails; both outcomes are only logged.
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

	/**
	 * The line whose ponds the next pond list fragment edits (AddProssActivity, EditProssActivity).
	 */
	public void setProcessingLine(ProcessingLine processingLine) {
		this.processingLine = processingLine;
	}

	public ProcessingLine getProcessingLine() {
		return processingLine;
	}

	/**
	 * When the app's own package is not found, an empty PackageInfo is returned: versionCode 0 and
	 * versionName null. NewVersionActivity then stores its consent under "isShowNewVision_null".
	 */
	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}
}
