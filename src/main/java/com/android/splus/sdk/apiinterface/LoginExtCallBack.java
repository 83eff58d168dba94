package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

/**
 * 登录后扩展回调：收到登录返回 data 中的 "ext" 对象
 */
public interface LoginExtCallBack {
	void callBackExt(JSONObject ext);
}
