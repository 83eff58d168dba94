/*
 * Parses one purchase's JSON in the constructor into immutable fields, and keeps the raw JSON and
 * its signature beside them unchanged. The getters only read those fields.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its JSON data and the signature of it.
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		// Takes "token" first and falls back to "purchaseToken". With neither key, optString
		// yields an empty string, as it does for orderId and productId.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
