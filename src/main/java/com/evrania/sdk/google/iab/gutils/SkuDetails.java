/*
 * Parses a product-details JSON object once, at construction, into five immutable strings that the
 * getters return. Inventory files each instance under its getSku() value.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them in JSON.
 */
public class SkuDetails {
	private final String mSku;
	private final String mType;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// optString gives an empty string for any missing key, so only text that is not a JSON
		// object makes the constructor throw.
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
