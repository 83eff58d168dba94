/*
 * A single no-argument notification that PayManager hands to the channel's logout and user centre.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 登出回调
 */
public interface LogoutCallBack {
	void logoutCallBack();
}
