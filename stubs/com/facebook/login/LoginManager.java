// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook.login;

import java.util.Collection;
import java.util.HashSet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandInFacebookAccount;

/**
 * Logs in the user the host set in StandInFacebookAccount (granting the asked read permissions),
 * or cancels when none is set. The result reaches the registered callback on the main Looper.
 */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> callback;
		synchronized (this) {
			callback = mCallback;
		}
		final Profile user = StandInFacebookAccount.signedInUser();
		final HashSet<String> granted = new HashSet<String>();
		if (permissions != null) {
			granted.addAll(permissions);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (user == null) {
					callback.onCancel();
					return;
				}
				AccessToken token = new AccessToken(user.getId());
				AccessToken.setCurrentAccessToken(token);
				Profile.setCurrentProfile(user);
				callback.onSuccess(new LoginResult(token, granted));
			}
		});
	}

	/** Forgets the session; the host's signed-in user stays. */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
