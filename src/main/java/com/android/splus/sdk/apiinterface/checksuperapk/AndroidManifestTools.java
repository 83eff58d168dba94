/*
 * Scans the app's own manifest for marker entries and records each one it finds in the check file
 * through SDCardTools. Requested permissions are matched by exact name against two marker strings.
 * Activity class names are matched by substring against two others. Each match appends its marker
 * to the file. check relies on SDCardTools.createNewFile having set the storage root first,
 * because the save path is built from it.
 */
package com.android.splus.sdk.apiinterface.checksuperapk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Android 清单文件辅助类
 */
public class AndroidManifestTools {
	
	private static String startSDKPersion = "startSDKPersion";
	private static String endSDKPersion = "endSDKPersion";
	private static String startSDKComponent = "startSDKComponent";
	private static String endSDKComponent = "endSDKComponent";
	
	public static void check(Context context) {
		// 检查权限
		Log.d("AndroidManifestTools", "check" + context.getPackageName());
		try {

			// Two separate lookups are made because each PackageInfo fills only the array that its
			// flag asks for.
			PackageInfo packageinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_PERMISSIONS);

			PackageInfo packageinfo2 = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_ACTIVITIES);

			ActivityInfo[] activityinfo = packageinfo2.activities;

			// 注册权限
			String[] permissions = packageinfo.requestedPermissions;
			for (int i = 0; i < permissions.length; i++) {
				Log.d("AndroidManifestTools", permissions[i]);
				if(startSDKPersion.equals(permissions[i])){
					SDCardTools.saveDatasToSDCard(startSDKPersion);
				}else if(endSDKPersion.equals(permissions[i])){
					SDCardTools.saveDatasToSDCard(endSDKPersion);
				}
			}

			// 注册Activity组件
			for (int i = 0; i < activityinfo.length; i++) {
				String name = activityinfo[i].name;
				Log.d("AndroidManifestTools", "name = "+name);
				// contains is used instead of equals, so a marker anywhere in the fully qualified
				// class name counts. A name that holds both markers records only the start one.
				if(name.contains(startSDKComponent)){
					SDCardTools.saveDatasToSDCard(startSDKComponent);
				}else if(name.contains(endSDKComponent)){
					SDCardTools.saveDatasToSDCard(endSDKComponent);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
