// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook.login;

import java.util.Set;

import com.facebook.AccessToken;

public final class LoginResult {
	private final AccessToken accessToken;
	private final Set<String> recentlyGrantedPermissions;

	public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
		this.accessToken = accessToken;
		this.recentlyGrantedPermissions = recentlyGrantedPermissions;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public Set<String> getRecentlyGrantedPermissions() {
		return recentlyGrantedPermissions;
	}
}
