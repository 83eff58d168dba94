/*
 * Holds the init settings that PayManager.init builds on each call and shares through the static
 * initBean, which _R2 reads when a recharge starts.
 */
package com.android.splus.sdk.apiinterface;

import java.util.Properties;

/**
 * 初始化参数：游戏 id、密钥、渠道配置（splusconfig.xml）及设备号。PayManager.init 创建并设置 initBean。
 */
public class InitBean {

	/**
	 * Null until PayManager.init runs; each init replaces it.
	 */
	public static InitBean initBean;

	private Integer gameid;
	private String appKey;
	private String partner;
	private String referer;
	private String usesdk;
	/**
	 * Filled with the device's ANDROID_ID.
	 */
	private String deviceNo;
	/**
	 * Also the source of channel keys such as googlePublicKey.
	 */
	private Properties properties;

	public Integer getGameid() {
		return gameid;
	}

	public void setGameid(Integer gameid) {
		this.gameid = gameid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getUsesdk() {
		return usesdk;
	}

	public void setUsesdk(String usesdk) {
		this.usesdk = usesdk;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	/** splusconfig.xml 的全部配置 */
	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
