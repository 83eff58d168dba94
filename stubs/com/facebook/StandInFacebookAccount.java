// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

/**
 * The Facebook user signed in on the "device", set by the host or a test. LoginManager's login
 * succeeds with this user, or is cancelled when there is none.
 */
public final class StandInFacebookAccount {
	private static Profile sUser;

	public static synchronized void signIn(String fbUid, String name) {
		sUser = new Profile(fbUid, name);
	}

	public static synchronized void signOut() {
		sUser = null;
	}

	/** The signed-in user, or null. */
	public static synchronized Profile signedInUser() {
		return sUser;
	}
}
