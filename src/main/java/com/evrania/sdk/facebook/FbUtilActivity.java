package com.evrania.sdk.facebook;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.utils.FbLogger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/** A window-less activity that runs one Facebook login and reports it once to the caller's callback. */
public class FbUtilActivity extends Activity {
	private static final String EXTRA_REQUEST_CODE = "fb_request_code";
	private static final String EXTRA_READ_PERMISSIONS = "fb_read_permissions";

	/** Static because the activity is started through an Intent; taken over by the next onCreate. */
	private static FbICallback<FbLoginResult> sPendingCallback;

	private FbICallback<FbLoginResult> mCallback;
	private CallbackManager mCallbackManager;
	private boolean mReported;

	public static void launchForLogin(Context context, FbICallback<FbLoginResult> callback, int requestCode,
			String[] readPermissions) {
		sPendingCallback = callback;
		Intent intent = new Intent(context, FbUtilActivity.class);
		// The context may be an application context, which needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		intent.putExtra(EXTRA_READ_PERMISSIONS, readPermissions);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCallback = sPendingCallback;
		sPendingCallback = null;
		List<String> readPermissions = Arrays.asList(getIntent().getStringArrayExtra(EXTRA_READ_PERMISSIONS));
		FbLogger.d("fb login, request code = " + getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)
				+ ", read permissions = " + readPermissions);

		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				String fbUid = loginResult.getAccessToken().getUserId();
				Profile profile = Profile.getCurrentProfile();
				FbLogger.d("fb login success, fbuid = " + fbUid + ", granted = " + loginResult.getRecentlyGrantedPermissions());
				report(new FbLoginResult(fbUid, profile != null ? profile.getName() : null), null);
			}

			@Override
			public void onCancel() {
				FbLogger.d("fb login cancelled");
				report(null, null);
			}

			@Override
			public void onError(FacebookException error) {
				FbLogger.e("fb login error: " + error);
				report(null, new FbError(-1, String.valueOf(error.getMessage())));
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, readPermissions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen's answer reaches the registered callback only through the CallbackManager.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Closed before Facebook answered (e.g. back pressed): that counts as cancelled.
		report(null, null);
		super.onDestroy();
	}

	/** Reports once: a result means success, an error means error, neither means cancelled. */
	private void report(FbLoginResult result, FbError error) {
		if (mReported) {
			return;
		}
		mReported = true;
		if (!isFinishing()) {
			finish();
		}
		if (result != null) {
			mCallback.onSuccess(result);
		} else if (error != null) {
			mCallback.onError(error);
		} else {
			mCallback.onCancel();
		}
	}
}
