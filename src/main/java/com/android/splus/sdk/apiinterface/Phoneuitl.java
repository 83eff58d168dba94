/*
 * Supplies device details for requests: the model and OS version, read once from Build, plus the
 * wifi MAC address and SSID.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备信息
 */
public class Phoneuitl {
	public static final String MODE = Build.MODEL;
	public static final String OSVER = Build.VERSION.RELEASE;

	/** wifi 网卡的 MAC 地址，取不到时为 "" */
	public static String getLocalMacAddress(Context context) {
		// The application context is used to get the wifi service.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Missing connection info or a missing MAC gives "" rather than null.
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 当前网络是 wifi 时返回 SSID，否则返回 null */
	public static String getWifiName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		// With no active network, or on a network that is not wifi, there is no SSID to report.
		if (active == null || active.getType() != ConnectivityManager.TYPE_WIFI) {
			return null;
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getSSID();
	}
}
