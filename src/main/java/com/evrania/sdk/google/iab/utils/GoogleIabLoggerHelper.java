package com.evrania.sdk.google.iab.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evrania.sdk.google.iab.R2GoogleIabApi;

/**
 * Tells whether the IAB module logs debug output.
 */
public class GoogleIabLoggerHelper {
	private static final GoogleIabLoggerHelper INSTANCE = new GoogleIabLoggerHelper();

	public static GoogleIabLoggerHelper getInstance() {
		return INSTANCE;
	}

	private GoogleIabLoggerHelper() {
	}

	// The switch R2GoogleIabApi.init set (on until init ran).
	public boolean isDebugOn() {
		return R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON;
	}

	// Debug output is on for a debuggable build of the app.
	public static boolean isGoogleIabDebugOn(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
