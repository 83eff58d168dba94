package com.evrania.sdk.google.iab.utils;

import com.evrania.sdk.common.utils.R2HttpExecutor;
import com.evrania.sdk.facebook.utils.FbRequestFactory;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class GoogleNetworkHelper {

	/**
	 * Posts the parameters as a form to the url (blocking; call it off the main thread).
	 * Returns the reply text, or null when the request could not be made or failed.
	 */
	public static String doHttpPostRequest(String url, List<NameValuePair> params) {
		ArrayList<NameValuePair> list = params == null ? null : new ArrayList<NameValuePair>(params);
		return R2HttpExecutor.post(FbRequestFactory.getHttpPost(url, list));
	}
}
