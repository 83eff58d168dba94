package com.evrania.sdk.google.games.utils;

import android.util.Log;

/** Log output of the Google Games sign-in module. */
public class R2GoogleGamesLogger {
	private static final String TAG = "R2GoogleGames";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
