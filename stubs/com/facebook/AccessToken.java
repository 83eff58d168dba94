// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

/** The session of a logged-in user; the current one is set by a login and cleared by logOut. */
public final class AccessToken {
	private static volatile AccessToken sCurrent;

	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getUserId() {
		return userId;
	}
}
