/*
 * Keeps a cache of static-resource items keyed by target URL. initByNoMainThread must run first:
 * it creates the cache, loads its stored change set, then calls checkChange. checkChange asks the
 * update worker for new data once the configured timeout has passed. The fetched string comes back
 * through mBack, and load rebuilds the URL map, deleting removed items and downloading new items
 * whose local file fails its check.
 */
package com.kepler.jx.hybrid.controller;

import android.content.Context;

import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.net1.URLConnectionWorker;
import com.kepler.jx.sdk.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public class StaticAccelerate {

	Context mContext;
	AccelerateCache mAccelerateCache;
	AccelerateUpdataWorker mAccelerateUpdataWorker;
	File rootFile;
	/**
	 * Holder idiom: the instance is built when the nested class is first loaded, which the JVM
	 * does once.
	 */
	public static final StaticAccelerate getInstance() {
		return StaticAccelerateInstance.instance;
	}

	private StaticAccelerate() {
	}

	private static class StaticAccelerateInstance {
		private static final StaticAccelerate instance = new StaticAccelerate();
	}

	FaceCommonCallBack<String> mBack = new FaceCommonCallBack<String>() {

		@Override
		public boolean callBack(String... args) {
			// The time is stamped before parsing, so even a null parse result postpones the next
			// check by the full timeout.
			mAccelerateCache.setLastGetTime(System.currentTimeMillis());
			ChangeRes res = mAccelerateCache.loadByJson(args[0]);
			if (res != null)
				load(res);
			return false;
		}
	};

	/**
	 * 检测是否有更新
	 */
	public void checkChange() {
		if (mAccelerateCache == null) {
			return;// initByNoMainThread has not run yet; it checks when it does
		}
		long lastTiem = mAccelerateCache.getLastGetTime();
		long nowTime = System.currentTimeMillis();
		// The timeout is read as seconds; for example, 600 allows a fetch only after 600000 ms,
		// and 1000L keeps the product in long arithmetic.
		if ((nowTime - lastTiem) < ConfigUtil.getInstance().getTimeOut() * 1000L) {
			return;
		}
		if (mAccelerateUpdataWorker == null) {
			mAccelerateUpdataWorker = new AccelerateUpdataWorker();
		}
		mAccelerateUpdataWorker.getUpdate(mBack);
	}
	/**
	 * Until this has run, checkChange and getAccelerateItemByUrl do nothing. load may download
	 * files, which is why this runs off the main thread.
	 */
	public void initByNoMainThread(Context context) {
		mContext = context;
		mAccelerateCache = new AccelerateCache(context);
		rootFile =FileUtils.getModuleRoot();
		
		ChangeRes res =mAccelerateCache.init();
		if(res!=null){
			load(res);
		}
		checkChange();
	}
	private void load(ChangeRes res){
		HashMap<String, AccelerateItem> newMap = new HashMap<String, AccelerateItem>();
		for(AccelerateItem ai:res.listNocheck){
			newMap.put(ai.tarUrl, ai);
		}
		for(AccelerateItem ai:res.listDelete){
			ai.delete();
		}
		// An item already valid on disk is used directly; otherwise its file is downloaded, with 3
		// as the last argument, and kept only if checkLoadFile accepts it.
		for(AccelerateItem ai:res.listCheck_New){
			if(ai.check(rootFile)){
				newMap.put(ai.tarUrl, ai);
			}else{
				File loadFile = URLConnectionWorker.loadStaticFile(ai.loadUrl, rootFile, ai.getFileName(), 3);
				if(loadFile!=null){
					if(ai.checkLoadFile(loadFile)){
						newMap.put(ai.tarUrl, ai);
					}
				}else{
					LogUtil.logd("suwg", "load errnet2:"+ai.loadUrl);
				}
			}
		}
		// The new map holds only the no-check items and the verified new items from this change
		// set.
		mAccelerateCache.setNewMap(newMap);
	}
	
	/**
	 * 通过url获得缓存的加速项
	 */
	public AccelerateItem getAccelerateItemByUrl(String url) {
		if(mAccelerateCache!=null){
			return mAccelerateCache.getAccelerateItemByUrl(url);
		}
		return null;
	}
	
}
