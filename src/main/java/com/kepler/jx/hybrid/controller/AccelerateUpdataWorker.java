package com.kepler.jx.hybrid.controller;

import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;

/**
 * Fetches the static resource list (shape: see AccelerateCache).
 */
public class AccelerateUpdataWorker {

	/**
	 * GET UrlHOST_sever/public/getStaticRes; on success the body goes to callBack as args[0],
	 * on the worker thread. A failure calls nothing, so the next checkChange asks again.
	 */
	public void getUpdate(final FaceCommonCallBack<String> callBack) {
		NetRequest request = new NetRequest(JXConstants.UrlHOST_sever + "/public/getStaticRes", false);
		new NetLinker(request, "getStaticRes", 19, new OnRequestListener() {

			@Override
			public void onRequestSuccess(NetResponse response) {
				callBack.callBack(response.getResp());
			}

			@Override
			public void onRequestFailed(int code, String msg, Object obj) {
				LogUtil.logd("suwg", "getStaticRes errnet2:" + code + msg);
			}
		}).net();
	}
}
