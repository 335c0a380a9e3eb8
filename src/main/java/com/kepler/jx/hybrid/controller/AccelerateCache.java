/*
 * Static resource list, answered by GET JXConstants.UrlHOST_sever + "/public/getStaticRes"
 * (http://<server>/wysgj/public/getStaticRes), no parameters:
 *
 *   {"data":[{"url":"http://service.example:8080/h5/js/app.js",
 *             "md5":"<32 hex digits, md5 of the file>",
 *             "mime":"text/javascript",
 *             "encoding":"utf-8"}, ...]}
 *
 * url   absolute URL without query; the page's request for it (query ignored) is answered from
 *       the local copy, which is downloaded from the same URL.
 * md5   md5 of the file's content; a copy that does not match is not used.
 * mime  optional; when missing BaseWebViewClient takes the URL's extension.
 * encoding optional, default "utf-8".
 * The reply must be HTTP 200 with a non-empty body (NetLinker). md5 may be upper or lower case.
 * An empty "data" list drops every cached file.
 */
package com.kepler.jx.hybrid.controller;

import android.content.Context;

import com.kepler.jx.sdk.control.LoginService;
import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the url to AccelerateItem map and the last list (prefs auth_shared, key STATIC_RES),
 * and works out what a new list changes.
 */
public class AccelerateCache {
	private static final String STATIC_RES = "staticRes";

	Context mContext;
	volatile HashMap<String, AccelerateItem> mMap = new HashMap<String, AccelerateItem>();

	public AccelerateCache(Context context) {
		mContext = context;
	}

	public long getLastGetTime() {
		return LoginService.getInstance().getLong(mContext, LoginService.TIMEForSattic);
	}

	public void setLastGetTime(long time) {
		LoginService.getInstance().putLong(mContext, LoginService.TIMEForSattic, time);
	}

	/**
	 * The stored list, every item to be checked again; null when none is stored.
	 */
	public ChangeRes init() {
		LinkedHashMap<String, AccelerateItem> items = parse(LoginService.getInstance().getString(mContext, STATIC_RES));
		if (items == null) {
			return null;
		}
		return new ChangeRes(new ArrayList<AccelerateItem>(items.values()), new ArrayList<AccelerateItem>(),
				new ArrayList<AccelerateItem>());
	}

	/**
	 * Compares a new list with the current map: same url and md5 needs no check, a new or
	 * changed one does, and one no longer listed is deleted. The list is stored for the next
	 * start. null when json cannot be read.
	 */
	public ChangeRes loadByJson(String json) {
		LinkedHashMap<String, AccelerateItem> items = parse(json);
		if (items == null) {
			return null;
		}
		List<AccelerateItem> listCheck = new ArrayList<AccelerateItem>();
		List<AccelerateItem> listNocheck = new ArrayList<AccelerateItem>();
		List<AccelerateItem> listDelete = new ArrayList<AccelerateItem>();
		HashMap<String, AccelerateItem> old = mMap;
		for (AccelerateItem item : items.values()) {
			AccelerateItem oldItem = old.get(item.tarUrl);
			if (oldItem != null && oldItem.md5.equalsIgnoreCase(item.md5)) {
				oldItem.mime = item.mime;
				oldItem.encoding = item.encoding;
				listNocheck.add(oldItem);
			} else {
				listCheck.add(item);
			}
		}
		for (AccelerateItem oldItem : old.values()) {
			if (!items.containsKey(oldItem.tarUrl)) {
				listDelete.add(oldItem);
			}
		}
		LoginService.getInstance().putString(mContext, STATIC_RES, json);
		return new ChangeRes(listCheck, listNocheck, listDelete);
	}

	private LinkedHashMap<String, AccelerateItem> parse(String json) {
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			LinkedHashMap<String, AccelerateItem> items = new LinkedHashMap<String, AccelerateItem>();
			File root = FileUtils.getModuleRoot();
			for (int i = 0; i < data.length(); i++) {
				JSONObject t = data.getJSONObject(i);
				AccelerateItem item = new AccelerateItem(t.getString("url"), t.getString("md5"),
						t.optString("mime", null), t.optString("encoding", "utf-8"), root);
				items.put(item.tarUrl, item);
			}
			return items;
		} catch (Exception e) {
			LogUtil.logd("suwg", "static list errnet2:" + json);
			return null;
		}
	}

	public void setNewMap(HashMap<String, AccelerateItem> map) {
		mMap = map;
	}

	public AccelerateItem getAccelerateItemByUrl(String url) {
		return mMap.get(url);
	}
}
