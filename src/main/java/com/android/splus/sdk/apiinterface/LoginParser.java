package com.android.splus.sdk.apiinterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的文本解析成 JSONObject
 */
public class LoginParser {
	/** 不是 JSON 对象的文本（包括空文本）抛出 JSONException */
	public JSONObject parse(String reply) throws JSONException {
		return new JSONObject(reply);
	}
}
