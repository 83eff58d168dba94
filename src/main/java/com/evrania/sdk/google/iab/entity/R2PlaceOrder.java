/*
 * Holds the six values of an order placed on the pay server and turns them into form parameters.
 */
package com.evrania.sdk.google.iab.entity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The order placed on the pay server before the Google purchase starts.
 */
public class R2PlaceOrder {
	private final String productId;
	private final String userId;
	private final String gameId;
	private final String serverId;
	private final String roleId;
	private final String mobileTransId;

	public R2PlaceOrder(String productId, String userId, String gameId,
			String serverId, String roleId, String mobileTransId) {
		this.productId = productId;
		this.userId = userId;
		this.gameId = gameId;
		this.serverId = serverId;
		this.roleId = roleId;
		this.mobileTransId = mobileTransId;
	}

	/**
	 * Builds a fresh list on each call, always in the same order: product_id, user_id, game_id,
	 * server_id, role_id, mobile_trans_id. A null field is still sent as a pair with a null value.
	 */
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("product_id", productId));
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("game_id", gameId));
		params.add(new BasicNameValuePair("server_id", serverId));
		params.add(new BasicNameValuePair("role_id", roleId));
		params.add(new BasicNameValuePair("mobile_trans_id", mobileTransId));
		return params;
	}
}
