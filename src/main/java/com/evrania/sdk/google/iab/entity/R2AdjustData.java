package com.evrania.sdk.google.iab.entity;

import android.text.TextUtils;

/**
 * Adjust tracking data kept for a product's purchase.
 */
public class R2AdjustData {
	private String productId;
	private String trackToken;
	private double trackAmount;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTrackToken() {
		return trackToken;
	}

	public void setTrackToken(String trackToken) {
		this.trackToken = trackToken;
	}

	public double getTrackAmount() {
		return trackAmount;
	}

	public void setTrackAmount(double trackAmount) {
		this.trackAmount = trackAmount;
	}

	// Empty when there is no product id or no track token to store.
	public boolean isEmpty() {
		return TextUtils.isEmpty(productId) || TextUtils.isEmpty(trackToken);
	}
}
