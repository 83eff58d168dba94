package com.evrania.sdk.facebook;

import android.content.Context;

import com.evrania.sdk.facebook.utils.FbLogger;
import com.facebook.login.LoginManager;

public class R2FacebookApi {
	/** Ends the app's Facebook session, so the next login asks Facebook again. */
	public static void doFacebookLogout(Context context) {
		FbLogger.d("doFacebookLogout() is called");
		LoginManager.getInstance().logOut();
	}
}
