/*
 * Callback pair reporting whether an asynchronous initialization failed or succeeded.
 */
package com.kepler.jx.Listener;

/**
 * 异步初始化回调接口
 */
public interface AsyncInitListener {
	public void onFailure();

	public void onSuccess();
}
