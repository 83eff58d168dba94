/*
 * Static helpers that read app and device details, load .properties files from assets, and store
 * flat string maps in SharedPreferences. The lookups catch their exceptions and fall back to "" or
 * null instead of throwing. getSplusSdkWebsite and getSDKVersion both go through getProperties,
 * which returns null when the asset cannot be opened or parsed.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 封装的基础类，主要是获取应用信息、sdk version 及共享信息的操作
 */
public class AppSdkInfoUtil {

	public static final String sdkVersion = "1.0.0" ;
	public static final String TAG = "AppInfoUtil";
	
	/**
	 * 获取应用包名
	 * 
	 * @param a
	 * @return String
	 */
	public static String getBundleId(final Activity a) {
		// This is returned as "" when the package lookup throws.
		String packageName = "";
		try {
			PackageManager packageManager = a.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					a.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			packageName = "";
		}
		SDKLog.d(TAG, "bundleId = " + packageName);
		return packageName;
	}

	/**
	 * 获取应用VersionName
	 * 
	 * @param a
	 * @return String
	 */
	public static String getGameVersion(final Activity a) {
		String appVersion = "";
		try {
			PackageManager packageManager = a.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					a.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (Exception e) {
			appVersion = "";
		}
		SDKLog.d(TAG, "gameVersion = " + appVersion);

		return appVersion;
	}

	/**
	 * 获取本机ip，wifi 未开启时会先开启 wifi
	 * 
	 * @param a
	 * @return String
	 */
	public static String getIp(final Activity a) {
		String res = "";
		try {
			WifiManager wifiManager = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);

			// Wi-Fi is switched on as a side effect when it is off. The connection info read right
			// after may not yet carry an address.
			boolean isEnable = wifiManager.isWifiEnabled();
			if(isEnable != true){
				wifiManager.setWifiEnabled(true);

			}
			
			WifiInfo wifi = wifiManager.getConnectionInfo();
			int ipInt = wifi.getIpAddress();
			res = intToIp(ipInt);
		} catch (Exception e) {
			res = "";
		}
		SDKLog.d(TAG, "ip = " + res);
		return res;
	}

	/**
	 * 将整数转成字符串IP
	 * 
	 * @param ip
	 * @return String
	 */
	private static String intToIp(int ip) {
		StringBuilder sb = new StringBuilder();
		sb.append(ip & 255).append('.');
		sb.append(ip >> 8 & 255).append('.');
		sb.append(ip >> 16 & 255).append('.');
		sb.append(ip >> 24 & 255);
		return sb.toString();
	}

	/**
	 * 根据sdk中配置的sdkVersion.properties文件获取版本号
	 * 
	 * @param key
	 * @return String
	 */
	public static String getSDKVersion(final Activity a ,String key) {
		String sdkVsersion = "";
		Properties p = null;
		try {
			p = getProperties(a ,"splusSplash/sdkVersion.properties");
			if(p!=null){
				// Keys are looked up with a "sv_" prefix, so key "r2" reads "sv_r2"; an absent key
				// returns null rather than "".
				key = "sv_"+key;
				sdkVsersion = p.getProperty(key);
			}
		} catch (Exception e) {
			sdkVsersion = "";
		}

		System.out.println("sdkVersion:" + sdkVsersion);
		return sdkVsersion;
	}


	/**
	 * 读取 splus 网站配置
	 * 
	 * @param a
	 * @return Properties
	 */
	public static Properties getSplusSdkWebsite(final Activity a) {
		return  getProperties(a ,"splusSplash/sdkGWebsite.properties");
	}
	 /**
	  * 从 assets 读取 properties 文件，失败时返回 null
	  * 
	  * @param a
	  * @param fname
	  * @return Properties
	  */
	 public static Properties getProperties(final Activity a ,String fname) {
		Properties p = null;
		try {
			// open throws for a missing asset, which is caught and turns into a null return.
			InputStream is = a.getResources().getAssets().open(fname);
			if (is != null) {
				p = new Properties();
				p.load(is);
				is.close();
				System.out.println("------------------------p ："+p.toString());
			}
			System.out.println("------------------------getProperties");
		} catch (Exception e) {
			p = null;
		}
		return p;
	}
	/**
	 * 保存共享信息，先清空原有内容.<br/>
	 * array_name 共享文件参数<br/>
	 * array 需要存储的参数<br/>
	 */
	public static void saveSharedPreferences(final Activity a ,final String array_name,
			final Map<String, Object> array) {

		SharedPreferences sp = a.getSharedPreferences(array_name, Context.MODE_PRIVATE);
		Editor ed = sp.edit();

		// The file is cleared first, so after commit it holds only the entries in array; a null
		// array empties it.
		ed.clear();

		if (array != null) {

			for (String keys : array.keySet()) {
				// Each value is cast to String, so a non-String value throws ClassCastException
				// and nothing is committed.
				String value = (String) array.get(keys);

				ed.putString(keys, value);

				SDKLog.d(TAG, "saveSharedPreferences SUCESS key = " + keys
						+ " value =  " + value);

			}
		}

		ed.commit();

		// This reads back "puid", logging "0" when the saved map had no such key.
		SDKLog.d(TAG, "saveSharedPreferences SUCESS puid = "
				+ sp.getString("puid", "0"));
	}
	
	/**
	 * 获取共享信息
	 * 
	 * @param a
	 * @param fname
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(final Activity a ,final String fname) {
		return a.getSharedPreferences(fname, Context.MODE_PRIVATE);

	}

}
