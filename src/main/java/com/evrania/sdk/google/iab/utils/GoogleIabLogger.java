package com.evrania.sdk.google.iab.utils;

import android.util.Log;

/**
 * Log output of the Google IAB module. Errors are always written; debug and info lines only while
 * the module's debug switch is on.
 */
public class GoogleIabLogger {
	private static final String TAG = "R2GoogleIab";

	public static void d(String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
