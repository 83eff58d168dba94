// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
