// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

/** Ties login callbacks to an activity. The stand-in opens no login screen, so there is no activity result to hand on. */
public final class CallbackManager {
	private CallbackManager() {
	}

	public static final class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
