package com.evrania.sdk.common.utils;

import android.content.Context;

/** Keeps the last R2 login token in the app's SharedPreferences. */
public class R2LoginTokenUtil {
	private static final String PREFS_NAME = "r2_login_token";
	private static final String KEY_TOKEN = "token";

	public static void saveOrUpdateLoginToken(Context context, String token) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
	}
}
