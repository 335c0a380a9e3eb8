package com.kepler.jx.Listener;

/**
 * Callers get either an error code or a data code, each with text.
 */
public interface ActionCallBck {
	
	/**
	 * 失败回调
	 * @param errCode 错误码 
	 * @param errMsg  信息
	 */
	public boolean onErrCall(int errCode, String errMsg);
	/**
	 * 成功回调
	 * @param dataCode 状态码
	 * @param msg 信息
	 */
	public boolean onDateCall(int dataCode, String msg);
	
}
