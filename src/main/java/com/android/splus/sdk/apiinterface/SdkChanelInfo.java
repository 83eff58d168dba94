/*
 * Plain holder for three channel strings (channelId, channelName and channelLable), with one
 * getter and one setter each and no checks or defaults, so every field starts as null.
 */
package com.android.splus.sdk.apiinterface;

public class SdkChanelInfo {
	private String channelId;
	
	private String channelName;
	
	private String channelLable;

	public String getChannelId() {
		return channelId;
	}

	public String getChannelLable() {
		return channelLable;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelLable(String channelLable) {
		this.channelLable = channelLable;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

}
