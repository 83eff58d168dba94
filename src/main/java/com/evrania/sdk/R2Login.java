package com.evrania.sdk;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2HttpExecutor;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in to the R2 account server with a third-party uid (type "1" Google, "2" Facebook).
 * executeSync blocks on the network, so it must run off the main thread.
 */
public class R2Login {
	private final ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private String mRequestUrl;

	/** Every caller passes a null callback: the reply is what executeSync returns. */
	public R2Login(Context context, R2Callback<ResponseLoginData> callback) {
	}

	public void initThirdPartyUidLoginData(String thirdPartyUid, String type) {
		mParams.clear();
		mParams.add(new BasicNameValuePair("third_party_uid", thirdPartyUid));
		mParams.add(new BasicNameValuePair("type", type));
	}

	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}

	/** Returns the parsed reply (whatever its code), or null when no readable reply came. */
	public ResponseLoginData executeSync() {
		JSONObject reply = R2HttpExecutor.postJson(mRequestUrl, mParams);
		return reply == null ? null : new ResponseLoginData(reply);
	}
}
