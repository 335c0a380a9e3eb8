package com.kepler.jx.Listener;

import android.os.Bundle;

/**
 * Errors arrive as a code and text; success data arrives as a Bundle.
 */
public interface OpenIDCallBck {
	
	/**
	 * 
	 * @param dataCode 错误码
	 * @param msg 错误描述
	 */
	public boolean onErrCall(int dataCode, String msg);
	
	/**
	 * 
	 * @param dataCode 正确码
	 * @param parameter 返回的数据
	 */
	public boolean onDateCall(int dataCode, Bundle parameter);
}
