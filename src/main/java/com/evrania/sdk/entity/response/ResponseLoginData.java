/*
 * Holds the R2 login reply, read from JSON once in the constructor into final fields. optString
 * turns a key the server left out into "", so a getter yields "" rather than null for it.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/** The R2 login reply. Missing keys read as "". */
public class ResponseLoginData {
	private final String code;
	private final String msg;
	private final String r2Uid;
	private final String fbUid;
	private final String gpUid;
	private final String r2UserName;
	private final String r2EmailAccount;
	private final String token;

	/**
	 * Two JSON keys differ from the getter names: r2_username feeds getR2UserName and r2_email
	 * feeds getR2EmailAccount.
	 */
	public ResponseLoginData(JSONObject json) {
		code = json.optString("code");
		msg = json.optString("msg");
		r2Uid = json.optString("r2_uid");
		fbUid = json.optString("fb_uid");
		gpUid = json.optString("gp_uid");
		r2UserName = json.optString("r2_username");
		r2EmailAccount = json.optString("r2_email");
		token = json.optString("token");
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public String getFBUid() {
		return fbUid;
	}

	public String getGPUid() {
		return gpUid;
	}

	public String getR2UserName() {
		return r2UserName;
	}

	public String getR2EmailAccount() {
		return r2EmailAccount;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Lists every field, the token included.
	 */
	@Override
	public String toString() {
		return "ResponseLoginData [code=" + code + ", msg=" + msg + ", r2Uid=" + r2Uid + ", fbUid=" + fbUid
				+ ", gpUid=" + gpUid + ", r2UserName=" + r2UserName + ", r2EmailAccount=" + r2EmailAccount
				+ ", token=" + token + "]";
	}
}
