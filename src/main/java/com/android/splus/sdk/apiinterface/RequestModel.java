/*
 * Bundles one request for NetHttpUtil; the fields are final, but the params map is kept by
 * reference, so later changes to it alter what is sent.
 */
package com.android.splus.sdk.apiinterface;

import java.util.Map;

/**
 * 一次 POST 请求：地址、表单参数及返回文本的解析器
 */
public class RequestModel {
	private final String url;
	private final Map<String, Object> params;
	private final LoginParser parser;

	public RequestModel(String url, Map<String, Object> params, LoginParser parser) {
		this.url = url;
		this.params = params;
		this.parser = parser;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public LoginParser getParser() {
		return parser;
	}
}
