/*
 * Asks a server whether a newer app version exists and offers the download in a dialog. up() sends
 * the user's fields, the platform and the current version code as query parameters, and the reply
 * goes to mActionCallBck. That callback parses the reply with Gson into UpdateStats and posts the
 * dialog through mHandler. The dialog's confirm button starts an AndroidFileLoader download of the
 * APK.
 */
package com.kepler.jx.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.app.AppConfig;
import com.bean.User;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.DeviceUtil;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.UrlUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 更新
 * 
 */
public class Updataer {
	/**
	 * The Activity supplies the dialog context, the toasts, the network-type check and the
	 * Application passed to the downloader. The dialog is posted onto mHandler.
	 */
	Activity myActivity;
	Handler mHandler;
	public Updataer(Activity mActivity,Handler mHandler){
		this.myActivity=mActivity;
		this.mHandler=mHandler;
		
	}
	
	/**
	 * An updatetype of 1 gives an optional upgrade with a cancel button. A value of 2 gives a
	 * forced upgrade with only the confirm button, which SuDialog makes non-cancelable. Any other
	 * value shows nothing. For a newversion of "2.1", the file is saved as wysh_2.1.apk.
	 */
	private void showDialogUpdata(final UpdateStats.Data mData){
		if(mData.updatetype==1){
			//弹框升级
			SuDialog.showDialog("升级到"+mData.newversion,
					mData.updatemsg,
					"确定升级",	new FaceCommonCallBack() {
						@Override
						public boolean callBack(Object... mObjects) {
							Toast.makeText(myActivity, "开始下载", Toast.LENGTH_SHORT).show();
							AndroidFileLoader mAndroidFileLoader=new AndroidFileLoader(myActivity.getApplication());
							mAndroidFileLoader.download(mData.download,"wysh_"+mData.newversion+".apk");
							return false;
						}
					}, "取消",null, myActivity);

		}else if(mData.updatetype==2){
			//强制升级
			SuDialog.showDialog("升级到"+mData.newversion,
					mData.updatemsg,
					"强制升级",	new FaceCommonCallBack() {
						@Override
						public boolean callBack(Object... mObjects) {
							Toast.makeText(myActivity, "开始下载", Toast.LENGTH_SHORT).show();
							AndroidFileLoader mAndroidFileLoader=new AndroidFileLoader(myActivity.getApplication());
							mAndroidFileLoader.download(mData.download,"wysh_"+mData.newversion+".apk");
							return false;
						}
					}, null,null, myActivity);
			
		}
	}
	
	/**
	 * Builds the URL with UrlUtil from JXConstants.URL_Updata and the parameters, then starts the
	 * request with net(). The result arrives later through the listener.
	 */
	public void up(){
		HashMap<String, String> params = new HashMap<String, String>();
		User.getSingleton().putThisToMap(params);
		params.put("apptype", "android");
		params.put("curentversion", AppConfig.getSingleton().getAppVisionCode()+"");
		String url = UrlUtil.getHtmlUrl(JXConstants.URL_Updata, params);
		NetRequest request = new NetRequest(url);
		new NetLinker(request, "delete", 19, new OnRequestListener() {

			@Override
			public void onRequestSuccess(NetResponse response) {
				String respString = response.getResp();
				// The id 1 passed here is not read by onDateCall.
				mActionCallBck.onDateCall(1, respString);

			}

			@Override
			public void onRequestFailed(int statusCode, String errorResp, Object bindObject) {
				mActionCallBck.onErrCall(statusCode, errorResp);
			}
		}).net();
	}
	ActionCallBck mActionCallBck=new ActionCallBck() {
		
		@Override
		public boolean onErrCall(int id, String errMsg) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 2000);
			return false;
		}
		@Override
		public boolean onDateCall(int id, String Json) {
			try{
				Gson gson=new Gson();
				final UpdateStats backInfo=gson.fromJson(Json,UpdateStats.class);
				// Only status code 200 goes on. Any other code is passed to onErrCall with id -2
				// as "code:msg".
				if(backInfo.status.code==200){

					// A networktype of 1 shows the dialog only on Wi-Fi, and 2 shows it on any
					// network. Other values show nothing. A finishing Activity gets no dialog.
					if((backInfo.data.data.networktype==1&&DeviceUtil.getNetworkType(myActivity)==DeviceUtil.NetworkType.Net_Wifi)|| backInfo.data.data.networktype==2){
						//提示  下载
						if(!myActivity.isFinishing())

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									showDialogUpdata(backInfo.data.data);
								}
							});
					}
				}else {
					mActionCallBck.onErrCall(-2, backInfo.status.code+":"+backInfo.status.msg);
				}
			}catch (Exception e){
				e.printStackTrace();
				mActionCallBck.onErrCall(-2, "解析出错");
			}catch (Error e){
				e.printStackTrace();
				mActionCallBck.onErrCall(-2, "解析出错");
			}
			return false;
		}
	};
	/**
	 * Mirrors the reply JSON {status:{code,msg}, data:{data:{...}}}, which Gson fills by field
	 * name.
	 */
	static class UpdateStats implements  Serializable{
		Status status;
		DataHolder data;

		static class Data implements  Serializable{
			public int updatetype;
			public String updatemsg;
			public String download;
			public String newversion;

			public String randomnum;
			public int networktype;//1,wifi下才能载   2，完全强制下载

		}
		static  class DataHolder implements  Serializable{

			Data data;
		}

		static  class Status implements  Serializable{
			public int code;
			public String msg;

		}
	}
}
