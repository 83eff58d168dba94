/*
 * _R2 reports 6001 with the activation reply, or 6002 or 6004 with a message.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

/**
 * 初始化回调
 */
public interface InitCallBack {
	void initSuccess(int code, JSONObject userInfo);
	void initFaile(int code, String message);
}
