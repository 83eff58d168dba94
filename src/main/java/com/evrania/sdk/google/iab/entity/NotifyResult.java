package com.evrania.sdk.google.iab.entity;

/**
 * Outcome of sending a pay result to the SDK server: whether the server answered at all
 * (success), and whether it accepted the result (valid: code 0, or 1 for already accepted).
 */
public class NotifyResult {
	public static final NotifyResult FAILED = new NotifyResult(false, false);
	public static final NotifyResult ACCEPTED = new NotifyResult(true, true);
	public static final NotifyResult REFUSED = new NotifyResult(true, false);

	private final boolean success;
	private final boolean valid;

	private NotifyResult(boolean success, boolean valid) {
		this.success = success;
		this.valid = valid;
	}

	public boolean isSuccss() {
		return success;
	}

	public boolean isValid() {
		return valid;
	}
}
