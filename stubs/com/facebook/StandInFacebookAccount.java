// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

/**
 * The Facebook user signed in on the "device", set by the host or a test. LoginManager starts a
 * login screen (action LOGIN_SCREEN) for result; the host answers it with loginScreenResult().
 */
public final class StandInFacebookAccount {
	public static final String LOGIN_SCREEN = "com.facebook.standin.LOGIN";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";

	private static Profile sUser;

	public static synchronized void signIn(String fbUid, String name) {
		sUser = new Profile(fbUid, name);
	}

	public static synchronized void signOut() {
		sUser = null;
	}

	/** What the login screen returns: RESULT_OK with the signed-in user, or RESULT_CANCELED when there is none. */
	public static synchronized Instrumentation.ActivityResult loginScreenResult() {
		if (sUser == null) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		}
		Intent data = new Intent().putExtra(EXTRA_USER_ID, sUser.getId()).putExtra(EXTRA_USER_NAME, sUser.getName());
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}
}
