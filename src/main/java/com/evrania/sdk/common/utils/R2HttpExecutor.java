package com.evrania.sdk.common.utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.evrania.sdk.facebook.utils.FbRequestFactory;

/** The one place where the R2 SDK's HTTP requests are executed. Call it off the main thread. */
public class R2HttpExecutor {
	private static final String TAG = "R2HttpExecutor";

	/**
	 * Executes the request and returns the reply text, or null when the request is null, the
	 * transport fails, the status is not 200 or the reply has no body.
	 */
	public static String post(HttpPost post) {
		if (post == null) {
			return null;
		}
		// Only the API that Android's org.apache.http.legacy holds.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status != HttpStatus.SC_OK || entity == null) {
				Log.e(TAG, "POST " + post.getURI() + " answered with status " + status);
				return null;
			}
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "POST " + post.getURI() + " failed: " + e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Posts the parameters as a form and returns the reply as JSON, or null when none came or it is not JSON. */
	public static JSONObject postJson(String url, ArrayList<NameValuePair> params) {
		String reply = post(FbRequestFactory.getHttpPost(url, params));
		if (reply == null) {
			return null;
		}
		try {
			return new JSONObject(reply);
		} catch (JSONException e) {
			Log.e(TAG, "reply of " + url + " is not JSON: " + reply);
			return null;
		}
	}
}
