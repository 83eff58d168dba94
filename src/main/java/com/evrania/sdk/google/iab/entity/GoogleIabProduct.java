/*
 * Copies a store product's id, type, price, title and description out of SkuDetails in the
 * constructor, so later reads never go back to the SkuDetails.
 */
package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.SkuDetails;

/**
 * A product as the store describes it (price already formatted in the player's currency).
 */
public class GoogleIabProduct {
	private final String productId;
	private final String type;
	private final String price;
	private final String title;
	private final String description;

	/**
	 * Each field comes from the matching SkuDetails getter; productId comes from getSku.
	 */
	public GoogleIabProduct(SkuDetails details) {
		productId = details.getSku();
		type = details.getType();
		price = details.getPrice();
		title = details.getTitle();
		description = details.getDescription();
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
