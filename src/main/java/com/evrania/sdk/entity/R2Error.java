package com.evrania.sdk.entity;

/** An R2 request error: the server's code (or a local one such as "404") and its description. */
public class R2Error {
	private final String code;
	private final String desc;

	public R2Error(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
