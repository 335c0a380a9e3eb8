/*
 * Hosts a JXView web page in a host Activity, built from the intent's "params", "additive" and
 * "param_isGetTokenAcFinish" extras. Lifecycle events, the back key, activity results and
 * permission results are forwarded to the JXView. The JXView in turn calls barScan() to start a
 * scanner and close() to finish the page. Camera permission is requested with the JXView's
 * CREAM_REQUEST_CODE so its result can be told apart from other requests.
 */
package com.kepler.jx.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.app.AppConfig;
import com.jd.jdsdk.R;
import com.kepler.jx.sdk.control.ExManger;
import com.kepler.jx.sdk.util.StatusBarUtils;

public class WebViewActivity extends SuActivity implements JXView.IBarScan,JXView.IClosePage{
	/**
	 * Stays null if onCreate fails, hence the null checks in the forwarding methods. onKeyDown
	 * relies on its try block instead.
	 */
	JXView jdView;
	public WebViewActivity(){
	}

	public WebViewActivity(Activity activity) {
		super(activity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 23 and later, storage write permission is requested with request code 1. Its
		// result is passed on to jdView unless 1 equals CREAM_REQUEST_CODE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//尚未授权 去授权   判断是否有读取手机存储的权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		}
		try {
			Intent intent = hostActivity.getIntent();
			String params = intent.getStringExtra("params");
			String additive = intent.getStringExtra("additive");
			// Spaces are removed from params. A missing extra makes replace throw, which the catch
			// below reports, leaving jdView null and no content view set.
			String paramsT = params.replace(" ", "");
			boolean isGetTokenAcFinish = intent.getBooleanExtra("param_isGetTokenAcFinish", false);
			jdView = new JXView(paramsT,additive,   isGetTokenAcFinish,hostActivity);
			// Registers this activity as the scan and close handler, so the page can trigger
			// barScan() and close().
			jdView.barScanMothod=this;
			jdView.setClosePage(this);

			StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));

			hostActivity.setContentView(jdView);

		} catch (Exception e) {
			e.printStackTrace();
			ExManger.sendBack(e,"2016043013498");
		}
	}

	@Override
	protected void onPause() {
		// Pause, stop and destroy reach jdView before super, while restart and resume reach it
		// after super, so the view winds down first and starts up last.
		if(jdView!=null)jdView.onPause();
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(jdView!=null)jdView.onRestart();
	}

	@Override
	protected void onStop() {
		if(jdView!=null)jdView.onStop();
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(jdView!=null)jdView.onResume();
	}

	@Override
	protected void onDestroy() {
		if(jdView!=null)jdView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			try {
				// If the web page can go back, the key is consumed. Otherwise, or on an error,
				// default back handling runs and may close the activity.
				boolean can = jdView.goBack(0);
				if(can)return true;

			} catch (Exception e) {
				e.printStackTrace();
				ExManger.sendBack(e, "201603213498");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(jdView!=null)jdView.onActivityResult( requestCode, resultCode,  data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(jdView!=null){
			// Camera results are handled here: a grant starts the scanner, while a denial or an
			// empty result shows a toast. Every other request code goes to jdView.
			if (requestCode == jdView.CREAM_REQUEST_CODE) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//权限请求成功
					startBarScanActivity();
				}else{
					Toast.makeText(this,"获取像机权限失败",Toast.LENGTH_SHORT).show();
				}
			}else{
				jdView.onRequestPermissionsResult(requestCode,  permissions, grantResults);
			}

		}

	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if(jdView!=null)jdView.onActivityResultAboveL(requestCode, resultCode, data);
	}
	
	@Override
	public void barScan() {
		// Below API 23, permissions are granted at install, so the scanner starts at once.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
			//判断是否有相机权限
			//android6.0以上运行时权限
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
				//没有权限，申请权限。
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},jdView.CREAM_REQUEST_CODE);
			}else {
				//有权限了，去放肆吧。
				startBarScanActivity();
			}
		}else {
			startBarScanActivity();
		}
	}

	private void startBarScanActivity(){
		// The scanner activity class comes from AppConfig. When none is set, a toast is shown
		// instead.
		Class scanClass=AppConfig.getSingleton().getmScanResultClass();
		if(scanClass!=null){
			startActivity(new Intent(getApplicationContext(),scanClass));
		}else{
			Toast.makeText(this,"启动扫描界面失败",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void close() {
		finish();
	}
}
