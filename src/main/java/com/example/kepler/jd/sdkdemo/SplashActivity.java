/*
 * Gates app startup. While the stored flag for the running app version is unset, only the
 * YSZCDialog shows; otherwise the splash image appears, location and storage permissions are
 * requested, and the server is asked for the latest version. A differing version opens an optional
 * or a mandatory upgrade dialog, while the optional path, a failed check or a current version go
 * on through nextStep. nextStep reaches checkCookie twice, by a timer and by the config load, and
 * the isChangeed flag lets only the first pass. A saved login then fetches the user's rights,
 * stores them in the shared User map and opens the chosen home page, or ends on the login page or
 * a toast.
 */
package com.example.kepler.jd.sdkdemo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.AndroidFileLoader;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.VersionResult;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.Factory.VersionControlFactory;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.UpGradeActivity;
import com.example.kepler.jd.sdkdemo.view.dialog.YSZCDialog;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.obsalor.JPushUtil;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.kepler.jx.sdk.util.UrlUtil;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity implements YSZCDialog.DialogBtnClkLisener {
	private String MAIN_LOG_TAG="版本更新检测";

	/**
	 * Latest-version data from the server; set in onResponse, cleared when the version is current,
	 * and read by both upgrade dialogs and startUpGrade, so it is non-null whenever one of them
	 * runs.
	 */
	private VersionResult.Result newResult = null;

	/**
	 * Created with the activity on the main thread, so runnables posted from network callbacks
	 * (toasts, page jumps) run there; also carries the delayed checkCookie from nextStep.
	 */
	Handler mHandler = new Handler();
	/**
	 * Request code that onRequestPermissionsResult matches; every permission request from onCreate
	 * uses it.
	 */
	private int PERMISSION_STORAGE = 1001;
	/**
	 * Set by the first checkCookie call so the timer and the config callback cannot both go on to
	 * login or rights checks.
	 */
	boolean isChangeed ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key carries the version string, so each new app version reads its own flag and
		// starts out with the dialog again.
		boolean thisVersionisshow=SharePreferenceutils.getBoolean(getApplicationContext(), "isShowNewVision_"+ MyApplication.getSingleton().getVersion(), false);
		if(!thisVersionisshow)
		{
			// Nothing else in onCreate runs on this path: no layout, no permission request and no
			// version check.
			showYinSiZhengCe();
		}else{
			//--(4) 配置设置状态栏颜色
			StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.background_titlebar));
			//--(5) 加载布局
			this.setContentView(com.example.sdkdemo.R.layout.show_mach_image);
			ImageView img = (ImageView) findViewById(com.example.sdkdemo.R.id.show_image);
			img.setImageResource(com.example.sdkdemo.R.drawable.splash);
			// Runs before the permission prompt so the stored push id is filled early, independent
			// of the grant result.
			checkJid();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				List<String> permissions = new ArrayList<>();
				if (ContextCompat.checkSelfPermission(this
						, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}
				if (ContextCompat.checkSelfPermission(this
						, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				// If storage is part of the request, the version check waits for
				// onRequestPermissionsResult; a location-only request starts it now, since that
				// callback ignores location.
				if (permissions.size() > 0) {
					requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_STORAGE);
					if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						checkNewVersion();
					}
				} else {
					checkNewVersion();
				}
			} else {
							checkNewVersion();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the storage entry starts the version check, and it starts whether storage is
		// granted or denied. A location-only request already started the check in onCreate. An
		// empty result array, from an interrupted request, starts it as a denial does.
		if (requestCode == PERMISSION_STORAGE) {
			if (grantResults.length <= 0) {
				checkNewVersion();
				return;
			}
			for (int i = 0; i < grantResults.length; i++) {
				if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						checkNewVersion();
					} else {
						Toast.makeText(SplashActivity.this, "获取存储权限失败，系统无法缓存登录信息，请从设置中设置存储权限", Toast.LENGTH_SHORT).show();
						checkNewVersion();
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns an empty string if the package lookup fails, and the version comparison in
	 * checkNewVersion then sees any server version as different.
	 */
	private String getCurrentVersion(){
		String version="";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {}
		return version;
	}

	//--(2) 检测新的版本
	private void checkNewVersion() {
		final String version = getCurrentVersion();
		// Asynchronous request; onResponse and onFailure are the only continuations, so startup
		// stalls here until one fires.
		VersionControlFactory
				.getInstance()
				.getNewVersion("android", version)
				.enqueue(new Callback<VersionResult>() {
					@Override
					public void onResponse(Call<VersionResult> call, Response<VersionResult> response) {
						// An error status has no body: startup goes on as after a failed check.
						if (response.body() == null) {
							nextStep();
							return;
						}
						Log.v(MAIN_LOG_TAG,response.body().getData().getData().getDownload());
						VersionResult.Result dateResult = response.body().getData().getData();
						newResult=dateResult;

						// Plain string inequality, not an ordering: local "1.3.0" against server
						// "1.2.0" still prompts an upgrade.
						if ( !dateResult.getNewversion().equals(version))
						{
							// Example: server "2.0", local "1.9", updatetype "1" gives the
							// two-button dialog that lets startup continue; any other updatetype
							// gives the single-button dialog that leaves for UpGradeActivity.
							if(dateResult.getUpdatetype().equals("1")){
								showUpGradeQuery();
							}
							else{
								showUpGrade();
							}
						}
						//--(2) 如果是最新的版本
						else
						{
							newResult = null;
							nextStep();
						}
					}
					@Override
					public void onFailure(Call<VersionResult> call, Throwable t) {
						Log.v(MAIN_LOG_TAG,t.getLocalizedMessage());
						nextStep();
					}
				});
	}
	private void nextStep(){
		// Fallback path: after JXConstants.loadConfigTime checkCookie runs even if the config
		// never answers.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkCookie();
			}
		},JXConstants.loadConfigTime);
		ConfigUtil.getInstance().getConfig(new FaceCommonCallBack<Boolean>() {
			@Override
			public boolean callBack(Boolean... data) {
				// A missing, empty or false result does nothing here, leaving the delayed call to
				// proceed; a true result proceeds at once, and the later timer call is then
				// stopped by isChangeed.
				if(data==null||data.length<=0 || !data[0])
				{
				}else{
					checkCookie();
				}
				return false;
			}
		});
	}
	/**⊙===⊙
	 * 显示隐私政策的弹框
	 */
	private void showYinSiZhengCe() {
		// Not cancellable by back or outside touch, so the only ways out are the two buttons
		// handled by leftBtnClk and rightBtnClk.
		YSZCDialog mDialog = new YSZCDialog(this);
		mDialog.onCreateView();
		mDialog.setUiBeforShow();
		mDialog.setDialogBtnClkLisener(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	public void leftBtnClk() {
		finish();
	}

	@Override
	public void rightBtnClk() {
		// The accept button leaves this activity without running the splash, permission or version
		// steps of onCreate.
		Intent intent = new Intent(getApplicationContext(), NewVersionActivity.class) ;
		startActivity(intent);
		finish();
	}

	//--(1) 显示升级查询提示
	private void showUpGradeQuery(){
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.content(newResult.getUpdatemsg())
				.btnText("稍后再说", "开始升级")
				.title("监测到新版本")
				.showAnim(new BounceTopEnter())
				.show();

		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						nextStep();
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						new AndroidFileLoader(getApplication())
								.download(newResult,"wysgj.apk");
						nextStep();
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "开始后台下载", Toast.LENGTH_SHORT).show();
					}
				});
	}


	//--(2) 显示升级提示
	private void showUpGrade(){
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.content(newResult.getUpdatemsg())
				.btnNum(1)
				.btnText("点我开始升级")
				.title("新版本升级")
				.showAnim(new BounceTopEnter())
				.show();

		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						startUpGrade();
						dialog.dismiss();
					}
				});
	}
	private void startUpGrade(){
		Intent intent = new Intent(this,UpGradeActivity.class);
		// The whole server result is handed on as an extra, so UpGradeActivity reads download data
		// from it rather than asking again.
		intent.putExtra("versionResult",newResult);
		startActivity(intent);
		finish();
	}

	/**
	 * Reuses the stored push registration id; only when none is stored is it fetched from
	 * JPushUtil and saved.
	 */
	private void checkJid(){
		String JID=SharePreferenceutils.getString(getApplicationContext(),"jID","");
		Log.v("共享信息","jid:"+JID);
		if(JID.length()<=0){
			JID=JPushUtil.getRgid(getApplicationContext());
			SharePreferenceutils.putString(getApplicationContext(),"jID",JID);
			Log.v("共享信息","重新获取 jid:"+JID);
		}
	}

	/**
	 * synchronized keeps the flag's check-and-set atomic, so two callers racing here still let
	 * exactly one through.
	 */
	private synchronized void checkCookie(){
		if(isChangeed) return;
		isChangeed = true;
		boolean isLogin=getCookie();
		if(!isLogin){
			// No saved login: opens the login web page and closes the splash.
			JXApiManager.getWebViewService().openJXUrlWebViewPage(JXConstants.Url_login,null);
			finish();
		}
		else{
			ConfigUtil.getInstance().saveJPushId(this);
			getAuth();
		}
	}

	private boolean getCookie(){
		return User.getSingleton().getUser(this);
	}

	/**
	 * With no uid in the cookie map nothing further starts and the splash stays open.
	 */
	private void getAuth(){
		String userId=getUserid();
		if(!TextUtils.isEmpty(userId)){
			getDate(userId);
		}
	}
	private String getUserid() {
		String uid = "";
		if (User.getSingleton().getUser(this)) {
			Map<String, String> userCookie = User.getSingleton().getmap();
			if (userCookie.containsKey("uid")) {
				uid = userCookie.get("uid");
			}

		}
		return uid;
	}
	/**
	 * The user map's entries become query parameters; uid is put afterwards, so it replaces any
	 * uid copied from that map.
	 */
	void getDate(String uid){
		HashMap<String, String> msgMap = new HashMap<>();
		User.getSingleton().putThisToMap(msgMap);

		String url= JXConstants.UpdataUserJurisdiction;
		msgMap.put("uid",uid);
		url = UrlUtil.getHtmlUrl(url,msgMap);
		NetRequest rq = new NetRequest(url);
		NetLinker linker = new NetLinker(rq, "getDate", 19, new OnRequestListener() {
			@Override
			public void onRequestSuccess(NetResponse response) {
				Log.v("knight",response.toString());
				String resp = response.getResp();
				// Both outcomes are forwarded to mActionCallBck, which posts its UI work back to
				// mHandler.
				mActionCallBck.onDateCall(1, resp);
			}
			@Override
			public void onRequestFailed(int err, String msg, Object tag) {
				Log.v("knight",msg);
				mActionCallBck.onErrCall(err, msg);
			}
		});
		linker.net();
	}
	ActionCallBck mActionCallBck = new ActionCallBck() {
		@Override
		public boolean onDateCall(int ActionCode, String info) {
			try {
				JSONObject mResult = new JSONObject(info);
				JSONObject statusObj = mResult.getJSONObject("status");
				Log.i("scanLoginActivity", "Key:" + ActionCode + "info:" + info);
				final int code = statusObj.getInt("code");
				final String msg = statusObj.getString("msg");
				// Only status 200 goes on; any other code shows a toast with code and message and
				// leaves the splash open.
				if(200 == code){
					String power_list = "";
					String entry_code = "";
					String utype = "";
					String defaultHome = "0";
					// optJSONObject gives null when "data" is missing, so the optString calls
					// throw, the catch swallows it, and the empty fields lead to the login branch
					// below.
					JSONObject dataObj = mResult.optJSONObject("data");
					try{
						power_list = dataObj.optString(JXConstants.power_list_key);
						entry_code = dataObj.optString(JXConstants.entry_code);
						utype = dataObj.optString(JXConstants.u_type);
						defaultHome = dataObj.optString(JXConstants.defaultHome);
					}catch (Exception e){
					}
					// Entry code and user type are both required; rights and home choice may be
					// empty.
					if(TextUtils.isEmpty(entry_code)||TextUtils.isEmpty(utype)){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showErr("请求失败 解析用户信息失败");
								jumpTologin();
							}
						});
					}else{
						final String entrycode = entry_code;
						final String Auth = power_list;
						final String utype_final = utype;
						final String defaultHome_final = defaultHome;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								updateCooikes(entrycode,Auth,utype_final,defaultHome_final);
							}
						});
					}
				}else{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showErr("请求失败 错误代码:"+code+"错误信息:"+msg);
						}
					});
				}
			} catch (JSONException e) {
				// A malformed body is logged and, as unreadable user data, leads to the login page.
				e.printStackTrace();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showErr("请求失败 解析用户信息失败");
						jumpTologin();
					}
				});
			}
			return false;
		}
		@Override
		public boolean onErrCall(final int ActionCode, final String info) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showErr("请求失败 错误代码:"+ActionCode+"错误信息:"+info);
					// A transport failure closes the splash after the toast, without opening any
					// page.
					finish();
				}
			});
			return false;
		}
	};
	private void showErr(String errInfo){
		Toast.makeText(getApplicationContext(),errInfo, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Writes the rights into the shared User map before the web page opens so pages read the fresh
	 * values.
	 */
	private void updateCooikes(String entryCode,String Auth,String utype,String defaultHome){
		User.getSingleton().getmap().put(JXConstants.power_list_key,Auth);
		User.getSingleton().getmap().put(JXConstants.entry_code,entryCode);
		User.getSingleton().getmap().put(JXConstants.u_type,utype);
		ConfigUtil.getInstance().saveJPushId(getApplicationContext());
		String url = JXConstants.Url_select;
		// Example: "1" opens Url_home, "2" Url_water; "0", an empty string or any other value
		// keeps Url_select.
		switch (defaultHome){
			case "0":
				url = JXConstants.Url_select;
				break;
			case "1":
				url = JXConstants.Url_home;
				break;
			case "2":
				url = JXConstants.Url_water;
				break;
		}
		JXApiManager.getWebViewService().openJXUrlWebViewPage(url,null);
		finish();
	}
	private void showData(String info){
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}
	private void jumpTologin(){
		JXApiManager.getWebViewService().openJXUrlWebViewPage(JXConstants.Url_login,null);
		finish();
	}
}
