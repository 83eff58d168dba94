/*
 * Callback type for the deprecated doSdkShare; it reports a code, a description and extra text.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 分享回调
 */
public interface ShareSdkCallBack {
	void shareCallback(int code, String desc, String other_info);
}
