/*
 * Public mutable statics holding a prompt title and a logging-in wait message.
 */
package com.android.splus.sdk.apiinterface.config;

/**
 * 界面提示文字
 */
public class SplusLanguage {
	public static String splusLoginTips = "提示";
	public static String splusLoginProing = "正在登录，请稍候...";
}
