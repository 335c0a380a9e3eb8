/*
 * Static wrapper over the JPush SDK: init starts it with debug mode off, and getRgid returns the
 * registration ID.
 */
package com.obsalor;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {
	static Context mcontext;
	public static void init(Context context) {
		mcontext = context;
		JPushInterface.setDebugMode(false);
		JPushInterface.init(context);
		Log.v("共享信息", "初始化JPUSH");
	}

	public static String getRgid(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
}
