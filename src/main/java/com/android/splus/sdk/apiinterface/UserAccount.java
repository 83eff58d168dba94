/*
 * Read-only user details handed to loginSuccess and, by _R2, to rechargeSuccess; the getters pair
 * splus values with the channel's partner values.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 登录成功后的用户信息
 */
public interface UserAccount {
	String getUserUid();
	String getUserName();
	String getTimestamp();
	String getSign();
	String getSession();
	String getChannelId();
	String getPartner_Uid();
	String getPartnerUserName();
	String getChannelLable();
	String getChannelName();
}
