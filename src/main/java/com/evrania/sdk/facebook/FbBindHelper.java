/*
 * Links a Facebook login to an existing r2 account and, when the server rejects the link with
 * certain codes, lets the user log in as the account tied to that Facebook id instead. Public
 * bindFacebook starts a Facebook login through FbUtilActivity, keeps the result in mFbLoginResult,
 * then executeBind sends the asynchronous bind request and reports to mBindCallback.
 * bindAndSwitchFacebook runs the same steps with its own callback: codes 1008, 1009 and 1010 set
 * isNewR2Uid and open a confirm dialog. Confirming runs an r2 login on a worker thread whose
 * result returns on the main thread to handleResponse. The callbacks, login result and flag live
 * in fields, so a second call before the first ends replaces them.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.callbacks.FbBindAndSwitchCallback;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.utils.FbLogger;

public class FbBindHelper {
	
	/**
	 * Hosts the dialog; mContext is the application context, used for login, requests, logout and
	 * resource lookups.
	 */
	private Activity mActivity;
	
	private Context mContext;
	
	private String mR2Uid;
	
	private String[] mReadPermissions;
	
	private FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> mBindCallback;
	
	private FbLoginResult mFbLoginResult;
	
	private FbBindAndSwitchCallback mBindAndSwitchCallback;
	
	private boolean isNewR2Uid;
	
	/**
	 * The activity must be non-null, since its application context is read right away.
	 */
	public FbBindHelper(Activity activity, String r2Uid, String[] readPermissions){
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mR2Uid = r2Uid;
		mReadPermissions = readPermissions;
	}
	
	/**
	 * When isUsedForSwitch is true, a failed bind keeps the Facebook session so the switch flow
	 * can reuse mFbLoginResult for the r2 login.
	 */
	private void bindFacebook(final boolean isUsedForSwitch, final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> bindCallback) {
		FbLogger.d("FbBindUtil bindFacebook() is called");
		
		// Stored in a field because the anonymous login callback and executeBind reach it through
		// the field, not the parameter.
		mBindCallback = bindCallback;
		
		FbUtilActivity.launchForLogin(mContext, new FbICallback<FbLoginResult>() {
			@Override
			public void onSuccess(FbLoginResult result) {
				FbLogger.d("fb login success");
				// A reported success without a Facebook uid counts as a failure: the session is
				// logged out and code 505 is reported.
				if (null != result && !TextUtils.isEmpty(result.getFB_UID())) {
					FbLogger.d("fbuid = " + result.getFB_UID() + ", begin to bind the r2Uid = " + mR2Uid);
					mFbLoginResult = result;
					executeBind(isUsedForSwitch);
				} else {
					R2FacebookApi.doFacebookLogout(mContext);
					mBindCallback.onError(new FbError(505, "FbLoginResult is null or fbuid is null, although fb login success"));
				}
			}
			
			@Override
			public void onError(FbError error) {
				FbLogger.e("fb login error, error : " + error + ", so bindFacebook onError() will be called");
				// Every login failure becomes code 505, with the original description appended.
				mBindCallback.onError(new FbError(505, "fb login error, error : " + error.getDescription()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("fb login cancelled, so bindFacebook onCancel() will be called");
				mBindCallback.onCancel();
			}
		}, 0, mReadPermissions);
	}
	
	/**
	 * executeSync runs off the main thread; the result is posted to the main looper so
	 * handleResponse can show UI and call listeners there. A null r2Login leaves data null, which
	 * handleResponse reports as a network error.
	 */
	private void doRequest(final R2Login r2Login) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseLoginData responseLoginData = null;
				if(null != r2Login) {
					responseLoginData = r2Login.executeSync();
				}
				
				final ResponseLoginData data = responseLoginData;
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						handleResponse(data);
					}
				});
			}
		}).start();
	}

	private void executeBind(final boolean isUsedForSwitch) {
		// The result arrives asynchronously through the callback below.
		new R2ThirdPartyUidBind(mContext, mR2Uid, mFbLoginResult.getFB_UID(), "2", new R2Callback<ResponseBindThirdPartyUidData>(){

			@Override
			public void onSuccess(ResponseBindThirdPartyUidData data) {
				mBindCallback.onSuccess(mFbLoginResult, data);
			}

			@Override
			public void onError(R2Error error) {
				// In switch mode no logout happens here; bindAndSwitchFacebook logs out itself for
				// codes it does not handle.
				if(!isUsedForSwitch){
					R2FacebookApi.doFacebookLogout(mContext);
				}
				// A non-numeric code such as "abc" becomes FbError(-1, desc).
				int code = -1;
				try {
					code = Integer.parseInt(error.getCode());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String desc = error.getDesc();
				mBindCallback.onError(new FbError(code, desc));
			}

			@Override
			public void onCancel() {
				// Cancellation logs out in both modes.
				R2FacebookApi.doFacebookLogout(mContext);
				mBindCallback.onCancel();
			}
			
		}).executeAsync();
	}
	
	/**
	 * Get the id of the string resource with the given name
	 */
	private int getStringId(final Context context, final String name) {
		// getIdentifier returns 0 when no resource has that name.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	@SuppressWarnings("deprecation")
	private void handleResponse(final ResponseLoginData data){
		// Shared by the null-data and non-zero-code paths.
		final FbError error = new FbError();
		if (null == data) {
			FbLogger.e("Login Failed [network problems]");
			error.setCode(404);
			error.setDescription("network problems");
			
			R2FacebookApi.doFacebookLogout(mContext);
			
			mBindAndSwitchCallback.onError(error);
		} else{
			FbLogger.d("switch Succeeded - " + data.toString());
			String code = data.getCode();
			String msg = data.getMsg();
			// Null code or message becomes "", so a null code ends in the else branch and parses
			// to -1.
			if (null == code) {
				code = "";
			}
			if (null == msg) {
				msg = "";
			}
			// Only code "0" is success; for example code "1012" reaches the listener as
			// FbError(1012, msg).
			if ("0".equals(code)) {
				try {
					FbLogger.i("r2 uid = " + data.getR2Uid());
					FbLogger.i("fb uid = " + data.getFBUid());
					FbLogger.i("gp uid = " + data.getGPUid());
					FbLogger.i("r2 username = " + data.getR2UserName());
					FbLogger.i("r2 email account = " + data.getR2EmailAccount());
					// The token is saved only when non-empty, and before the success callback
					// runs.
					if(R2Checker.isStringNotNullAndEmpty(data.getToken())){
						FbLogger.i("Login Successfully, get the valid token and save or update it now");
						R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, data.getToken());
					}
					
					// isNewR2Uid was set by the error branch in bindAndSwitchFacebook that opened
					// this dialog.
					if(isNewR2Uid){
						mBindAndSwitchCallback.onSwitchNewAccountSuccess(mFbLoginResult, data);
					} else{
						mBindAndSwitchCallback.onSwitchOldAccountSuccess(mFbLoginResult, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					R2FacebookApi.doFacebookLogout(mContext);
					
					mBindAndSwitchCallback.onError(new FbError(-2004, "handle response exception, " + e.toString()));
				}
				
			} else {
				int errorCode = -1;
				try {
					errorCode = Integer.parseInt(code);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				error.setCode(errorCode);
				error.setDescription(msg);
				
				R2FacebookApi.doFacebookLogout(mContext);
				
				mBindAndSwitchCallback.onError(error);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showAccountSwitchDialog(int messageResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(messageResId);
		// Not cancelable, so the flow ends only through one of the two buttons, each of which
		// reports to mBindAndSwitchCallback.
		builder.setCancelable(false);
		
		builder.setPositiveButton(getStringId(mContext, "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// log in with the fb uid to switch to or create its r2 account
				FbLogger.e("user switches or creates the another r2Uid");
				// Built with a null callback because doRequest runs it synchronously and routes
				// the result to handleResponse.
				R2Login r2Login = new R2Login(mContext, null);
				r2Login.initThirdPartyUidLoginData(mFbLoginResult.getFB_UID(), "2");
				r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
				
				doRequest(r2Login);
			}
		});
		
		builder.setNegativeButton(getStringId(mContext, "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FbLogger.e("user cancels to switch or create the another r2Uid");
				
				R2FacebookApi.doFacebookLogout(mContext);
				
				mBindAndSwitchCallback.onError(new FbError(-8, "user cancels to switch or create the another r2Uid"));
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void bindAndSwitchFacebook(final FbBindAndSwitchCallback bindAndSwitchCallback){
		FbLogger.d("FbBindUtil bindAndSwitchFacebook() is called");
		
		mBindAndSwitchCallback = bindAndSwitchCallback;
		// In switch mode a successful bind is reported as onBindCurrentAccountSuccess.
		bindFacebook(true, new FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData>(){

			@Override
			public void onSuccess(FbLoginResult fbLoginResult, ResponseBindThirdPartyUidData data) {
				mBindAndSwitchCallback.onBindCurrentAccountSuccess(fbLoginResult, data);
			}

			@Override
			public void onCancel() {
				// Cancelling at the login or bind stage reaches the listener as error -9, not as a
				// cancel.
				mBindAndSwitchCallback.onError(new FbError(-9, "bind fbuid is cancelled, so bindAndSwitchFacebook onError() will be called"));
			}

			@Override
			public void onError(FbError error) {
				FbLogger.e("bind r2Uid and fbUid error, error = " + error);
				if(null != error){
					// 1008 marks the target account as new and shows the create hint; 1009 and
					// 1010 show the switch hint for an existing account. Other codes log out and
					// pass the error on.
					switch(error.getCode()){
					case 1008:
						isNewR2Uid = true;
						handle1008Error();
						break;
					case 1009:
						isNewR2Uid = false;
						handle1009Error();
						break;
					case 1010:
						isNewR2Uid = false;
						handle1010Error();
						break;
					default:
						R2FacebookApi.doFacebookLogout(mContext);
						mBindAndSwitchCallback.onError(error);
						break;
					}
				} else{
					// A null error is passed on as is after logout.
					R2FacebookApi.doFacebookLogout(mContext);
					mBindAndSwitchCallback.onError(error);
				}
			}
			
		});
	}
	
	/**
	 * Bind only; a failed bind logs the user out of Facebook.
	 */
	public void bindFacebook(final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> bindCallback){
		bindFacebook(false, bindCallback);
	}
	
	/**
	 * Protected, so a subclass can replace the prompt shown for this code.
	 */
	protected void handle1008Error() {
		FbLogger.d("hand1008Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_create_fb_account_hint"));
	}

	protected void handle1009Error() {
		FbLogger.d("hand1009Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_switch_fb_account_hint"));
	}
	
	protected void handle1010Error() {
		FbLogger.d("hand1010Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_switch_fb_account_hint"));
	}
	
}
