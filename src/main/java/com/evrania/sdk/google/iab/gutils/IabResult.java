package com.evrania.sdk.google.iab.gutils;

/**
 * Result of an IabHelper operation: a billing response code (0 = OK, positive = from the billing
 * service) or an IabHelper error (negative, -1001 and below), and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
