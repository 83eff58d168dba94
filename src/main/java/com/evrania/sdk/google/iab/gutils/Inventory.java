package com.evrania.sdk.google.iab.gutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the product details, by sku.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	// Details of the sku, or null when they were not queried or the store does not know it.
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	// The owned purchase of the sku, or null when it is not owned.
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	List<String> getOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
