/*
 * Pairs the helper's IabResult with the purchase it produced. Both are set through setters, and
 * the order id, original JSON and signature are read through from the purchase.
 */
package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Purchase;

/**
 * A finished purchase: the helper's result and the verified purchase.
 */
public class GoogleIabResult {
	private IabResult iabResult;
	private Purchase iabPurchase;

	public void setIabResult(IabResult iabResult) {
		this.iabResult = iabResult;
	}

	public void setIabPurchase(Purchase iabPurchase) {
		this.iabPurchase = iabPurchase;
	}

	/**
	 * This getter and the two below return null while no purchase is set, so toString also works
	 * before setIabPurchase is called.
	 */
	public String getOrderId() {
		return iabPurchase == null ? null : iabPurchase.getOrderId();
	}

	public String getOriginalJson() {
		return iabPurchase == null ? null : iabPurchase.getOriginalJson();
	}

	public String getSignature() {
		return iabPurchase == null ? null : iabPurchase.getSignature();
	}

	@Override
	public String toString() {
		return "GoogleIabResult [iabResult=" + iabResult + ", orderId=" + getOrderId()
				+ ", originalJson=" + getOriginalJson() + ", signature=" + getSignature() + "]";
	}
}
