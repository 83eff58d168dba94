package com.evrania.sdk.google.games.entity;

/** The signed-in Google player: display name and Google uid (player id or person id). */
public class R2GoogleGamesLoginResult {
	private String	googleDisplayName;
	private String	googleUid;

	public String getGoogleDisplayName() {
		return googleDisplayName;
	}

	public void setGoogleDisplayName(String googleDisplayName) {
		this.googleDisplayName = googleDisplayName;
	}

	public String getGoogleUid() {
		return googleUid;
	}

	public void setGoogleUid(String googleUid) {
		this.googleUid = googleUid;
	}

	@Override
	public String toString() {
		return "R2GoogleGamesLoginResult [googleDisplayName=" + googleDisplayName + ", googleUid=" + googleUid + "]";
	}
}
