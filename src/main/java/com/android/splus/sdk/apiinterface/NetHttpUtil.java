/*
 * Sends form-encoded POST requests for the SDK and hands back parsed JSON. getDataFromServerPOST
 * starts a new thread for each request, calls post for the raw reply, parses it with the model's
 * parser, and posts either the result or an error message to the main looper. Errors are always
 * logged, and with a null callback the request is fire-and-forget.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * splus 服务器请求：表单 POST 在后台线程执行，回调在主线程
 */
public class NetHttpUtil {

	private static final String TAG = "NetHttpUtil";
	/**
	 * Used for both the connect and the read timeout, so each of these waits may last up to 20
	 * seconds.
	 */
	private static final int TIMEOUT_MS = 20000;

	public interface DataCallback<T> {
		void callbackSuccess(T t);

		void callbackError(String error);
	}

	/** 拼成 "url?k=v&k2=v2"（不编码，仅用于日志） */
	public static String hashMapTOgetParams(Map<String, Object> params, String url) {
		// Entries follow the map's iteration order, so a HashMap gives no fixed order.
		StringBuilder sb = new StringBuilder(url).append('?');
		boolean first = true;
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** 发送请求，不关心返回 */
	public static void getDataFromServerPOST(Context context, RequestModel model) {
		getDataFromServerPOST(context, model, null);
	}

	/**
	 * 非 200 状态、网络异常或返回不是 JSON 时 callbackError，否则 callbackSuccess（解析后的 JSON）
	 */
	public static void getDataFromServerPOST(Context context, final RequestModel model,
			final DataCallback<JSONObject> callback) {
		// A fresh thread for each request; nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				JSONObject result = null;
				try {
					String reply = post(model.getUrl(), model.getParams());
					SDKLog.d(TAG, model.getUrl() + " reply: " + reply);
					result = model.getParser().parse(reply);
				} catch (IOException e) {
					// Some IOExceptions carry no message, so the exception's own text is used
					// instead.
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				} catch (JSONException e) {
					error = "bad reply: " + e.getMessage();
				}
				if (error != null) {
					SDKLog.d(TAG, model.getUrl() + " error: " + error);
				}
				// Errors were logged above even when no callback is listening.
				if (callback == null) {
					return;
				}
				final String fError = error;
				final JSONObject fResult = result;
				// Callbacks run on the main thread, so they can touch the UI.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (fError != null) {
							callback.callbackError(fError);
						} else {
							callback.callbackSuccess(fResult);
						}
					}
				});
			}
		}).start();
	}

	/** 表单 POST（UTF-8），返回回复文本；非 200 时抛出 IOException */
	private static String post(String url, Map<String, Object> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			Object v = e.getValue();
			// Keys and values are URL-encoded, and null values become empty strings: {"a":"x
			// y","b":null} gives "a=x+y&b=".
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header instead of chunking the body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200 is thrown as "HTTP <status>", which reaches callbackError.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs whether the exchange succeeded or threw.
			conn.disconnect();
		}
	}
}
