/*
 * Builds Apache HttpClient requests from a URL and a list of name/value pairs. GET puts the pairs
 * into the query string; POST sends them as a UTF-8 form body. Both return null for a null or
 * empty URL.
 */
package com.evrania.sdk.facebook.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class FbRequestFactory {
	public static HttpGet getHttpGet(String url, ArrayList<NameValuePair> list){	
		HttpGet httpGet = null;
		// Null or empty url gives null; a '?' is added only when there are parameters, encoded and
		// joined with '&' and no trailing separator.
		if(url != null && !"".equals(url)){
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			if(list != null && list.size() > 0){
				sb.append("?");
				int size = list.size();
				for(int i=0; i<size; i++){
					NameValuePair pair = list.get(i);
					// For example, pairs a=1 and b="x y" give url?a=1&b=x%20y.
					sb.append(Uri.encode(pair.getName())+"="+Uri.encode(pair.getValue()));
					if(i != size-1){
						sb.append("&");
					}
				}
			}
			httpGet = new HttpGet(sb.toString());
		}
		return httpGet;
	}
	
	/**
	 * Pairs go into a UTF-8 form entity; if that encoding fails, the request is returned with no
	 * body.
	 */
	public static HttpPost getHttpPost(String url, ArrayList<NameValuePair> list){		
		HttpPost httpPost = null;
		if(url != null && !"".equals(url)){
			httpPost = new HttpPost(url);
			if(list != null && list.size() > 0){
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return httpPost;
	}
}
