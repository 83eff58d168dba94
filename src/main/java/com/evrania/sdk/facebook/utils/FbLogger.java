/*
 * Writes debug, error and info messages to the Android log under one shared tag.
 */
package com.evrania.sdk.facebook.utils;

import android.util.Log;

public class FbLogger {
	private static final String TAG = "R2Facebook";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
