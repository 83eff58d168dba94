package com.evrania.sdk.google.games;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;

public class R2GoogleGamesLoginAct extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	// ------------------------------------------------------状態コード定義--------------------------------------------------------
	/** エラー解決用のリクエストコード */
	public static final int REQUEST_RESOLVE_ERROR = 1001;
	/** ログイン結果のコールバック */
	public static R2GoogleGamesLoginCallback	loginCallback		= null;

	/** 現在起動しているゲームのActivity */
	public static Activity						gameActivity		= null;

	// ------------------------------------------------------メンバの変数定義--------------------------------------------------------
	/** Google play service library */
	public GoogleApiClient						mGoogleApiClient	= null;

	/**
	 * Google Sign in で、NEW LOGINモード、ONLY SINGLE LOGINモード判断
	 */
	public static boolean							isGoogleGamesSingleLogin = false;

	/** Determines if the client is in a resolution state, and * waiting for resolution intent to return. * */
	public boolean								mResolvingError		= false;

	boolean										isGooglePlayServicesAvailable = false;

	/**
	 * Never set to true here. While it is false, the progress dialog is neither shown nor
	 * dismissed, and dialog stays null.
	 */
	private boolean								isUsingProgressDialog = false;

	private R2GoogleGamesLoginResult						loginResult			= null;			// ログイン結果データ
	private Dialog								errorDialog			= null;			// 用户无法使用google play service的时候，用来弹出一个提示框
	private ProgressDialog						dialog				= null;			// シンプルなプログレスダイアログ
	/**
	 * Set only by the progress dialog's cancel listener. Once true, every quit method, connection
	 * callback and activity result returns without doing anything, so the game gets one callback
	 * at most.
	 */
	private boolean								isCancelled			= false;			// 判断是否被取消掉的标记
	/**
	 * Set only by onDestroy() before it cancels the dialog, so the cancel listener can tell a
	 * programmatic cancel from the user pressing back and skip the cancel callback.
	 */
	private boolean								cancelledByProgram	= false;			// 是否被程序取消,防止用户按返回键触发 OnCancelListener

	private String								personDisplayName	= "";				// 人のニックネーム，Google から
	private String								personGoogleUid		= "";				// 人のGoogle uid

	private int									googleErrorCode;

	public static void start(final Activity gameAct, Bundle extras, final R2GoogleGamesLoginCallback callback) {
		if (gameAct == null) {
			R2GoogleGamesLogger.e("R2GoogleGamesLoginAct Start() called with null arguments");
			return;
		} else {
			// Static, because the activity is started through an Intent and cannot take these
			// values as arguments. buildGoogleApiClient() reads gameActivity, so it must be set
			// before onCreate() runs. A null gameAct returns before anything is stored or
			// launched.
			loginCallback = callback;
			gameActivity = gameAct;
			final Intent it = new Intent(gameAct, R2GoogleGamesLoginAct.class);
			R2GoogleGamesLogger.e("R2GoogleGamesLoginAct is launched by using the game activity");
			gameAct.startActivity(it);
		}
	}

	public static void start(final Activity gameAct, final boolean isGoogleGamesSingleLogin, final R2GoogleGamesLoginCallback callback) {
		
			R2GoogleGamesLogger.e("Google Games Single login");
			// Static and never reset here, so a later call to the Bundle overload reuses the last
			// value.
			R2GoogleGamesLoginAct.isGoogleGamesSingleLogin = isGoogleGamesSingleLogin;
			start(gameAct, null, callback);
	}

	/**
	 * ログインActivity Process Flow:
	 * onCreate() -> onStart() (connect) ->
	 * onConnectionFailed() -> 1. startResolutionForResult -> onActivityResult || 2. error(show dialog) -> onError()
	 * onConnected() -> onSuccess() : ユーザ名を含むログイン成功を通知。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		R2GoogleGamesLogger.i("R2GoogleGamesLoginAct onCreate() called");
		/**
		 * Check whether this user's device has a proper version of the Google Play app
		 */
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			R2GoogleGamesLogger.e("Google Play Services is available");
			isGooglePlayServicesAvailable = true;
		}

		/**
		 * If not available, quit with an error
		 */

		if (!isGooglePlayServicesAvailable) {
			// No client is built on this path, and the error callback fires before the activity
			// has started.
			quitOnError(R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.create());
		} else {
			/**
			 * API client
			 */
			buildGoogleApiClient();
			/**
			 * Show progress dialog
			 */
			showSystemDefaultProgressDialog();
		}

	}

	/**
	 * GoogleApiClientを作成
	 */
	private void buildGoogleApiClient() {
		R2GoogleGamesLogger.i("GoogleApiClient is created by using the application context");
		try {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(gameActivity);
			/** Callback, This is used for ConntectionCallback later on */
			builder.addConnectionCallbacks(this);
			/** Callback, This is used for the case of ConnectionFailed later on */
			builder.addOnConnectionFailedListener(this);
			
			// Plus is added only in the non-single mode. onConnected() branches on the same flag,
			// so Plus.PeopleApi is used only when Plus.API was added.
			if(!isGoogleGamesSingleLogin){
				builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);	
			} 
			
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
			mGoogleApiClient = builder.build();
		} catch (final Exception e) {
			e.printStackTrace();
			// finish() only schedules the close, and onCreate() still goes on to the progress
			// dialog. mGoogleApiClient stays null, so onStart() does not connect.
			quitOnCancel();
		}
	}

	/** ログインActivityの起動時にGoogleApiClientへ接続 */
	  @Override 
	public void onStart() { 
		  super.onStart(); 
		  R2GoogleGamesLogger.i("R2GoogleGamesLoginAct onStart() called,start to connect GoogleApiClient");
		  /** if an error is being resolved, skip this */
		  if(!mResolvingError){
			  // Null when Play Services were unavailable or the builder threw.
			  if(mGoogleApiClient != null){
				  /** Try to connect to GoogleApiClient */
				  mGoogleApiClient.connect(); 				  
			  }
		  }		 
	}
	 

	/** error dialog showing helper method */
	private void showErrorDialog(final int errorCode) {
		// Kept so that onDialogDismissed() reports the code the dialog was built from.
		googleErrorCode = errorCode;
		// Get the error dialog from Google Play services
		errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, REQUEST_RESOLVE_ERROR);
		// No dialog is given for an error that the user cannot resolve, so quit with it at once.
		if (errorDialog == null) {
			onDialogDismissed();
			return;
		}

            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed();
                }
            });

            errorDialog.show();
	}

	/**
	 * The error dialog has been closed, quit with an error
	 */
	public void onDialogDismissed() {
		mResolvingError = false;

		quitOnError(new R2GoogleGamesLoginError(googleErrorCode, "OCCURED ERROR CANNOT BE RESOLVED BY GOOGLE SERVICE"));
	}

	/** ローディング表示のブロック(シンプルなプログレスダイアログ)の初期化 */
	private void showSystemDefaultProgressDialog() {
		if (isUsingProgressDialog) {
			if (dialog != null) {
				dialog = null;
			}

			dialog = new ProgressDialog(this);
			isCancelled = false;
			cancelledByProgram = false;

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface cancelledDialog) {
					isCancelled = true;

					if (!cancelledByProgram) {
						// ユーザがキャンセルした場合，ログインを中止
						R2GoogleGamesLogger.e("---user call OnCancelListener()---");
						quitOnUserCancle();
					} else {
						// onDestroy()から取り消された場合，これは何もしない
						R2GoogleGamesLogger.e("---onDestroy call OnCancelListener()---");
					}
				}
			});

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

	}

	/**
	 * ログイン処理が終了した後にdialogを閉じる
	 */
	private void dismissSystemDefaultProgressDialog() {
		if (isUsingProgressDialog) {
			if (dialog != null) {
				dialog.dismiss();

			}
		}
	}

	// GoogleApiClient.OnConnectionFailedListener override method
	// システムのエラーダイアログを表示させる、出力パラメータによる
	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		R2GoogleGamesLogger.e("onConnectionFailed() called");
		/**
		 * If cancelled, do nothing
		 */
		if (isCancelled || (connectionResult == null)) {
			return;
		} else {

			R2GoogleGamesLogger.e("ConnectionFailed = [errorCode:" + connectionResult.getErrorCode() + ",canBeResolved:" + connectionResult.hasResolution() + "]");
			/**
			 *  If no error is being resolved yet
			 */
			if (!mResolvingError) {
				/**
				 * Cannot be resolvable
				 */
				if (!connectionResult.hasResolution()) {
					R2GoogleGamesLogger.e("CANNOT USE GOOGLE PLAY SERVICE");
					showErrorDialog(connectionResult.getErrorCode());
					// Blocks handling of further failures until the dialog is dismissed. Dismissal
					// clears the flag and quits with the stored code.
					mResolvingError = true;
				} else {
					try {
						// Set before starting the resolution so that the onStart() which follows
						// the resolution screen does not reconnect.
						mResolvingError = true;
						R2GoogleGamesLogger.i("connectionResult.startResolutionForResult() called");
						connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						// If the resolution cannot be launched, a plain reconnect is tried
						// instead, and a failure of that one is handled again.
						mResolvingError = false;
						mGoogleApiClient.connect();
					}
				}
			}
		}
	}

	// GoogleApiClient.ConnectionCallbacks override method
	@Override
	public void onConnected(Bundle bundle) {
		R2GoogleGamesLogger.e("GoogleApiClient onConnected() called");
		/**
		 * If cancelled, do nothing
		 */
		if (isCancelled) {
			return;
		}

		if (!isGoogleGamesSingleLogin){
			Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			/**
			 * Determine whether person is null or not
			 */
			/**
			 * LOGIN SUCESSFUL
			 */
			if (person != null) {
				personDisplayName = person.getDisplayName();
				personGoogleUid = person.getId();

				loginResult = new R2GoogleGamesLoginResult();
				loginResult.setGoogleDisplayName(personDisplayName);
				loginResult.setGoogleUid(personGoogleUid);

				R2GoogleGamesLogger.i("Google User Info =" + loginResult.toString());

				// A person with a null or empty id still counts as a failed login.
				if (personGoogleUid == null || "".equals(personGoogleUid)) {
					mGoogleApiClient.disconnect();
					quitOnError(new R2GoogleGamesLoginError(-1, "NO USER ID RETURN"));
				} else {

					try {
						// GoogleApiClientをApplicationに保存
						R2IApplication app = (R2IApplication) this.getApplication();
						app.setGoogleApiClient(mGoogleApiClient);

					} catch (Exception e) {
						R2GoogleGamesLogger.e("exception when set the GoogleApiClient");
						e.printStackTrace();
					}

					quitOnSuccess(loginResult);
				}

			} else {
				/**
				 * INFO is NULL
				 */
				mGoogleApiClient.disconnect();
				quitOnError(new R2GoogleGamesLoginError(-1, "NO USER INFO RETURN"));
			}
		}else { //JUST FOR GOOGLE GAMES
			Player googlePlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
			/**
			 * Determine whether player is null or not
			 */
			/**
			 * LOGIN SUCESSFUL
			 */
			if (googlePlayer != null) {			
				personDisplayName = googlePlayer.getDisplayName();
			 	personGoogleUid = googlePlayer.getPlayerId();

				loginResult = new R2GoogleGamesLoginResult();
				loginResult.setGoogleDisplayName(personDisplayName);
				loginResult.setGoogleUid(personGoogleUid);

				R2GoogleGamesLogger.i("Google User Info No Plus =" + loginResult.toString());

				if (personGoogleUid == null || "".equals(personGoogleUid)) {
					mGoogleApiClient.disconnect();
					quitOnError(new R2GoogleGamesLoginError(-1, "NO USER ID RETURN"));
				} else {

					try {
						// GoogleApiClientをApplicationに保存
						R2IApplication app = (R2IApplication) this.getApplication();
						app.setGoogleApiClient(mGoogleApiClient);

					} catch (Exception e) {
						R2GoogleGamesLogger.e("exception when set the GoogleApiClient");
						e.printStackTrace();
					}

					quitOnSuccess(loginResult);
				}

			} else {
				/**
				 * INFO is NULL
				 */
				mGoogleApiClient.disconnect();
				quitOnError(new R2GoogleGamesLoginError(-1, "NO USER INFO RETURN"));
			}
		}
		
	}

	/** GoogleApiClient.ConnectionCallbacks overried method */
	@Override
	public void onConnectionSuspended(int cause) {
		// Connected interrupted
		if (isCancelled)
			return;
		else {
			R2GoogleGamesLogger.e("GooglePlayLoginAct onConnectionSuspended() called");
			// A suspended connection ends the login as a cancel. No reconnect is attempted.
			mGoogleApiClient.disconnect();
			quitOnCancel();
		}
	}

	/**
	 * error dialog showing resulution
	 * Android Activity result
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		R2GoogleGamesLogger.i("onActivityResult() called with [requestCode=" + requestCode + ",resultCode=" + resultCode + "]");

		if (isCancelled)
			return;
		else {
			super.onActivityResult(requestCode, resultCode, data);
			/**
			 * Check game activity result
			 */
			if (requestCode == REQUEST_RESOLVE_ERROR) {
				/**
				 * Not in progress
				 */
				mResolvingError = false;
				// Only RESULT_OK retries the connection. Any other result code is reported to the
				// callback as a cancel.
				if (resultCode == RESULT_OK) {
					R2GoogleGamesLogger.e("excute RESULT_OK, RESULT_CODE = " + resultCode);
					/**
					 * Make sure the app is not already connected or attemting to connect
					 */
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
						mGoogleApiClient.connect();
					}
				} else {
					R2GoogleGamesLogger.e("execute not RESULT _OK, RESULT_CODE = " + resultCode);
					quitOnCancel();
				}
			} else {
				// Results for any other request code also end the login as a cancel.
				quitOnCancel();
			}
		}

	}

	/**
	 * ユーザがキャンセルした時にコールバックで通知し、Activityを閉じる
	 */
	private void quitOnUserCancle() {
		if (loginCallback != null) {
			loginCallback.onCancel();
		}
		finish();
	}

	private void quitOnCancel() {
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();

			if (loginCallback != null) {
				loginCallback.onCancel();
			}

			finish();
		}
	}

	private void quitOnError(final R2GoogleGamesLoginError error) {
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();
			if (loginCallback != null) {
				loginCallback.onError(error);
			}

			finish();
		}
	}

	private void quitOnSuccess(final R2GoogleGamesLoginResult result) {
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();
			if (loginCallback != null) {
				loginCallback.onSuccess(result);
			}
			finish();
		}
	}

	// 以下全て Activity の override メソッド
	@Override
	protected void onRestart() {
		R2GoogleGamesLogger.e(getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		R2GoogleGamesLogger.e(getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}

	@Override
	protected void onPause() {
		R2GoogleGamesLogger.e(getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		R2GoogleGamesLogger.e(getClass().getSimpleName() + "-onStop() called");
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		R2GoogleGamesLogger.e(getClass().getSimpleName() + "-onDestroy() called");

		if (dialog != null) {
			// Must be set before cancel(), or the listener would treat this as a user cancel and
			// call onCancel() on the callback.
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}

}
