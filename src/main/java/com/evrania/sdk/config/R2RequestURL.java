/*
 * Maps each R2 account server action to its fixed endpoint address, read through getUrl.
 */
package com.evrania.sdk.config;

/** R2 account server endpoints. */
public enum R2RequestURL {
	LOGIN("https://sdk.partner.example/account/login"),
	BIND_THIRD_PARTY_UID("https://sdk.partner.example/account/bindThirdPartyUid");

	private final String url;

	R2RequestURL(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
