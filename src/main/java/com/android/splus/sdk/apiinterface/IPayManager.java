/*
 * Lists every call a channel class must answer; PayManager holds one implementation, such as _R2,
 * and forwards the game's calls to it.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 渠道接口：每个渠道类（AbstractIPayManager 的子类）实现这些方法
 */
public interface IPayManager {

	void bindUser();

	/**
	 * _R2 accepts only type "2" and reports every outcome to the callback as JSON text.
	 */
	void bindAccount(String stringExtra, BindAccountCallBack bindAccountCallBack);

	void creatFloatButton(Activity activity, boolean isShow, int gravity, float margin);

	void dissmissFloatButton(Activity activity);

	@Deprecated
	void doSdkShare(Activity activity, String file, String name, String url, String desc,
			String title, boolean isRandom, ShareSdkCallBack callback, String comment, String site);

	void efunfunUserServiceLogin();

	void enterBBS(Activity activity);

	void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack);

	void exitSDK();

	void fbLoginStatus(FBLoginStatusCallback backback);

	FuctionManager getFuctionManager();

	/**
	 * _R2 keeps the type in preferences, and its getLoginType returns "0" when none is stored.
	 */
	void setLoginType(String string);

	String getLoginType();

	XMEfunfunServerInfo getXmEfunfunServerInfo();

	/**
	 * PayManager passes its userType as p_id and calls setInitBean just before this.
	 */
	void init(Activity activity, Integer gameId, String appKey, InitCallBack initCallBack,
			boolean isDebug, Integer p_id);

	boolean isBindUser();

	boolean isMusicEnabled();

	@Deprecated
	void level(String levelType, String levelValue, String score, String extraKey, String extraValue);

	void login(Activity activity, LoginCallBack loginCallBack);

	void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack xmEfunfunServerCallBack);

	void logout(Activity activity, LogoutCallBack logoutCallBack);

	void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

	/**
	 * PayManager forwards this without an Activity, so the channel must already exist.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * PayManager's first call, which also creates the channel instance.
	 */
	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onWindowFocusChanged(boolean hasFocus);

	/**
	 * Reached through PayManager.continuePay.
	 */
	void oriderCallback();

	void recharge(Activity activity, RechargeBean bean, RechargeCallBack rechargeCallBack);

	void rechargeByQuota(Activity activity, RechargeBean bean, RechargeCallBack rechargeCallBack);

	void requestExternalStoragePermission(Context context, SplusR2RequestPermissionCallback callback);

	void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack xmSelectEfunfunServerCallBack);

	@Deprecated
	void sendEnterGameStatics(Activity activity, String roleId, String roleName, String serverId,
			String serverName, String doAction);

	/**
	 * Role-first argument order; the overload below puts server fields first, adds level, vip and
	 * power, and is the one PayManager calls.
	 */
	void sendGameStatics(Activity activity, String roleId, String roleName, String serverId,
			String serverName, String doAction);

	void sendGameStatics(Activity activity, String serverId, String serverName, String roleId,
			String roleName, String roleLevel, String doAction, String vip, String power);

	void setDBUG(boolean b);

	void setInitBean(InitBean initBean);

	void showAchievements(Activity activity);

	void switchAccount(Activity activity, LoginCallBack loginCallBack);

	boolean unlockAchievements(Activity activity, String achievementId);

	void AdjustGameLevelData(String levelValue);

	void LeaderboardsSubmitScore(Activity activity, String leaderBoardId, long totalValue);

	void LeaderboardsShow(Activity activity, String leaderBoardId);

	void cSCenter(Activity activity, String url);
}
