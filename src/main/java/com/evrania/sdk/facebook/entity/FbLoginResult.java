package com.evrania.sdk.facebook.entity;

/** A Facebook sign-in: the user's Facebook uid and, when known, the user's name. */
public class FbLoginResult {
	private final String fbUid;
	private final String fbName;

	public FbLoginResult(String fbUid, String fbName) {
		this.fbUid = fbUid;
		this.fbName = fbName;
	}

	public String getFB_UID() {
		return fbUid;
	}

	public String getFB_NAME() {
		return fbName;
	}
}
