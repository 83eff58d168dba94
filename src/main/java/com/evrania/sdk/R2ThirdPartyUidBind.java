/*
 * Binds a third-party uid to an R2 account on a background thread and reports the outcome on the
 * main thread. The constructor fills the form parameters once. executeAsync posts them to the bind
 * endpoint through R2HttpExecutor.postJson and wraps any JSON reply in
 * ResponseBindThirdPartyUidData. It then makes one callback call: code "0" is success, any other
 * code is an error carrying the server's code and msg, and no readable reply is an error with code
 * "404".
 */
package com.evrania.sdk;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2HttpExecutor;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/** Binds a third-party uid to an R2 account; the callback runs on the main thread. */
public class R2ThirdPartyUidBind {
	private final ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private final R2Callback<ResponseBindThirdPartyUidData> mCallback;

	public R2ThirdPartyUidBind(Context context, String r2Uid, String thirdPartyUid, String type,
			R2Callback<ResponseBindThirdPartyUidData> callback) {
		mCallback = callback;
		mParams.add(new BasicNameValuePair("r2_uid", r2Uid));
		mParams.add(new BasicNameValuePair("third_party_uid", thirdPartyUid));
		mParams.add(new BasicNameValuePair("type", type));
	}

	/**
	 * Each call starts its own thread and sends the stored parameters again, so two calls send two
	 * requests.
	 */
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = R2HttpExecutor.postJson(R2RequestURL.BIND_THIRD_PARTY_UID.getUrl(), mParams);
				final ResponseBindThirdPartyUidData result = reply == null ? null : new ResponseBindThirdPartyUidData(reply);
				// Posting through a Handler on the main looper moves the callback onto the main
				// thread, so UI code may run in it directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							// "404" is a local code: result is null when postJson got no reply, a
							// non-200 status or text that is not JSON.
							mCallback.onError(new R2Error("404", "network problems"));
						} else if ("0".equals(result.getCode())) {
							mCallback.onSuccess(result);
						} else {
							mCallback.onError(new R2Error(result.getCode(), result.getMsg()));
						}
					}
				});
			}
		}).start();
	}
}
