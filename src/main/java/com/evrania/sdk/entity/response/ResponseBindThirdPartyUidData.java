package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/** The reply to binding a third-party uid to an R2 account. Missing keys read as "". */
public class ResponseBindThirdPartyUidData {
	private final String code;
	private final String msg;

	public ResponseBindThirdPartyUidData(JSONObject json) {
		code = json.optString("code");
		msg = json.optString("msg");
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
