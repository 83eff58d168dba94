/*
 * Shows a timed splash logo and a layout-based choice dialog through one shared static Dialog and
 * View. showDialogLogo reads key=value lines from logoconfig.txt, builds a DialogLayout when
 * islogo is "1", and has a main-looper Handler dismiss that splash after showtime milliseconds.
 * showDialogchoice replaces the shared dialog, so closeDialog and setDialogCancel act on whichever
 * dialog was created last.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 闪屏 logo 及选择对话框
 */
public class DialogLogo {

	private static final String TAG = "DialogLogo";

	/**
	 * This is kept across dialogs, so a later showDialogchoice reuses the last value set through
	 * setDialogCancel.
	 */
	private static boolean mIsCancelable = false;

	private static View logoView = null;

	private static Dialog logoDialog = null;

	/**
	 * 按 splusSplash/logoconfig.txt 的配置显示 logo，showtime 毫秒后关闭
	 */
	public static void showDialogLogo(final Activity a) {

		try {

			// The handler is bound to the main looper, so the delayed dismiss runs on the UI
			// thread whichever thread called this method.
			Handler webhandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						// msg.obj is the splash that queued this message, so a choice dialog shown
						// since then stays open.
						Dialog splash = (Dialog) msg.obj;
						if (splash != null && splash.isShowing()) {
							splash.dismiss();
						}

						SDKLog.d(TAG, "logoDialog.dismiss()");

						break;
					}
				}
			};
			SDKLog.d(TAG, "showDialogLogo");
			AssetManager am = a.getResources().getAssets();
			
			// open throws when the asset is missing; the catch below logs it and no splash is
			// shown.
			InputStream isc = am.open("splusSplash/logoconfig.txt");
			
			int  showtime  = 0;
			String backcolor = "#000000";
			String islogo =  "0"  ;
			SDKLog.d(TAG, "islogo" + islogo);
			if (isc != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(isc));

				String str = null;
				while ((str = br.readLine()) != null) {

					// Lines are matched by prefix after trimming. islogo and showtime are
					// exclusive, but backcolor is checked on every line.
					if (str.trim().startsWith("islogo")) {
						islogo = retuenStr(str);
					} else if (str.trim().startsWith("showtime")) {
						// A non-numeric value, or one with spaces such as "showtime = 3000", makes
						// parseInt throw, and the method ends without showing anything.
						showtime = Integer.parseInt(retuenStr(str));
					}

					if(str.trim().startsWith("backcolor")){
						backcolor =retuenStr(str);
					}

				}
				br.close();

				SDKLog.d(TAG, "islogo" + islogo);
				// Any value other than exactly "1", including "1 " with a trailing space, skips
				// the logo.
				if ("1".equals(islogo) ) {

					InputStream is = am.open("splusSplash/splus_splash_logo.png");

					if (is != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						logoView = new DialogLayout(a,bitmap,backcolor);
						logoDialog = new Dialog(a);
						logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// The message is queued before show and carries this dialog, so the timer
						// starts before the window appears. A showtime of 0 dismisses it on the
						// next pass of the looper.
						webhandler.sendMessageDelayed(webhandler.obtainMessage(0, logoDialog), showtime);
						logoDialog.show();
						logoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.MATCH_PARENT);
						logoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
						logoDialog.setContentView(logoView);
						SDKLog.d(TAG, "showDialogLogo");
					}

				}

			}

		} catch (Exception e1) {
			System.out.println(e1.getMessage());
			SDKLog.d(TAG, "e" + e1.getMessage());
		}

	}

	/**
	 * Replaces the shared dialog and view. Cancelability comes from the last value given to
	 * setDialogCancel, and touches outside never cancel it.
	 */
	public static View showDialogchoice(Activity a,int style, int id) {
		System.out.println("showDialogchoice");
		logoView = LayoutInflater.from(a).inflate(id, null);
		logoDialog = new Dialog(a, style);
		logoDialog.setContentView(logoView);
		logoDialog.setCancelable(mIsCancelable);
		logoDialog.setCanceledOnTouchOutside(false);
		logoDialog.show();
		System.out.println("showDialogchoice");
		return logoView;

	}

	public static void closeDialog() {

		if (logoDialog != null && logoDialog.isShowing()) {
			logoDialog.dismiss();
		}

	}

	/**
	 * 仅在对话框已创建时生效
	 * 
	 * @param mCancelable
	 */
	public static void setDialogCancel(boolean mCancelable) {
		// When no dialog exists yet, the call does nothing and the value is not stored for later
		// dialogs.
		if (logoDialog != null) {
			mIsCancelable = mCancelable;
			logoDialog.setCancelable(mIsCancelable);
		}
	}

	public static View getLogoView() {
		return logoView;
	}

	// 取 "key=value" 中的 value
	public static String retuenStr(String str) {

		// Returns the text after the first "=", untrimmed. "showtime=3000" gives "3000", a value
		// containing "=" is cut at it, and a line without "=" throws
		// ArrayIndexOutOfBoundsException.
		String[] temp = str.split("=");

		return temp[1];

	}


}
