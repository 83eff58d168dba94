/*
 * Stand-in for Google Play's billing service (the Play Store app's in-app billing), not the real
 * one. It keeps a catalogue and the player's owned items in memory, shows no purchase screen and
 * signs purchase data with a test key pair (SHA1withRSA) whose public half is googlePublicKey in
 * src/main/assets/splusconfig.xml. It answers unpaid: the purchase screen returns cancelled unless
 * a test has called setPaying(true).
 *
 * The host drives it: register binder(context) as the service bound for the intent with action
 * "com.android.vending.billing.InAppBillingService.BIND" and package "com.android.vending"; fill
 * the catalogue with addProduct (and grant for items already owned); when the app starts the buy
 * intent's purchase screen, answer the activity with purchaseScreenResult().
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInPlayStore {

	/** Action of the (never shown) purchase screen the buy intent points at. */
	private static final String PURCHASE_SCREEN_ACTION = "com.android.vending.billing.standin.PURCHASE";

	// Private half of the test key pair, PKCS#8 DER in base64.
	private static final String PRIVATE_KEY =
			"MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCavYHw+DxNR9dnN3EGIB7PxVZlvVBqVLwraxwJ3Kt1cO0r" +
			"HrhT3XaxKgqDCUWGMcTNVA68ap4dGRyoRvauxuP4wx9xbGxwLQfa0jAfRTXfg7Jl52AbqyM8Mp5arQTfaKgcz57jsd2sO4gZ" +
			"+w8DmfFbt15XHTIjyAVh91fefXIz0nY6Wpq1g+z5Q/3qvhU5Voos7jH4GjXME2IiU3KmhW+KTWZuR4mF7XUMH/g13TTJLZNh" +
			"6DSITmV2Ecmb66lyj84ZdHtHCNETWDGfx/2/+FXftUHcmt1kTKVQA8MKtH9ixbAuGw7XmhPdmgclOPGHXmX3dRiVTYQ2jk3B" +
			"NlDmTw9nAgMBAAECggEADPcbnUhSASWnrOHOf2APRNhjhKhymvODmrMMSTVAoS6iPe6CgksNkrWTkObPePl65GYKdWC3jneY" +
			"A5otOXgNCj8LHOf5RALkjsH1aev/d2gOTrnZadK9OTeCi4AbZulay03ddyA5kyCf0ZF2xhX5d6EAb2smVCzXv/LHXYCETPF6" +
			"2lkKfEqSn07NTTi/rpwDd+2L+chGyWp9umf77EIDVR0+8ApnvfanXouDZvERWX+dh7pE7uxwwF2R+dYB8BfnyT0wpPUKlZki" +
			"Eijo7uTh1JwVQounORkbsv0FtINJI2oYLAbyXYV7FC+HTtx5/qgwkfBi+M3DaiSpeppWhtuG3QKBgQDToNmm6sEU7Qnur92Y" +
			"F+xhNv6JoQYOTK2Io+GFRyjLoIFMXJy+Se8CYvdOiN6Dn1i3J2tuxwLS0nxfP3HdmtzHqhaGKtQP+7orc1JSHnIyoJjvXBZe" +
			"/StDwMShhGrp1tM0T7icwnfKxK8yI/dDSnsX7zggs6ckntUVI1O+cAsAfQKBgQC7LzDlvmtnXT2s3ChXzVFqoM6F1WJ/HJC5" +
			"zf4jWPpWTM6zzzuVXOesg944aezYn9o8Xe2eBI0I/maNzAv4JIl0BGPYRsMDpt0X8heGLEJXXFR/gglpTZ8UNkDssb7rpSR0" +
			"8pq+pHO2BpcsEtG0jnMIUDDd37w6aNfcTczDZ3oYswKBgBqsN0J2bAd7KLlQqRk2SrCmAcbO6Lh8qZKDNTVbFqUzgZhiQ88n" +
			"+lvOpWTck077km7jJQM9SfnQVaSblnpbvl/b7CLU2w14qKo5SrLW64W+AAiLDrbCKeXMMfw5eFAop038jkQTro175KjpJ4zv" +
			"ojwOBoD4o6RV8H1NioyCCqDxAoGATC6ztv2eFu6S+HSOEtYkicIy67NiKBvHJ2gYQ+il0lPmWLZCKNMsE0GEQu+RjsTYfHM6" +
			"D3MIt51aveFLCc5NByP2QwLhwe261FEak+gVhBq25UJWdD48PWyrVeotqxiGUvaeVnL2CSJ7iluKb/L+DGcezF6P7DHZkPc1" +
			"HF5UChMCgYEAnlQTN5SOuIaow7ZXKgzQ45XMMRKTEMFKccYcsCBAckSRvggLW+7lXS9X6fBBVQcfirGkVjN25eQqaqqURWXx" +
			"5JPUczvzBvHfuERHWkLYTSL54p8m9HTfgK9TrldRdwTQMuW4qI9dPbb+yMaHHW6MWiRzA3jxs2gJ54amH9PKPMI=";

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	// sku -> details JSON
	private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	// sku -> {purchase data JSON, signature, token}
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static Context appContext;
	private static boolean paying = false;
	private static String pendingSku;
	private static String pendingPayload;
	private static String pendingPackage;
	private static int orderCount = 0;

	private StandInPlayStore() {
	}

	/** The billing service the host registers for the bind intent. */
	public static synchronized IBinder binder(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new Service();
	}

	/** Puts a product (type "inapp") in the catalogue. */
	public static synchronized void addProduct(String sku, String price, String title, String description) {
		try {
			catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
					.put("price", price).put("title", title).put("description", description).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The player owns sku, as from an earlier paid purchase not consumed yet. */
	public static synchronized void grant(String sku) {
		own(sku, appContext == null ? "" : appContext.getPackageName(), "");
	}

	/** Whether the purchase screen takes the player's money (default false: it is cancelled). */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * What the purchase screen of the pending buy intent returns: RESULT_CANCELED (no data) when
	 * unpaid or when no buy intent is pending; when paying, RESULT_OK with RESPONSE_CODE 0 and the
	 * signed purchase, and the product is owned until consumed.
	 */
	public static synchronized Instrumentation.ActivityResult purchaseScreenResult() {
		String sku = pendingSku;
		pendingSku = null;
		if (sku == null || !paying) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		}
		String[] purchase = own(sku, pendingPackage, pendingPayload);
		Intent data = new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase[0])
				.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	// Records a new signed purchase of sku as owned.
	private static String[] own(String sku, String packageName, String payload) {
		orderCount++;
		String token = "standin-token-" + orderCount + "-" + sku;
		try {
			String json = new JSONObject().put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orderCount))
					.put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload == null ? "" : payload)
					.put("purchaseToken", token).toString();
			String[] purchase = new String[] {json, sign(json), token};
			owned.put(sku, purchase);
			return purchase;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sign(String data) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("cannot sign purchase data", e);
		}
	}

	private static Bundle reply(int responseCode) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", responseCode);
		return b;
	}

	private static boolean supported(int apiVersion, String type) {
		return apiVersion >= 3 && "inapp".equals(type);
	}

	/** The in-process billing service. */
	private static final class Service extends IInAppBillingService.Stub {

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return supported(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			if (!supported(apiVersion, type)) {
				return reply(RESULT_BILLING_UNAVAILABLE);
			}
			ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (skus == null) {
				return reply(RESULT_DEVELOPER_ERROR);
			}
			ArrayList<String> details = new ArrayList<String>();
			synchronized (StandInPlayStore.class) {
				for (String sku : skus) {
					if (catalogue.containsKey(sku)) {
						details.add(catalogue.get(sku));
					}
				}
			}
			Bundle b = reply(RESULT_OK);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			if (!supported(apiVersion, type)) {
				return reply(RESULT_BILLING_UNAVAILABLE);
			}
			synchronized (StandInPlayStore.class) {
				if (!catalogue.containsKey(sku)) {
					return reply(RESULT_ITEM_UNAVAILABLE);
				}
				if (owned.containsKey(sku)) {
					return reply(RESULT_ITEM_ALREADY_OWNED);
				}
				pendingSku = sku;
				pendingPayload = developerPayload;
				pendingPackage = packageName;
			}
			Bundle b = reply(RESULT_OK);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(appContext, 0,
					new Intent(PURCHASE_SCREEN_ACTION), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			if (!supported(apiVersion, type)) {
				return reply(RESULT_BILLING_UNAVAILABLE);
			}
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> datas = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (StandInPlayStore.class) {
				for (Map.Entry<String, String[]> e : owned.entrySet()) {
					skus.add(e.getKey());
					datas.add(e.getValue()[0]);
					signatures.add(e.getValue()[1]);
				}
			}
			Bundle b = reply(RESULT_OK);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			if (apiVersion < 3) {
				return RESULT_BILLING_UNAVAILABLE;
			}
			synchronized (StandInPlayStore.class) {
				for (Map.Entry<String, String[]> e : owned.entrySet()) {
					if (e.getValue()[2].equals(purchaseToken)) {
						owned.remove(e.getKey());
						return RESULT_OK;
					}
				}
			}
			return RESULT_ITEM_NOT_OWNED;
		}
	}
}
