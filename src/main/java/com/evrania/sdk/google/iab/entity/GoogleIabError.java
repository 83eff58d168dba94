/*
 * Immutable code and description of a failed in-app billing request, set once in the constructor.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabError {
	private final int code;
	private final String description;

	public GoogleIabError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
