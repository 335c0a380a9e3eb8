package com.kepler.jx.Listener;

/**
 * 回调回来的状态
 */
public interface ActionCallBck2 {
	
	/**
	 * 失败回调
	 */
	public boolean onErrCall(int errCode, String errMsg,Object data);
	/**
	 * 成功回调
	 */
	public boolean onDateCall(int dataCode, String msg,Object data);
	
}
