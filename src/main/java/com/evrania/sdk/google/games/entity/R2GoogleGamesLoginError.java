/*
 * Carries a sign-in error's numeric code and message. The nested TYPE enum holds fixed errors, and
 * create builds a new error object from a constant's pair on each call.
 */
package com.evrania.sdk.google.games.entity;

/** Why a Google Play Games sign-in failed. */
public class R2GoogleGamesLoginError {
	/** Errors known before any connection is tried. */
	public enum TYPE {
		/**
		 * The only predefined error, code -2, for a device without Google Play services.
		 */
		GOOGLE_SERIVCES_UNAVAILABLE(-2, "GOOGLE PLAY SERVICES ARE NOT AVAILABLE ON THIS DEVICE");

		private final int		code;
		private final String	message;

		TYPE(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public R2GoogleGamesLoginError create() {
			return new R2GoogleGamesLoginError(code, message);
		}
	}

	private final int		code;
	private final String	message;

	public R2GoogleGamesLoginError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
