package com.evrania.sdk.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleNetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a verified Google purchase to the pay server (blocking; call it off the main thread).
 * The server answers code 0 (accepted), 1 (already accepted) or another code (refused).
 */
public class PayResultSender {
	private static final String NOTIFY_URL = "https://pay.gamesdk.example/payment/androidNotify";

	// True when the server accepted the result (code 0 or 1).
	public static boolean notifySdkServer(R2PayResult payResult, Context context) {
		return notifySdkServerFirstTime(payResult, context).isValid();
	}

	// FAILED when no parsable answer came; otherwise ACCEPTED (code 0 or 1) or REFUSED.
	public static NotifyResult notifySdkServerFirstTime(R2PayResult payResult, Context context) {
		String reply = GoogleNetworkHelper.doHttpPostRequest(NOTIFY_URL, payResult.toHttpParams());
		GoogleIabLogger.d("notify sdk server response : " + reply);
		if (TextUtils.isEmpty(reply)) {
			return NotifyResult.FAILED;
		}
		try {
			int code = new JSONObject(reply).optInt("code", Integer.MIN_VALUE);
			return code == 0 || code == 1 ? NotifyResult.ACCEPTED : NotifyResult.REFUSED;
		} catch (JSONException e) {
			GoogleIabLogger.e("unparsable response of notifying sdk server : " + reply);
			return NotifyResult.FAILED;
		}
	}
}
