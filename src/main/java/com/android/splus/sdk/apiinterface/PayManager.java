/*
 * Routes the game's SDK calls to one channel object, chosen by the partner number in the assets
 * config. The channel is created by reflection on the first call that passes an Activity, normally
 * onCreate, and is kept for the life of the process. init reads the config again, builds an
 * InitBean, publishes it through InitBean.initBean and hands it to the channel before the
 * channel's own init runs. Methods that take no Activity use the field directly, so they need an
 * earlier call that created the channel.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import java.io.IOException;
import java.util.Properties;

/**
 * SDK 入口：读取 splusconfig.xml 的渠道号，创建对应的渠道类（AbstractIPayManager 子类），把游戏的调用交给它
 */
public class PayManager {

	private static final String TAG = "PayManager";
	/**
	 * Created lazily; the method is synchronized so concurrent first calls share one instance.
	 */
	private static PayManager instance;

	private AbstractIPayManager channel;

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 读取 assets 中 Properties.loadFromXML 格式的文件，失败时返回空的 Properties
	 */
	public Properties readXMLToPropertites(Context context, String fileName) {
		// loadFromXML expects the Java properties XML format; a missing file and malformed XML
		// both yield an empty object, since the format error is also an IOException.
		Properties properties = new Properties();
		try {
			properties.loadFromXML(context.getAssets().open(fileName));
		} catch (IOException e) {
			SDKLog.d(TAG, "readXMLToPropertites " + fileName + ": " + e);
		}
		return properties;
	}

	/** 渠道类在第一次带 Activity 的调用（onCreate）时创建，之后一直使用同一个 */
	private AbstractIPayManager channel(Activity activity) {
		if (channel == null) {
			// partner must be present and numeric, e.g. "50", so that ClassConstants can map it to
			// a class name.
			String partner = readXMLToPropertites(activity, APIConstants.CONFIG_FILENAME).getProperty("partner").trim();
			String className = ClassConstants.getClassPackName(Integer.parseInt(partner));
			try {
				// The channel class needs a public no-arg constructor; any failure to load or
				// construct it is rethrown as IllegalStateException naming the class.
				channel = (AbstractIPayManager) Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot load channel " + className, e);
			}
		}
		return channel;
	}

	public void onCreate(Activity activity) {
		channel(activity).onCreate(activity);
		// 上次崩溃保存的日志在此补发一次
		new SplusLogToServer().logToServer(activity);
	}

	public void init(Activity activity, Integer gameId, String appKey, InitCallBack initCallBack,
			boolean isDebug, Integer userType) {
		// Set before anything else so the log uploader uses the game's debug flag.
		SplusLogToServer.isDebug = isDebug;
		Properties config = readXMLToPropertites(activity, APIConstants.CONFIG_FILENAME);
		InitBean bean = new InitBean();
		bean.setGameid(gameId);
		bean.setAppKey(appKey);
		// Missing entries become empty strings instead of null.
		bean.setPartner(config.getProperty("partner", "").trim());
		bean.setReferer(config.getProperty("referer", "").trim());
		bean.setUsesdk(config.getProperty("usesdk", "").trim());
		bean.setDeviceNo(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		bean.setProperties(config);
		// Published before setInitBean and the channel's init, so code that reads the static
		// during init already sees this bean.
		InitBean.initBean = bean;
		channel(activity).setInitBean(bean);
		// channel is non-null here because the line above created it if needed.
		channel.init(activity, gameId, appKey, initCallBack, isDebug, userType);
	}

	public void login(Activity activity, LoginCallBack loginCallBack) {
		channel(activity).login(activity, loginCallBack);
	}

	public void setLoginType(String type) {
		// Uses the field directly, so a call that passes an Activity must have created the channel
		// first; the same holds for the other methods that take no Activity.
		channel.setLoginType(type);
	}

	public String getLoginType() {
		return channel.getLoginType();
	}

	public void switchAccountSDK(Activity activity, LoginCallBack loginCallBack) {
		channel(activity).switchAccount(activity, loginCallBack);
	}

	public void exitSDK() {
		channel.exitSDK();
	}

	@SuppressWarnings("deprecation")
	public void doSdkShare(Activity activity, String file, String name, String url, String desc,
			String title, boolean isRandom, ShareSdkCallBack callback, String comment, String site) {
		channel(activity).doSdkShare(activity, file, name, url, desc, title, isRandom, callback, comment, site);
	}

	public void enterBBS(Activity activity) {
		channel(activity).enterBBS(activity);
	}

	public void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack) {
		channel(activity).enterUserCenter(activity, logoutCallBack);
	}

	public void logout(Activity activity, LogoutCallBack logoutCallBack) {
		channel(activity).logout(activity, logoutCallBack);
	}

	public FuctionManager getFuctionManager() {
		return channel.getFuctionManager();
	}

	public void rechargeByQuota(Activity activity, RechargeBean bean, RechargeCallBack rechargeCallBack) {
		// _R2 first creates a splus order and then runs Google billing.
		channel(activity).rechargeByQuota(activity, bean, rechargeCallBack);
	}

	public void AdjustGameLevelData(String levelValue) {
		channel.AdjustGameLevelData(levelValue);
	}

	public void bindAccount(String type, BindAccountCallBack bindAccountCallBack) {
		// _R2 uses the activity saved from its onCreate, init or login for this.
		channel.bindAccount(type, bindAccountCallBack);
	}

	public void creatFloatButton(Activity activity, boolean isShow, int gravity, float margin) {
		channel(activity).creatFloatButton(activity, isShow, gravity, margin);
	}

	public void dismissFloatButton(Activity activity) {
		channel(activity).dissmissFloatButton(activity);
	}

	/** 继续上一笔订单的渠道支付 */
	public void continuePay() {
		channel.oriderCallback();
	}

	/** 角色信息上报：level、stats、extend1、extend2 即渠道的 roleLevel、doAction、vip、power */
	public void sendEnterGameStatics(Activity activity, String serverId, String serverName,
			String roleId, String roleName, String level, String stats, String extend1, String extend2) {
		channel(activity).sendGameStatics(activity, serverId, serverName, roleId, roleName, level, stats, extend1, extend2);
	}

	public void onRestart(Activity activity) {
		channel(activity).onRestart(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		channel.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy(Activity activity) {
		channel(activity).onDestroy(activity);
	}

	public void onPause(Activity activity) {
		channel(activity).onPause(activity);
	}

	public void onResume(Activity activity) {
		channel(activity).onResume(activity);
	}

	public void onStart(Activity activity) {
		channel(activity).onStart(activity);
	}

	public void onStop(Activity activity) {
		channel(activity).onStop(activity);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		channel.onWindowFocusChanged(hasFocus);
	}
}
