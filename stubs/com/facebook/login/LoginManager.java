// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook.login;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.StandInFacebookAccount;

/**
 * Starts the login screen for result. Its answer, handed on by the activity to the CallbackManager,
 * logs in the user it names (granting the asked read permissions), or cancels.
 */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private static final int LOGIN_REQUEST_CODE = 0x0FB1;

	private Set<String> mAskedPermissions = new HashSet<String>();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					callback.onCancel();
					return;
				}
				Profile user = new Profile(data.getStringExtra(StandInFacebookAccount.EXTRA_USER_ID),
						data.getStringExtra(StandInFacebookAccount.EXTRA_USER_NAME));
				AccessToken token = new AccessToken(user.getId());
				AccessToken.setCurrentAccessToken(token);
				Profile.setCurrentProfile(user);
				callback.onSuccess(new LoginResult(token, mAskedPermissions));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		mAskedPermissions = new HashSet<String>(permissions);
		activity.startActivityForResult(new Intent(StandInFacebookAccount.LOGIN_SCREEN), LOGIN_REQUEST_CODE);
	}

	/** Forgets the session; the host's signed-in user stays. */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
