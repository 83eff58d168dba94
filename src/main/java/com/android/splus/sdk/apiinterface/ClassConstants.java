/*
 * Maps a partner id to the fully qualified class name of its SDK class, and for known ids resets
 * the FuctionManager flags as a side effect.
 */
package com.android.splus.sdk.apiinterface;

public class ClassConstants {
	public static String getClassPackName(int partner) {
		String className = "";
		FuctionManager fuctionManager = null ;
		switch (partner) {
		case APIConstants.SPLUS_R2:
			fuctionManager = FuctionManager.getFuctionManager() ;
			fuctionManager.setValue(false, false, false, false,false,false);
			className = "_r2._R2";
			break;
		case APIConstants.SPLUS_GY_R2:
			fuctionManager = FuctionManager.getFuctionManager() ;
			fuctionManager.setValue(false, false, false, false,false,false);
			className = "_r2._R2";
			break;
		case APIConstants.SPLUS_R2PuBagame:
			fuctionManager = FuctionManager.getFuctionManager() ;
			// The fourth argument is isLogout, so only Pubagame enables logout.
			fuctionManager.setValue(false, false, false, true,false,false);
			className = "_pubagame._Pubagame";
			break;
		// Unknown ids leave the flags unchanged and return "com.android.splus.sdk." with nothing
		// after it.
		default:
			break;
		}
		SDKLog.d("test", "className:com.android.splus.sdk." + className);
		return "com.android.splus.sdk." + className;
	}

}
