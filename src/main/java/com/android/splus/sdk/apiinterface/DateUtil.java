/*
 * Integer division by 1000 drops the milliseconds; init both signs and sends this value.
 */
package com.android.splus.sdk.apiinterface;

public class DateUtil {
	/** 当前 unix 时间（秒） */
	public static long getUnixTime() {
		return System.currentTimeMillis() / 1000;
	}
}
