/*
 * Runs one in-app purchase of a single product inside a short-lived activity and reports the
 * outcome through a static callback set by start. The start methods pack the keys, product id and
 * payload into an Intent, and onCreate unpacks them. startIab then sets up the helper, which
 * chains asynchronously through an inventory query, an optional consume of an already owned copy,
 * the purchase flow and a consume of the new purchase. Each pay result is written to a local
 * database before a background thread sends it to the server with up to three tries, handing
 * leftovers to GoogleIabOrdersHandler. Outcomes are reported through quitOnSuccess, quitOnCancel
 * or quitOnError, which run on the UI thread, call the callback and finish.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

public class GoogleIabAct extends Activity {
	/**
	 * Request Code for Google IAB (NOTE:Request code should only be a range of
	 * 16 bits)
	 */
	public static final int RC_REQUEST = 10001;
	/**
	 * Extra keys: the first three name entries of the nested bundle stored under PAY_DATA, while
	 * GAME_ID, USER_ID, CNO and INTERNAL_TRACK are top-level extras of the Intent.
	 */
	private static final String PAYLOAD = "_payload";
	private static final String PRODUCT_ID = "_product_id";
	private static final String BASE64_ENCODED_PUBLIC_KEYS = "_base64_encoded_public_keys";
	private static final String PAY_DATA = "_pay_data";
	private static final String GAME_ID = "game_id";
	private static final String USER_ID = "user_id";
	private static final String CNO = "cno";
	private static final String INTERNAL_TRACK = "is_internal_track";

	// A method to start this activity, saving adjust data to local db.
	public static void start(Context context, boolean isInternalTrack,
			String[] base64EncodedPublicKeys, String userId, String productId,
			String gameId, String payload, String cno,
			String adjustTrackToken, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		// Adjust data is stored only when a track token is given, and any failure while storing is
		// logged and swallowed, so the purchase still starts.
		if (!TextUtils.isEmpty(adjustTrackToken)) {
			try {
				R2AdjustData adjustData = new R2AdjustData();
				adjustData.setProductId(productId);
				adjustData.setTrackToken(adjustTrackToken);
				adjustData.setTrackAmount(adjustTrackAmount);
				if (context != null && !adjustData.isEmpty()) {
					AdjustDataDbHelper helper = new AdjustDataDbHelper(context);
					helper.insertNewAdjustData(adjustData);
				}
			} catch (Exception e) {
				GoogleIabLogger
						.i("exception when saving the adjust data");
			}
		}
		start(context, isInternalTrack, base64EncodedPublicKeys, userId,
				productId, gameId, payload, cno, callback);
	}

	// A method to start this activity
	public static void start(Context context, boolean isInternalTrack,
			String[] base64EncodedPublicKeys, String userId, String productId,
			String gameId, String payload, String cno,
			GoogleIabCallback<GoogleIabResult> callback) {
		// The callback lives in a static field, so it outlives this activity instance, and a later
		// start replaces the callback of any purchase still running.
		iabCallback = callback;
		Bundle data = new Bundle();
		data.putStringArray(BASE64_ENCODED_PUBLIC_KEYS,
				base64EncodedPublicKeys);
		data.putString(PRODUCT_ID, productId);
		data.putString(PAYLOAD, payload);
		Intent intent = new Intent(context, GoogleIabAct.class);
		intent.putExtra(PAY_DATA, data);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(GAME_ID, gameId);
		intent.putExtra(CNO, cno);
		intent.putExtra(INTERNAL_TRACK, isInternalTrack);
		// FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity Context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static GoogleIabCallback<GoogleIabResult> iabCallback = null;
	private IabHelper mHelper = null;
	private String payload = "";
	private String SKU_GAS = "";
	/**
	 * Set just before a purchase flow is launched; onConsumeFinished reads it to tell the consume
	 * of the new purchase apart from the consume of a previously owned copy.
	 */
	private volatile boolean hasOrder = false;
	private String gameId = "";
	private String userId = "";
	private String cno;
	private String[] base64EncodedPublicKeys;
	private Intent startIntent = null;
	private Bundle iabPayData = null;
	private boolean internalTrack = true;
	private PayResultDbHelper payResultDbHelper = null;
	private R2PayResult r2PayResult = null;
	private GoogleIabResult googlePayResult = null;

	/**
	 * cancelledByProgram marks a dialog cancel caused by onDestroy, so that the cancel listener
	 * does not report it as a user cancel. isCancelled is checked by the async listeners to drop
	 * late results after a cancel.
	 */
	private volatile boolean cancelledByProgram = false;
	private volatile boolean isCancelled = false;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startIntent = getIntent();
		// With no Intent the activity finishes without calling the callback.
		if (startIntent == null) {
			finish();
		} else {
			iabPayData = startIntent.getBundleExtra(PAY_DATA);
			if (iabPayData != null) {
				base64EncodedPublicKeys = iabPayData
						.getStringArray(BASE64_ENCODED_PUBLIC_KEYS);
				SKU_GAS = iabPayData.getString(PRODUCT_ID);
				payload = iabPayData.getString(PAYLOAD);
			}
			// A null or empty key array or an empty product id ends with error -2 before any
			// helper is created, so doDispose in quitOnError finds mHelper null.
			if (base64EncodedPublicKeys == null
					|| base64EncodedPublicKeys.length < 1
					|| TextUtils.isEmpty(SKU_GAS)) {
				quitOnError(new GoogleIabError(-2, "NO IAB PAY DATA"));
			} else {
				payResultDbHelper = new PayResultDbHelper(
						getApplicationContext());
				googlePayResult = new GoogleIabResult();
				userId = startIntent.getStringExtra(USER_ID);
				gameId = startIntent.getStringExtra(GAME_ID);
				cno = startIntent.getStringExtra(CNO);
				internalTrack = startIntent.getBooleanExtra(INTERNAL_TRACK,
						true);
				startIab();
			}
		}
	}

	private void showSystemDefaultProgressDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new ProgressDialog(this);
		isCancelled = false;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface cancelledDialog) {
				// A user cancel of the dialog sets isCancelled, so any pending setup, query or
				// consume listener only disposes the helper and returns, because quitOnCancel has
				// already reported the cancel.
				isCancelled = true;
				if (!cancelledByProgram) {
					GoogleIabLogger
							.e("---user call OnCancelListener()---");
					quitOnCancel();
				} else {
					GoogleIabLogger
							.e("---onDestroy call OnCancelListener()---");
				}
			}
		});
		dialog.show();
	}

	/**
	 * dismiss, unlike cancel, does not run the cancel listener, so hiding the dialog before the
	 * purchase UI does not count as a user cancel; the field stays set so onDestroy can still
	 * cancel it.
	 */
	private void dismissSystemDefaultProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Nulling mHelper after dispose makes repeated calls harmless, and onActivityResult then
	 * treats a late result as a cancel.
	 */
	private void doDispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private void startIab() {
		// some initial operations
		isCancelled = false;
		showSystemDefaultProgressDialog();
		// Create the helper, passing it our context and the public keys
		mHelper = new IabHelper(this, base64EncodedPublicKeys);
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance()
				.isDebugOn());
		// Start
		GoogleIabLogger.e("---google iab starts to set up---");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// A cancel that arrives during setup disposes the helper and skips the query.
					if (isCancelled) {
						doDispose();
						return;
					}
					if (!result.isSuccess()) {
						// Oh NO the setup failed!
						GoogleIabLogger.e("google iab failed to set up");
						quitOnError(new GoogleIabError(result.getResponse(),
								"IAB SETUP FAILED [" + result.getMessage() + "]"));
					} else {
						// IAB is fully set up, start to query
						GoogleIabLogger
								.e("google iab done setting up,start to query");
						try {
							// The query result arrives in mGotInventoryListener; an exception
							// while starting it ends with error -1.
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new GoogleIabError(-1,
									"exception when iab"));
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			quitOnError(new GoogleIabError(-1, "exception when setup"));
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after the inventory query. It either consumes an owned copy first or goes straight
		// to the purchase flow.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Have we been cancelled in the meantime? If so, quit.
			if (isCancelled) {
				doDispose();
				return;
			}
			// Is it a failure?
			if (!result.isSuccess()) {
				GoogleIabLogger.e("google iab query failed");
				quitOnError(new GoogleIabError(result.getResponse(),
						"IAB QUERY INVENTORY FAILED [" + result.getMessage()
								+ "]"));
			} else {
				// NO, it's a success, query was successful.
				GoogleIabLogger.i("google iab query succeeded");
				// check whether the product is already owned
				Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
				// Case of an owned copy: hasOrder is still false, so after a successful consume
				// onConsumeFinished launches the purchase flow itself.
				if (gasPurchase != null) {
					// we have current tradable produt, consume it before
					// purchasing new one if any
					GoogleIabLogger
							.e("google iab need to comsume current product before purchasing again");
					try {
						mHelper.consumeAsync(gasPurchase,
								mConsumeFinishedListener);
					} catch (Exception e) {
						e.printStackTrace();
						quitOnError(new GoogleIabError(-1, "exception when iab"));
					}
				} else {
					// customer not own the product,so
					GoogleIabLogger
							.i("---current product is ready to buy,launch iab purchase ui---");
					// The dialog is hidden before the purchase UI appears, so that it is not left
					// showing over it.
					dismissSystemDefaultProgressDialog();
					try {
						// hasOrder is set before the launch, so the consume that follows a
						// successful purchase ends in the first branch of onConsumeFinished and is
						// not followed by another launch.
						hasOrder = true;
						mHelper.launchPurchaseFlow(GoogleIabAct.this, SKU_GAS,
								RC_REQUEST, mPurchaseFinishedListener, payload);
					} catch (Exception e) {
						e.printStackTrace();
						quitOnError(new GoogleIabError(-1, "exception when iab"));
					}
				}
			}
		}
	};
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs when the purchase flow reports back, including a user cancel, which it passes to
		// quitOnCancel.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			GoogleIabLogger.e("IAB Purchase Done [ result:{response="
					+ result.getResponse() + ",message=" + result.getMessage()
					+ "]");
			if (!result.isSuccess()) {
				// something happened so we handle property!
				GoogleIabLogger.e("google iab purchase failed");
				// A user cancel is reported through onCancel instead of onError.
				if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
					quitOnCancel();
				} else {
					quitOnError(new GoogleIabError(result.getResponse(),
							"IAB PURCHASE FAILED [" + result.getMessage() + "]"));
				}
			} else {
				// SUCCESS, let's notify the SDK the result of the purchase.
				GoogleIabLogger.i("---google iab purchase successfully---");
				// The result and purchase are kept in googlePayResult, which the notify methods
				// and quitOnSuccess read.
				googlePayResult.setIabResult(result);
				googlePayResult.setIabPurchase(purchase);
				GoogleIabLogger.i("googleIabPayResult = "
						+ googlePayResult);
				// Consume the purchased product
				try {
					// The new purchase is consumed while the server is notified. Because hasOrder
					// is true, onConsumeFinished only disposes the helper, and an exception here
					// is only printed.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With internal tracking the caller gets success at once while the send runs in
				// the background. With external tracking the caller waits for the server reply,
				// which decides between success and error.
				if (internalTrack) {
					notifySDKServerInternalTrack(googlePayResult);
					// Tell user directly
					quitOnSuccess(googlePayResult);
				} else {
					notifySdkServerExternalTrack(googlePayResult);
				}
			}
		}
	};
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			GoogleIabLogger.e("onConsumeFinished() called in thread "
					+ Thread.currentThread().getId());
			if (hasOrder) {
				// That means a newer puchase completed,we have performed
				// success when onIabPurchaseFinished called.
				// So leave it alone.We have already do the SDK notification in
				// onIabPurchaseFinished.
				GoogleIabLogger
						.i("New Purchase Consume,Do Nothing Further");
				doDispose();
			} else if (isCancelled) {
				// If we earlier cancelled the consume,quit.
				doDispose();
			} else if (!result.isSuccess()) {
				doDispose();
				quitOnError(new GoogleIabError(result.getResponse(),
						"IAB CONSUME FAILED [" + result.getMessage() + "]"));
			} else {
				// Very Good,the consuming is successful,now we can buy again.
				hasOrder = true;
				dismissSystemDefaultProgressDialog();
				try {
					mHelper.launchPurchaseFlow(GoogleIabAct.this, SKU_GAS,
							RC_REQUEST, mPurchaseFinishedListener, payload);
				} catch (Exception e) {
					e.printStackTrace();
					quitOnError(new GoogleIabError(-1, "exception when iab"));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GoogleIabLogger
		.e(("GoogleIabAct onActivityResult() called with (requestCode=" + requestCode + ",resultCode=" + resultCode + ")"));
		// Pass on the activity result to the helper for handling
		if (mHelper == null) {
			// With no helper the result cannot be matched to a purchase, so it is reported as a
			// cancel.
			quitOnCancel();
		} else {
			try {
				if (!mHelper.handleActivityResult(requestCode, resultCode,
						data)) {
					// not handled by the helper
					GoogleIabLogger
					.e("IabHelper does not process onActivityResult ");
				} else {
					GoogleIabLogger
					.e("IabHelper has processed onActivityResult");
				}
			} catch (Exception e) {
				// An exception while handling the result finishes the activity without calling the
				// callback.
				finish();
			}
		}
	}
	/**
	 * Unlike the other two quits, this one does not dispose the helper, because onConsumeFinished
	 * disposes it when the consume of the new purchase completes.
	 */
	private void quitOnSuccess(final GoogleIabResult rst) {
		// Posted to the UI thread because notifySdkServerExternalTrack calls it from its sender
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleIabLogger.e("quitOnSuccess() called in thread " + Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onSuccess(rst);
				}
				finish();
			}
		});
	}
	private void quitOnCancel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doDispose();
				GoogleIabLogger
						.e("quitOnCancel() called in thread "
								+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onCancel();
				}
				finish();
			}
		});
	}
	private void quitOnError(final GoogleIabError error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doDispose();
				GoogleIabLogger.e("quitOnError() called in thread "
						+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onError(error);
				}
				finish();
			}
		});
	}
	// Notify R2 SDK Server directly
	private void notifySDKServerInternalTrack(GoogleIabResult rst) {
		// Stored in a field so the sender thread and the delete after the send work on the same
		// object.
		r2PayResult = new R2PayResult(SKU_GAS,
				userId, gameId, cno, rst.getOrderId(),
				rst.getOriginalJson(), rst.getSignature());
		GoogleIabLogger
				.e("notifySDKServerInternalTrack is called, "
						+ "start to send the pay result to the sdk server");
		// save the pay result
		if (payResultDbHelper != null) {
			GoogleIabLogger.e("pay result is saved to db");
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Open a task to notify the sdk server
		new Thread() {
			@Override
			public void run() {
				boolean isSuccess = false;
				// try to send it again for several times
				int times = 3;
				while (times > 0) {
					try {
						isSuccess = PayResultSender.notifySdkServer(
								r2PayResult, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isSuccess) {
						break;
					}
					times--;
				}
				if (isSuccess) {
					GoogleIabLogger
							.e("pay result is successfully sent to the server this time,now delete it from the db");
					if (payResultDbHelper != null) {
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					GoogleIabLogger
							.e("failed to send pay result to the server"
									+ " this time,now start the sending thread to handle it");
					// After three failures the row stays in the database and the background
					// handler is started to keep resending it.
					GoogleIabOrdersHandler.start(getBaseContext());
				}
			}
		}.start();
	}

	private void notifySdkServerExternalTrack(GoogleIabResult rst) {
		r2PayResult = new R2PayResult(SKU_GAS,
				userId, gameId, cno, rst.getOrderId(),
				rst.getOriginalJson(), rst.getSignature());
		GoogleIabLogger.e("notifySdkServerExternalTrack, "+ "start to send the pay result to the sdk server");
		// save the pay result
		if (payResultDbHelper != null) {
			GoogleIabLogger.e("pay result is saved to db");
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Open a task to notify the sdk server
		new Thread() {
			@Override
			public void run() {
				// Starts as FAILED, so tries that all throw leave the result failed and the loop
				// runs all three times.
				NotifyResult notifyResult = NotifyResult.FAILED;
				// try to send it again for several times
				int times = 3;
				while (times > 0) {
					try {
						notifyResult = PayResultSender.notifySdkServerFirstTime(r2PayResult,getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (notifyResult.isSuccss()) {
						break;
					}
					times--;
				}
				if (notifyResult.isSuccss()) {
					GoogleIabLogger.e("pay result is successfully sent to the server this time,now delete it from the db");
					if (payResultDbHelper != null) {
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// isSuccss means the server answered, while isValid decides whether that
					// answer counts as success; an invalid answer gives error -11.
					if (notifyResult.isValid()) {
						//SUCCESS
						quitOnSuccess(googlePayResult);
					} else {
						//NO VALID ERROR
						quitOnError(new GoogleIabError(-11,"Although pay result is successfully sent to the server this time,"
										+ " response code is not 0 or 1"));
					}
				} else {
					GoogleIabLogger.e("failed to send pay result to the server"+ " this time,now start the sending thread to handle it");
					//NO RESPONSE ERROR
					quitOnError(new GoogleIabError(-12,"failed to send pay result to the server this time"));
					GoogleIabOrdersHandler.start(getBaseContext());
				}
			}
		}.start();
	}

	/**
	 * These lifecycle overrides only log before delegating to the superclass.
	 */
	@Override
	protected void onStart() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onStart() called");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}

	@Override
	public void onPause() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onStop() called");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		GoogleIabLogger.e(getClass().getSimpleName() + "-onDestroy() called");
		// cancelledByProgram is set first, so the cancel listener only logs instead of calling
		// quitOnCancel. isCancelled still becomes true, so a listener that is still pending
		// disposes the helper and returns.
		if (dialog != null) {
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}
}
