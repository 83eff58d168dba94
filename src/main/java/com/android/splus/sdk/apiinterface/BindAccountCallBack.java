/*
 * Callback pair for account binding: successCallback gets data, and failCallback gets a message.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 绑定账号的回调
 */
public interface BindAccountCallBack {
	public void successCallback(final String data);
	public void failCallback(final String message);
}
