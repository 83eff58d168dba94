/*
 * A thin wrapper that forwards each message to android.util.Log at the matching level.
 */
package com.android.splus.sdk.apiinterface;

import android.util.Log;

/**
 * SDK 日志
 */
public class SDKLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
