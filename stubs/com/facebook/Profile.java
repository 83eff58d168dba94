// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

/** The logged-in user's id and name; the current one is set by a login and cleared by logOut. */
public final class Profile {
	private static volatile Profile sCurrent;

	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile) {
		sCurrent = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
