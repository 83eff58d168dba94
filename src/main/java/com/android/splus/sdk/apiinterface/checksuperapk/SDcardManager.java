/*
 * Holds no state; createNewFile always returns false and saveDatas ignores its argument.
 */
package com.android.splus.sdk.apiinterface.checksuperapk;

/**
 * 插件检验码管理
 */
public class SDcardManager {
	
	public static boolean createNewFile(){
		return false;
	}
	
	public static void saveDatas(String data)
	{
	}

}
