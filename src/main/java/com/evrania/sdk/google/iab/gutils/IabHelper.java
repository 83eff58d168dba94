/*
 * Wraps the in-app billing service for one-time "inapp" items. startSetup binds the service; once
 * isBillingSupported answers OK, it sets mSetupDone and keeps the binder in mService. Every later
 * operation fetches that binder through checkSetupDone, which throws if setup has not finished.
 * launchPurchaseFlow stores the request code and listener that handleActivityResult later matches
 * and clears, and a new launch replaces them. Inventory queries and consumes work on their own
 * threads and hand results back through postToMain, which drops them after dispose.
 */
package com.evrania.sdk.google.iab.gutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3, "inapp" items only).
 * Bind with startSetup; then query the inventory, buy (launchPurchaseFlow plus the activity's
 * handleActivityResult) and consume. Every purchase's data must be signed by one of the given
 * public keys (SHA1withRSA). Inventory and consume run on a background thread; all listeners are
 * called on the main thread, and none after dispose().
 */
public class IabHelper {
	// Billing response codes
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Also produced locally when the service cannot be bound or gives a null binder, not only when
	 * the service returns it.
	 */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// IabHelper error codes
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The negative codes here are produced by this helper itself, not returned by the service.
	 */
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	/**
	 * The only public code, so callers can tell a cancelled purchase from a failed one.
	 */
	public static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Cleared by dispose, which is why dispose checks it before unbinding.
	 */
	private Context mContext;
	private final String mPackageName;
	private final String[] mPublicKeys;
	/**
	 * Bound to the main looper at construction, so postToMain reaches the main thread from any
	 * worker thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * volatile so a call from another thread sees the values set by the service callback and by
	 * dispose.
	 */
	private volatile boolean mSetupDone = false;
	private volatile boolean mDisposed = false;
	/**
	 * onServiceDisconnected clears this. After that, checkSetupDone throws even though mSetupDone
	 * stays true.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private int mRequestCode;
	/**
	 * The pending purchase. handleActivityResult acts only while this is non-null and clears it
	 * before reporting, so a repeated result for the same code is ignored.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String[] base64PublicKeys) {
		mContext = ctx;
		mPackageName = ctx.getPackageName();
		// The array is cloned, so later changes by the caller don't alter verification. A null
		// array leaves no keys, which makes every verify return false.
		mPublicKeys = base64PublicKeys == null ? new String[0] : base64PublicKeys.clone();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service and checks that it supports in-app items. The listener gets the
	 * outcome; when the service cannot be bound it is called before this method returns.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		// Also refuses a second call while binding is still in progress, since mServiceConn is set
		// before bindService but mSetupDone only on connect.
		if (mSetupDone || mServiceConn != null) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and its listener is never
				// called.
				if (mDisposed) {
					return;
				}
				IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
				// asInterface yields null for a null binder.
				if (billing == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"billing service unavailable"));
					return;
				}
				// Set before the support check, so it stays set even when setup fails;
				// checkSetupDone still refuses because mSetupDone remains false.
				mService = billing;
				try {
					int response = billing.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support."));
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
					return;
				}
				// Set before the listener runs, so the listener may start queries or purchases
				// right away.
				mSetupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};
		// The explicit package limits the binding to the service in that one package.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		boolean bound = false;
		try {
			// bindService returns false when no matching service exists; a SecurityException is
			// treated the same way.
			bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "not allowed to bind the billing service: " + e);
		}
		if (!bound) {
			// Clearing the connection lets startSetup be called again after this failure. On this
			// path the listener runs on the caller's thread before startSetup returns.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"billing service unavailable"));
		}
	}

	/** Unbinds the service; the helper cannot be used afterwards and calls no more listeners. */
	public void dispose() {
		logDebug("Disposing.");
		// mDisposed is set before unbinding, so a late onServiceConnected or an already posted
		// listener call sees it and does nothing.
		mSetupDone = false;
		mDisposed = true;
		// Both fields are null after a first dispose, so a second dispose skips unbinding.
		if (mServiceConn != null && mContext != null) {
			try {
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "billing service was not bound: " + e);
			}
		}
		mServiceConn = null;
		mService = null;
		mContext = null;
		mPurchaseListener = null;
	}

	/**
	 * Asks the service for a buy intent and starts its purchase screen for a result with the
	 * request code; the activity must pass that result to handleActivityResult. Failures before the
	 * screen starts reach the listener at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Before setup, after dispose or after a disconnect this throws IllegalStateException
		// instead of calling the listener.
		IInAppBillingService service = checkSetupDone("launchPurchaseFlow");
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mPackageName, sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			// A reply with an OK code but no intent is still a failure, reported as
			// IABHELPER_BAD_RESPONSE.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (pendingIntent == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"No buy intent in the billing service's reply"), null);
				return;
			}
			// Stored only once the buy intent is valid, so an early failure leaves any earlier
			// pending purchase as it was.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The answer returns to the activity's onActivityResult with this request code, after
			// this method has returned; the listener waits until handleActivityResult runs.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clears the listener stored just above, so a stray result with the same code is not
			// reported a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent."), null);
		} catch (RemoteException e) {
			// A RemoteException can only come from getBuyIntent, before the listener was stored,
			// so there is nothing to clear.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Handles the purchase screen's result. Returns false when the request code is not the one of
	 * the pending purchase; otherwise reports the purchase to its listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false when no purchase is pending, for example a second result with the same code
		// after the first was handled.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a listener that launches a new purchase doesn't
		// have its new listener wiped here.
		mPurchaseListener = null;
		// Checks run in order: cancel, unexpected result code, missing data, the service's
		// response code, missing data or signature, signature, then JSON parsing. The first
		// failure is the one reported.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "user cancelled"), null);
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response: " + resultCode), null);
		} else if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
					"Null data in IAB activity result."), null);
		} else {
			// A response code missing from the extras counts as OK through getResponseCode.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			} else if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
						"IAB returned null purchaseData or dataSignature"), null);
			} else if (!verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed."), null);
			} else {
				try {
					Purchase purchase = new Purchase(purchaseData, signature);
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				} catch (JSONException e) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
							"Failed to parse purchase data."), null);
				}
			}
		}
		// Returns true even on failure, because the result belonged to this helper's pending
		// purchase.
		return true;
	}

	/** Queries the owned items only. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Queries the owned items and, if querySkuDetails, the details of the owned items and of
	 * moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final IInAppBillingService service = checkSetupDone("queryInventory");
		// Copied on the calling thread, so the caller's later changes to its list don't reach the
		// worker.
		final List<String> extraSkus = moreSkus == null ? null : new ArrayList<String>(moreSkus);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(service, inv);
					// Details are queried only when the owned items were read with code OK. A
					// signature failure in queryPurchases returns another code, so it skips them
					// too.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(service, inv, extraSkus);
					}
					result = response == BILLING_RESPONSE_RESULT_OK
							? new IabResult(response, "Inventory refresh successful.")
							: new IabResult(response, "Error refreshing inventory.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE,
							"Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				postToMain(new Runnable() {
					@Override
					public void run() {
						// The inventory is passed only on success; on any error the listener gets
						// null, even if some items were already added.
						listener.onQueryInventoryFinished(finalResult,
								finalResult.isSuccess() ? inv : null);
					}
				});
			}
		}, "iab-query-inventory").start();
	}

	/** Consumes an owned purchase so it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = checkSetupDone("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				String token = purchase.getToken();
				String sku = purchase.getSku();
				// An empty token is reported as IABHELPER_MISSING_TOKEN without calling the
				// service.
				if (TextUtils.isEmpty(token)) {
					result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase of " + sku + " has no token.");
				} else {
					try {
						int response = service.consumePurchase(API_VERSION, mPackageName, token);
						result = response == BILLING_RESPONSE_RESULT_OK
								? new IabResult(response, "Successful consume of sku " + sku)
								: new IabResult(response, "Error consuming sku " + sku);
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"Remote exception while consuming. PurchaseInfo: " + purchase.getOriginalJson());
					}
				}
				final IabResult finalResult = result;
				postToMain(new Runnable() {
					@Override
					public void run() {
						// The same purchase object is handed back with the result, so one listener
						// can serve several consumes.
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}, "iab-consume").start();
	}

	// Adds the verified owned items to inv; returns a response code.
	private int queryPurchases(IInAppBillingService service, Inventory inv)
			throws RemoteException, JSONException {
		// A bad signature doesn't stop the loop: the other items are still added, and the failure
		// is reported after all pages are read.
		boolean verificationFailed = false;
		String continueToken = null;
		// Pages are requested until no continuation token comes back; the first request passes
		// null.
		do {
			Bundle owned = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> datas = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so unequal sizes mean a malformed reply.
			// The sku list is only checked for null.
			if (skus == null || datas == null || signatures == null
					|| datas.size() != signatures.size()) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < datas.size(); i++) {
				if (verify(datas.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(datas.get(i), signatures.get(i)));
				} else {
					Log.e(TAG, "Purchase signature verification FAILED for an owned item: " + datas.get(i));
					verificationFailed = true;
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		// Example: three owned items with one bad signature give an inventory of two and the code
		// IABHELPER_VERIFICATION_FAILED. queryInventoryAsync treats that code as a failure, so its
		// listener gets null.
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	// Adds the details of the owned items and of moreSkus to inv; returns a response code.
	private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus)
			throws RemoteException, JSONException {
		// Owned skus come first. Skus from moreSkus are added only if not already present,
		// duplicates within moreSkus too, so each sku is asked for once.
		ArrayList<String> skus = new ArrayList<String>(inv.getOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// The service takes at most 20 skus per request.
		for (int start = 0; start < skus.size(); start += 20) {
			// Example: 45 skus give requests for indices 0–19, 20–39 and 40–44. The subList is
			// copied because putStringArrayList takes an ArrayList.
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST",
					new ArrayList<String>(skus.subList(start, Math.min(start + 20, skus.size()))));
			Bundle details = service.getSkuDetails(API_VERSION, mPackageName, ITEM_TYPE_INAPP, query);
			ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
			// A missing DETAILS_LIST stops the whole query. If the reply's code is still OK, it is
			// turned into IABHELPER_BAD_RESPONSE so the failure is not lost.
			if (list == null) {
				int response = getResponseCode(details);
				return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
			}
			for (String json : list) {
				inv.addSkuDetails(new SkuDetails(json));
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	// True when the signature of the data verifies against any of the public keys.
	private boolean verify(String signedData, String base64Signature) {
		// Empty data or an empty signature fails at once, without trying any key.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64Signature)) {
			return false;
		}
		// Keys are tried in order and the first that verifies returns true. An empty key is
		// skipped, and a key that throws is logged and skipped, so neither stops the rest.
		for (String key : mPublicKeys) {
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			try {
				PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
						new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
				Signature sig = Signature.getInstance("SHA1withRSA");
				sig.initVerify(publicKey);
				sig.update(signedData.getBytes(StandardCharsets.UTF_8));
				if (sig.verify(Base64.decode(base64Signature, Base64.DEFAULT))) {
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "signature check with a public key failed: " + e);
			}
		}
		// Also the result when no key was given.
		return false;
	}

	// RESPONSE_CODE of a reply; a missing code means OK.
	private static int getResponseCode(Bundle b) {
		// A null bundle or a missing code counts as OK here; callers then fail on the missing
		// lists or intent instead.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return (Integer) o;
		} else if (o instanceof Long) {
			// A Long code is narrowed to int.
			return (int) ((Long) o).longValue();
		}
		Log.e(TAG, "Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
		// Any other type is reported as a malformed reply.
		return IABHELPER_BAD_RESPONSE;
	}

	private void postToMain(final Runnable listenerCall) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs on the main thread, not when it is posted, so a
				// dispose between a worker finishing and the listener call suppresses the call.
				if (!mDisposed) {
					listenerCall.run();
				}
			}
		});
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private IInAppBillingService checkSetupDone(String operation) {
		// The volatile field is read once, so the binder returned is the one that was checked,
		// even if a disconnect clears the field right after.
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		return service;
	}

	private void logDebug(String msg) {
		// Only debug messages depend on enableDebugLogging; errors are always logged.
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
