/*
 * One shared set of boolean feature switches for the SDK, read by getters and set singly or in
 * bulk. ClassConstants sets them through setValue when it resolves a partner.
 */
package com.android.splus.sdk.apiinterface;

public class FuctionManager {

	/**
	 * Created lazily on first getFuctionManager call, without synchronisation.
	 */
	static FuctionManager fuctionManager = null;
	//是否进入用户中心
	private boolean isEnterUserCenter = false;
	//是否切换账号
	private boolean isSwitchAccount = false;
	//是否进入论坛
	private boolean isEnterBBS = false;
	//是否退出登录
	private boolean isLogout = false;
	//是否使用悬浮按钮
	private boolean isFloatButton = false;
	//是否退出游戏
	private boolean isExitGame = false;
	//是否分享
	private boolean isShareSdk = false;

	public static FuctionManager getFuctionManager() {

		if (fuctionManager == null) {
			fuctionManager = new FuctionManager();
		}
		return fuctionManager;
	}
	public boolean isEnterBBS() {
		return isEnterBBS;
	}
	public boolean isEnterUserCenter() {
		return isEnterUserCenter;
	}
	public boolean isExitGame() {
		return isExitGame;
	}
	public boolean isFloatButton() {
		return isFloatButton;
	}
	public boolean isLogout() {
		return isLogout;
	}
	public boolean isShareSdk() {
		return isShareSdk;
	}
	public boolean isSwitchAccount() {
		return isSwitchAccount;
	}
	public void setEnterBBS(boolean isEnterBBS) {
		this.isEnterBBS = isEnterBBS;
	}
	public void setEnterUserCenter(boolean isEnterUserCenter) {
		this.isEnterUserCenter = isEnterUserCenter;
	}
	public void setExitGame(boolean isExitGame) {
		this.isExitGame = isExitGame;
	}
	public void setFloatButton(boolean isFloatButton) {
		this.isFloatButton = isFloatButton;
	}
	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}
	public void setShareSdk(boolean isShareSdk) {
		this.isShareSdk = isShareSdk;
	}
	public void setSwitchAccount(boolean isSwitchAccount) {
		this.isSwitchAccount = isSwitchAccount;
	}
	/**
	 * The parameters come in the order user centre, BBS, switch account, logout, float button,
	 * exit game. setValue(false,false,false,true,false,false) therefore sets only isLogout, and
	 * isShareSdk is never touched here.
	 */
	public void setValue(final boolean isEnterUserCente ,final boolean isEnterBBS ,
			final boolean isSwitchAccount ,final boolean isLogout ,
			final boolean isFloatButton ,final boolean isExitGame) {
		setEnterUserCenter(isEnterUserCente);
		setEnterBBS(isEnterBBS);
		setLogout(isLogout);
		setSwitchAccount(isSwitchAccount);
		setFloatButton(isFloatButton);
		setExitGame(isExitGame);
	}

}
