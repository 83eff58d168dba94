package com.evrania.sdk.common.utils;

public class R2Checker {
	/** True when the text is neither null nor empty. */
	public static boolean isStringNotNullAndEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
