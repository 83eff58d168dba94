/*
 * _R2 reports failures as 8002 for errors and 8003 for cancellation.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 登录回调
 */
public interface LoginCallBack {
	void loginSuccess(UserAccount userAccount);
	void loginFaile(int code, String message);
}
