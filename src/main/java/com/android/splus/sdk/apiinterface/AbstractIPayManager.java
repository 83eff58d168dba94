/*
 * Implements IPayManager as a base class: most interface methods do nothing or only write a
 * progress note through SDcardManager.saveDatas, and the real work is in four flows. Login
 * verification starts with loginSuccessSplus, which posts signed device and partner data.
 * mLogindataCallback then fills the session fields and builds a live UserAccount for
 * LoginCallBack, and failures go through showFailrAlertDialog, which retries with the saved params
 * until failNum reaches 5. getSplusRecharge posts a signed order request, and parseSplusJson turns
 * the reply into order id callbacks. onResume and onStop time play sessions and report them, and
 * splusGameStatics reports role events. The activity field is set only by loginSuccessSplus and is
 * used by the dialog and log helpers, so login must run before them.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.splus.sdk.apiinterface.bugly.TXBugly;
import com.android.splus.sdk.apiinterface.checksuperapk.SDcardManager;
import com.android.splus.sdk.apiinterface.config.SplusLanguage;
import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要扩展则继承该类
 */
public class AbstractIPayManager implements IPayManager{

	/**
	 * Set only by loginSuccessSplus; closeProgressDialog, sdkLoginLog, sdkRechargeLog and the
	 * login callback all read it, so they depend on a prior login call.
	 */
	Activity activity;

	public static final String TAG = "AbstractIPayManager";
	protected ProgressDialog mProgressDialog;
	/**
	 * Replaced on each successful server login; getSplusRecharge reads uid and user name from it
	 * when it is non-null.
	 */
	protected UserAccount mUserModel = null;
	/**
	 * Filled from the login reply's "uid"; an empty value counts as "not logged in" for onResume
	 * and onStop timing.
	 */
	protected String mUid = "";
	protected String mPassport = "";
	protected String mSessionid = "";
	protected String mTimestamp = "";
	protected String mSign = "";
	protected String mPartner_Uid = "";
	protected String mChanelId = "";
	protected String mChanelLable = "";
	protected String mChanelName = "";
	protected String partnerUserName = "";
	protected LoginCallBack mLoginCallBack = null;
	private FuctionManager fuctionManager = null;
	/**
	 * When isLoginCallback is true, the success path calls only this ext callback (if "ext" is
	 * present) and skips LoginCallBack.loginSuccess.
	 */
	private LoginExtCallBack mLoginExtCallBack=null;//登录后扩展回调
	private boolean isLoginCallback=false;//是否走登录回调
	/**
	 * Extra login fields copied into the request after the built-in ones, so a matching key
	 * overrides a built-in value.
	 */
	private Map<String, String> loginExParams=null;
	
	/**
	 * Extra recharge fields, merged the same way as loginExParams, so a matching key overrides a
	 * built-in value.
	 */
	private Map<String, String> rechargeParams = null;
	
	LoginFailrCallBack loginFailrCallBack = null;
	private String goodsID = "";
	/**
	 * When true, a successful login stores the partner uid under "puid" in the "splustest" shared
	 * preferences.
	 */
	protected boolean isTestSavePuid=false;//是否保存puid
	/**
	 * onWindowFocusChanged reports a login cancel only while this is false.
	 */
	protected boolean isSdkLoginCanle=true;//是否取消

	/**
	 * Null means APIConstants.LOGIN_URL is used for the first login request and for every retry.
	 */
	private String mPexLogin_Url = null;
	/**
	 * Null means APIConstants.PAY_URL; a non-null value also makes parseSplusJson return the whole
	 * reply JSON instead of just the order id.
	 */
	private String mPexPay_Url = null;
	RechargeOriderCallBack mOriderCallBack = null;
	/**
	 * Order id from the last successful order reply that carried "data"; oriderCallback replays
	 * it.
	 */
	String mOride = "";


	@Override
	public void bindUser() {

	}
	
	@Override
	public void bindAccount(String stringExtra,final BindAccountCallBack bindAccountCallBack) {
	}



	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		// Dialogs may only be touched on the UI thread, so the dismiss is posted there; nothing
		// happens once the activity is finishing.
		if (!activity.isFinishing()) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Log.d(TAG, "----------this.mProgressDialog.dismiss()");
				}
			});
		}
	}

	@Override
	public void creatFloatButton(Activity activity,boolean isShow, int gravity, float margin) {
		SDcardManager.saveDatas("creatFloatButton(创建悬浮框)顺利运行");

	}

	@Override
	public void dissmissFloatButton(Activity activity) {

	}

	@Override
	@Deprecated
	public void doSdkShare(Activity activity, String file, String name,
			String url, String desc,String title, boolean isRandom,
			ShareSdkCallBack callback, String comment, String site) {
	}

	
	@Override
	public void efunfunUserServiceLogin() {
	}

	@Override
	public void enterBBS(Activity activity) {
		SDcardManager.saveDatas("enterBBS(进入BBS)顺利运行");
	}

	@Override
	public void enterUserCenter(Activity activity, LogoutCallBack logoutCallBack) {
		SDcardManager.saveDatas("enterUserCenter(进入用户中心)顺利运行");
	}

	@Override
	public void exitSDK() {
		SDcardManager.saveDatas("exitSDK(退出SDK)顺利运行");
	}

	@Override
	public void fbLoginStatus(FBLoginStatusCallback backback) {
	}

	@Override
	public FuctionManager getFuctionManager() {
		// Returns the shared FuctionManager instance rather than the private field.
		return FuctionManager.getFuctionManager();
	}

	@Override
	public void setLoginType(String string) {

	}
	@Override
	public String getLoginType() {
		return null;
	}

	/**
	 * Creates a server order and reports through two callbacks. A null bean or a bean without an
	 * InitBean returns without calling either callback. The sign is the lower-case MD5 of
	 * gameid+deviceno+partner+uid+money+time+appKey joined as text; for example 12, "d", "p", "u",
	 * 6.0f, 1000 and "k" give the source "12dpu6.01000k".
	 */
	public void getSplusRecharge(final Activity context, RechargeBean bean,
								 final RechargeCallBack rechargeCallBack,
								 final RechargeOriderCallBack callback) {

		mOriderCallBack = callback;
		// Cleared before the request, so oriderCallback run before this reply arrives passes an
		// empty id.
		mOride = "";//初始化为空

		if (bean == null) {
			return;
		}else {
			InitBean initBean = bean.getInitBean();
			//初始化参数
			HashMap<String,Object> params = new HashMap<String,Object>();
			if (initBean != null) {
				Integer gameid = initBean.getGameid();
				String partner = initBean.getPartner();
				String referer = initBean.getReferer();
				long time = DateUtil.getUnixTime();
				String deviceno = initBean.getDeviceNo();
				String serverName = bean.getServerName();
				//金额
				float money = bean.getMoney();
				String payway = bean.getmPayway();
				Integer serverId = bean.getServerId();
				String roleId = bean.getRoleId();
				String roleName = bean.getRoleName();
				String pext = bean.getPext();
				String productid = String.valueOf(bean.getProductId());
				String gameOrderid = bean.getOutOrderid();

				// Uid and passport are refreshed from the current user model; before any login
				// they keep their previous values, initially empty.
				if (mUserModel != null) {
					mUid = mUserModel.getUserUid();
				}
				if (mUserModel != null) {
					mPassport = mUserModel.getUserName();
				}
				String sign_src = gameid + deviceno + partner + mUid + money
						+ time + initBean.getAppKey();

				String sign = MD5Util.getMd5toLowerCase(sign_src);
				params.put("deviceno", deviceno);
				params.put("gameid", gameid);
				params.put("partner", partner);
				params.put("referer", referer);
				params.put("time", time);
				params.put("sign", sign);
				params.put("uid", mUid);
				params.put("productId", productid);
				params.put("passport", mPassport);
				params.put("serverId", serverId);
				params.put("serverName", serverName);
				params.put("roleId", roleId);
				params.put("roleName", roleName);
				params.put("money", money);
				params.put("pext", pext);
				params.put("payway", payway);
				params.put("mode", Phoneuitl.MODE);
				params.put("os", "android");
				params.put("osver", Phoneuitl.OSVER);
				params.put("sdkver", AppSdkInfoUtil.getSDKVersion(context, partner));
				params.put("gamever", AppSdkInfoUtil.getGameVersion(context));
				params.put("mac", Phoneuitl.getLocalMacAddress(context));
				params.put("bundleName", AppSdkInfoUtil.getBundleId(context));
				// Type 1 marks a positive amount; zero or negative money sends 0.
				params.put("type", money > 0 ? 1 : 0);
				params.put("debug", 1);
				params.put("gameOrderid", gameOrderid);
				params.put("account", mPassport);
			
				// goodsID persists from setgoodsID and is attached to every order until it is
				// changed or emptied.
				if(goodsID!=null&&!"".equals(goodsID)){
					params.put("goodsID", goodsID);
				}
				
				// Added last, so these values replace built-in keys with the same name; each value
				// is turned into text, so null becomes "null".
				if (rechargeParams!=null&&rechargeParams.size()>0) {
                    for(String key:rechargeParams.keySet()){
                        params.put(key, String.valueOf(rechargeParams.get(key)));
                    }
                }

				// The query-string form is only for logging; the request itself posts the params
				// map through RequestModel.
				String paysUrlString = NetHttpUtil.hashMapTOgetParams(
						params, mPexPay_Url==null?APIConstants.PAY_URL:mPexPay_Url);
				
				System.out.println(paysUrlString);

				// Kept so sdkRechargeLog can send the request that failed.
				logRequestUrl=paysUrlString;
				SDKLog.d(TAG, "PAY_URL paras: " + paysUrlString);

				RequestModel model = new RequestModel(mPexPay_Url==null?APIConstants.PAY_URL:mPexPay_Url, params, new LoginParser());
				NetHttpUtil.getDataFromServerPOST(context, model,
					new NetHttpUtil.DataCallback<JSONObject>() {

							@Override
							public void callbackError(String error) {
								// Transport errors report code 1003 with the error text, then log
								// it to the server.
								rechargeCallBack.rechargeFaile(1003, error);
								sdkRechargeLog(error);
							}

							@Override
							public void callbackSuccess(JSONObject t) {
								// When the reply has code other than 1 or is null, parseSplusJson
								// has already called rechargeFaile and returns "", so this branch
								// adds a second failure call with -1.
								String orider = parseSplusJson(t, rechargeCallBack);
								if ( !(orider!=null && !"".equals(orider)) ) {
									rechargeCallBack.rechargeFaile(-1, "");
									sdkRechargeLog("服务器返回null");
								} else {
									SDKLog.d(TAG, "oriderCallBack.callBack(orider)");
									// Receives the order id, or the full reply JSON when a pay URL
									// override is set.
									callback.callBack(orider);
								}
							}

						});
			}
		}

	}
	@Override
	public XMEfunfunServerInfo getXmEfunfunServerInfo() {
		return null;
	}

	@Override
	public void init(Activity activity, Integer gameId, String appKey,
			InitCallBack initCallBack, boolean isDebug,Integer p_id) {
		SDcardManager.saveDatas("init(初始化)顺利运行");
	}

	@Override
	public boolean isBindUser() {
		return false;
	}

	@Override
	public boolean isMusicEnabled() {
		return false;
	}

	@Override
	@Deprecated
	public void level(String levelType, String levelValue, String score,
			String extraKey, String extraValue) {
	}

	@Override
	public void login(Activity activity, LoginCallBack loginCallBack) {
		System.out.println("login");
		SDcardManager.saveDatas("login(登录)顺利运行");
	}

	@Override
	public void loginEfunfunUser(Activity activity, XMLoginEfunfunServerCallBack xmEfunfunServerCallBack) {
		
	}
    /**
     * The caller's map is kept by reference, so edits made to it before loginSuccessSplus are
     * still sent.
     */
    public  void  loginSetParams(Map<String, String> parames){
    	loginExParams = new HashMap<String, String>();
    	loginExParams=parames;
    }

	/**
	 * Verifies a partner SDK login with the server. The sign is the lower-case MD5 of
	 * deviceno+gameid+partner+referer+time+appKey; with "d", 12, "p", "r", 1000 and "k" the source
	 * is "d12pr1000k". Null or empty partner session id, uid, token and nickname are sent as "";
	 * username and app id are sent as given.
	 */
	public void loginSuccessSplus(final Activity activity, InitBean initBean, String partnerAppId,
			String partnerUid, String partnerSessionId, 
			String partnerToken, String partnerUsername, String partnerNickname) {

		// Stored for later use by the callback, the dialogs and the server logging.
		this.activity = activity;

		Map<String, Object> params = new HashMap<String, Object>();

		Integer gameid = initBean.getGameid();
		String referer = initBean.getReferer();
		String partner = initBean.getPartner();
		long time = DateUtil.getUnixTime();
		String deviceno = initBean.getDeviceNo();
		String sign_src = deviceno + gameid + partner + referer + time+ initBean.getAppKey();
		String sign = MD5Util.getMd5toLowerCase(sign_src);

		params.put("deviceno", deviceno);
		params.put("gameid", gameid);
		params.put("partner", partner);
		params.put("referer", referer);
		params.put("time", time);
		params.put("sign", sign);
		params.put("mode", Phoneuitl.MODE);
		params.put("os", "android");
		params.put("osver", Phoneuitl.OSVER);
		params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity, partner));
		params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
		params.put("mac", Phoneuitl.getLocalMacAddress(activity));
		params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
		if (partnerSessionId != null && !"".equals(partnerSessionId)) {
			params.put("partner_sessionid", partnerSessionId);
		} else {
			params.put("partner_sessionid", "");
		}
		if (partnerUid != null && !"".equals(partnerUid)) {
			params.put("partner_uid", partnerUid);
		} else {
			params.put("partner_uid", "");
		}
		if (partnerToken != null && !"".equals(partnerToken)) {
			params.put("partner_token", partnerToken);
		} else {
			params.put("partner_token", "");
		}
		if (partnerNickname != null && !"".equals(partnerNickname)) {
			params.put("partner_nickname", partnerNickname);
		} else {
			params.put("partner_nickname", "");
		}

		params.put("partner_username", partnerUsername);
		params.put("partner_appid", partnerAppId);
		
		if (loginExParams!=null&&loginExParams.size()>0) {
			for(String key:loginExParams.keySet()){
				params.put(key, String.valueOf(loginExParams.get(key)));
			}
		}
		String loginUrlString = NetHttpUtil.hashMapTOgetParams(params, mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url);
		logRequestUrl=loginUrlString;
		Log.d(TAG, "LOGIN_URL paras: " + loginUrlString);

		// Both callback paths close this dialog, and a retry from the failure dialog shows a new
		// one.
		showProgressDialog(activity);

		// Saved so the retry button can post the same map again, with the same time and sign.
		this.params = (HashMap<String, Object>) params;
		// Marks the server login as started, which stops onWindowFocusChanged from treating a
		// later focus gain as a cancel.
		this.isSplusLoginBack = true;

		RequestModel model = new RequestModel( mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url, params, new LoginParser());
		NetHttpUtil.getDataFromServerPOST(activity, model, mLogindataCallback);
	}

	@Override
	public void logout(Activity activity, final LogoutCallBack logoutCallBack) {

	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDcardManager.saveDatas("onActivityResult顺利运行");
	}

	@Override
	public void onCreate(Activity activity) {

		// Sets up Bugly and the logo dialog; the crash handler is installed only when
		// SplusLogToServer.isDebug is set.
		SDKLog.d("onCreate", "onCreate=" + InitBean.initBean);
		TXBugly txBugly = new TXBugly();
		txBugly.initTXBugly(activity);

		SDKLog.d(TAG, "sdkVersion :" + AppSdkInfoUtil.getSDKVersion(activity, "1"));

		DialogLogo.showDialogLogo(activity);

		if(SplusLogToServer.isDebug){
			SplusCrashHandler.getInstance().init(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		SDKLog.d(TAG, "onDestroy ");
		SDcardManager.saveDatas("onDestroy顺利运行");
	}

	@Override
	public void onNewIntent(Intent intent) {
		SDcardManager.saveDatas("onNewIntent顺利运行");
	}

	@Override
	public void onPause(Activity activity) {
		SDcardManager.saveDatas("onPause顺利运行");

	}

	@Override
	public void onRestart(Activity activity) {
		SDcardManager.saveDatas("onRestart顺利运行");
	}

	/**
	 * Restarts the session clock only when the app resumes after onStop and a uid is present;
	 * endAfter is cleared on every resume.
	 */
	@Override
	public void onResume(Activity activity) {
		SDKLog.d(TAG, "onResume ");
		if(endAfter){
			if (mUid != null && !"".equals(mUid)) {
				startTime = DateUtil.getUnixTime();
				SDKLog.d(TAG, "onResume time=" + startTime);
			}
		}
		endAfter=false;
		SDcardManager.saveDatas("onResume顺利运行");
	}

	@Override
	public void onStart(Activity activity) {
		SDcardManager.saveDatas("onStart顺利运行");
	}
	/**
	 * Set by onStop and consumed by onResume, so only a resume after a stop resets startTime.
	 */
	boolean endAfter=false;

	/**
	 * Reports one play interval from startTime to now when a uid is present and startTime is
	 * positive. The sign is MD5 of gameid+referer+partner+time+appKey, each "" when
	 * InitBean.initBean is null; with 12, "r", "p", 1000 and "k" the source is "12rp1000k".
	 * startTime is not reset here; the next onResume sets it.
	 */
	@Override
	public void onStop(Activity activity) {
		SDKLog.d(TAG, "onStop ");
		endAfter=true;
		if (mUid != null && !"".equals(mUid)) {
			long useTime = DateUtil.getUnixTime();
			if (startTime > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", mUid);
				String gameid = "";
				String partner = "";
				String referer = "";
				String appKey = "";
				InitBean initBean = InitBean.initBean;
				if (initBean != null) {
					gameid = String.valueOf(initBean.getGameid());
					partner = String.valueOf(initBean.getPartner());
					appKey = String.valueOf(initBean.getAppKey());
					referer = String.valueOf(initBean.getReferer());
				}
				params.put("loginTime", String.valueOf(startTime));
				params.put("logoutTime", String.valueOf(useTime));
				SDKLog.d(TAG, "onStop loginTime=" + startTime + "  logoutTime = " + useTime);
				params.put("referer", referer);
				params.put("mode", Phoneuitl.MODE);
				params.put("gameid", gameid);
				params.put("osver", Phoneuitl.OSVER);
				long time = DateUtil.getUnixTime();
				params.put("partner", partner);
				params.put("time", time);
				String sign = MD5Util.getMd5toLowerCase(gameid + referer + partner + time + appKey);
				params.put("sign", sign);
				String loginUrlString = NetHttpUtil.hashMapTOgetParams(params, APIConstants.GAMESTATICS_online_URL);
				logRequestUrl=loginUrlString;
				SDKLog.d(TAG, "LOGIN_URL paras: " + loginUrlString);
				RequestModel model = new RequestModel(APIConstants.GAMESTATICS_online_URL, params, new LoginParser());
				// Posted without a callback, so the reply is ignored.
				NetHttpUtil.getDataFromServerPOST(activity, model);
			}
		}
		SDcardManager.saveDatas("onStop顺利运行");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println(hasFocus+"  isStartSdkLogined:"+isStartSdkLogined+"  isSplusLoginBack:"+isSplusLoginBack);
		// A cancel is assumed when focus returns after setLoginCallBack started a login but before
		// loginSuccessSplus ran; clearing isStartSdkLogined makes this report 8003 only once per
		// login.
		if(hasFocus && isStartSdkLogined && !isSplusLoginBack && isSdkLoginCanle==false){
			SDKLog.d(TAG, "SPLUS_LOGIN_CANLE");
			if (mLoginCallBack != null) {
				mLoginCallBack.loginFaile(8003, "login canle");
			}
			isStartSdkLogined=false;
		}	
	}
	/**
	 * Depends on getSplusRecharge having stored the callback; it passes whatever mOride holds,
	 * which may be "".
	 */
	@Override
	public void oriderCallback() {
		SDKLog.d(TAG,"oriderCallback()" +
				" mOriderCallBack.callBack(mOride)");
		mOriderCallBack.callBack(mOride);
	}

	/**
	 * Returns the "orderid" when the reply code is 1, otherwise "". For code 1 with a "data"
	 * object it sends rechargeOrderId a JSON with code "1011", the order id and any productId,
	 * channelId (from partner) and channelLable (from partnerCode), and stores mOride. For other
	 * codes it sends code "1012" if "data" exists, then rechargeFaile 1002 with the reply's "msg";
	 * a null reply gives rechargeFaile -1.
	 */
	public String parseSplusJson(JSONObject t,RechargeCallBack rechargeCallBack){
			String orderId = "";
			try {
				if(t != null){
					if (   1 == t.optInt("code"))
					{
						orderId = t.optString("orderid");
						if(t.has("data")){

							JSONObject json = t.getJSONObject("data");
							JSONObject rechargeData = new JSONObject();
							rechargeData.put("code", String.valueOf(1011));
							rechargeData.put("orderid", orderId);
							if(json.has("productId")){
								rechargeData.put("productId", json.getString("productId"));
							}
							if(json.has("partner")){
								rechargeData.put("channelId", json.getString("partner"));
							}
							if(json.has("partnerCode")){
								rechargeData.put("channelLable", json.getString("partnerCode"));
							}
							SDKLog.v(TAG, "回调订单号:" + rechargeData);
							mOride = orderId;
							rechargeCallBack.rechargeOrderId(String.valueOf(rechargeData));
						}	
						// With a pay URL override the caller receives the whole reply text instead
						// of just the id.
						if(mPexPay_Url!=null){
							orderId=String.valueOf(t);
						}
					}else {
						sdkRechargeLog(t.toString());
						if(t.has("data")){
							JSONObject rechargeData = new JSONObject();
							rechargeData.put("code", String.valueOf(1012));
							rechargeCallBack.rechargeOrderId(String.valueOf(rechargeData));
						}
						rechargeCallBack.rechargeFaile(1002, t.optString("msg"));
					}		
				}else{
					sdkRechargeLog("获取订单失败，服务器返回null");
					rechargeCallBack.rechargeFaile(-1, "获取订单失败");
				}
			} catch (Exception e) {
				// Any exception, such as "data" not being an object, sends a 1012 payload with
				// empty orderId, productId, chanelId and chanelLable fields, then rechargeFaile -1
				// with the exception message.
				if(t.has("data")){
					JSONObject rechargeData = new JSONObject();
					try {
						rechargeData.put("code", String.valueOf(1012));
						rechargeData.put("orderId", "");
						rechargeData.put("productId", "");
						rechargeData.put("chanelId", "");
						rechargeData.put("chanelLable", "");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rechargeCallBack.rechargeOrderId(String.valueOf(rechargeData));
				}
				rechargeCallBack.rechargeFaile(-1, e.getMessage());
				sdkRechargeLog("充值客户端解析异常"+e.getMessage());
			}
			return orderId;
	}

	@Override
	public void recharge(Activity activity, RechargeBean bean,
			RechargeCallBack rechargeCallBack) {
		
	}

	@Override
	public void rechargeByQuota(Activity activity, RechargeBean bean,
			RechargeCallBack rechargeCallBack) {
		
		SDcardManager.saveDatas("rechargeByQuota(充值)顺利运行");
	}
	/**
	 * Keeps the caller's map by reference, so later edits to it apply to the next order.
	 */
	public  void  rechargeSetParams(Map<String, String> parames){
		rechargeParams = new HashMap<String, String>();
		rechargeParams=parames;
	}
	
	@Override
	public void requestExternalStoragePermission(Context context,
			SplusR2RequestPermissionCallback callback) {
		
	}

	/**
	 * The last login request map; the retry button in showFailrAlertDialog posts it again
	 * unchanged.
	 */
	HashMap<String,Object> params=new HashMap<String,Object>();
	/**
	 * Holds whichever request string was built last (login, order, online time or statistics) and
	 * is attached to every server log entry.
	 */
	private String logRequestUrl="";
	/**
	 * Counts retries started from the failure dialog and is reset to 0 on success or when the
	 * final failure is reported.
	 */
	private int failNum = 0;
	public void sdkLoginLog(String msg){
		new SplusLogToServer().logRequestToServer(activity, "202",logRequestUrl,msg);
	}
	public void sdkRechargeLog(String msg){
		new SplusLogToServer().logRequestToServer(activity, "203",logRequestUrl,msg);
	}
	/**
	 * Handles both the first login reply and every retry reply, so the failNum count continues
	 * across attempts.
	 */
	private NetHttpUtil.DataCallback<JSONObject> mLogindataCallback =  new NetHttpUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackError(String error) {
			isSplusLoginBack=true;
			closeProgressDialog();
			SDKLog.d(TAG, "callbackError(String error):"+error);
			// With failNum starting at 0, each failure shows the dialog and each "确定" press adds
			// one; after five retries the sixth failure finds 5, calls loginFaile 8002 and resets
			// the count.
			if (failNum==5) {
				failNum=0;
				sdkLoginLog(error);
				if (mLoginCallBack != null) {
					mLoginCallBack.loginFaile(8002,
							"code: " +error);
				}
			}else{
				SDKLog.d(TAG,"faile ---------------");
				sdkLoginLog(error);
				showFailrAlertDialog(activity,error);
			}
		}

		@Override
		public void callbackSuccess(JSONObject t) {
			closeProgressDialog();
			isSplusLoginBack=true;
			Log.d(TAG, "splus 登陆后回调:" + t);
			try {
				// A reply without "data" makes the ext lookup throw a NullPointerException, which
				// the catch below handles like any other failed reply.
				if (t != null && 1 == t.optInt("code")) {
					failNum=0;
					JSONObject data = t.optJSONObject("data");
					JSONObject ext = data.optJSONObject("ext");
					if (ext != null&&mLoginExtCallBack!=null) {
						mLoginExtCallBack.callBackExt(ext);
					}
					mUid = data.optString("uid");
					// Logging in with a non-empty uid starts the session clock that onStop
					// reports.
					if (mUid != null && !"".equals(mUid)) {
						startTime = DateUtil.getUnixTime();
						SDKLog.d(TAG, "login startTime=" + startTime);
					}
					mPassport = data.optString("username");
					mSessionid = data.optString("sessionID");
					mTimestamp = data.optString("timestamp");
					mSign = data.optString("sign");

					mPartner_Uid = data.optString("partner_uid");

					// Missing fields fall back to "0" for the channel id, "test" for the label and
					// the name, and "" for the partner user name.
					if(data.has("partner"))
						mChanelId = data.optInt("partner") + "";
					else
						mChanelId = "0";


					if(data.has("partnerCode"))
						mChanelLable = data.optString("partnerCode");
					else
						mChanelLable = "test";

					if(data.has("partnerName"))
						mChanelName = data.optString("partnerName");
					else
						mChanelName = "test";

					if(data.has("partnerUserName")){
						partnerUserName = data.optString("partnerUserName");
					}else{
						partnerUserName = "";
					}

					// The getters read the fields on every call, so a later login also changes
					// what an already returned account reports.
					mUserModel = new UserAccount() {

						@Override
						public String getUserUid() {

							return mUid;
						}

						@Override
						public String getUserName() {

							return mPassport;
						}

						@Override
						public String getTimestamp() {

							return mTimestamp;
						}

						@Override
						public String getSign() {

							return mSign;
						}

						@Override
						public String getSession() {

							return mSessionid;
						}

						@Override
						public String getChannelId() {
							return mChanelId;
						}

						@Override
						public String getPartner_Uid() {

							return mPartner_Uid;
						}

						@Override
						public String getPartnerUserName() {
							return partnerUserName;
						}

						@Override
						public String getChannelLable() {
							return mChanelLable;
						}


						@Override
						public String getChannelName() {
							return mChanelName;
						}
					};
					if(isTestSavePuid){
						Map<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("puid", mPartner_Uid);
						SDKLog.d(TAG, "mPartner_Uid:"+mPartner_Uid);
						AppSdkInfoUtil.saveSharedPreferences(activity, "splustest", hashmap);
					}

					Log.d(TAG, "Splus login ---->登陆成功跳转页面");
					
					// Skipped when setLoginExtCallBack was given isLoginCallback true.
					if (mLoginCallBack != null && !isLoginCallback) {
						mLoginCallBack.loginSuccess(mUserModel);
					}

				} else	{
					Log.d(TAG, "Splus login ---->登陆失败回调");
					// A reply with a code other than 1 follows the same retry count as a transport
					// error, using the reply's code and "msg".
					if (failNum==5) {
						failNum=0;
						if (mLoginCallBack != null) {
							mLoginCallBack.loginFaile(8002,
									"code: " + t.optInt("code"));
						}
						sdkLoginLog(t.toString());
					}else{
						SDKLog.d(TAG,"faile ---------------");
						sdkLoginLog(t.toString());
						showFailrAlertDialog(activity, t.optString("msg"));
					}
				}
			} catch (Exception e) {

				if (failNum==5) {
					failNum=0;
					if (mLoginCallBack != null) {
						mLoginCallBack.loginFaile(8002,
								"code: " + t.optInt("code"));
					}
					sdkLoginLog(t.toString());
				}else{
					SDKLog.d(TAG,"faile ---------------");
					showFailrAlertDialog(activity, t.optString("msg"));
					sdkLoginLog(t.toString());
				}
			}
		}

	};
	/**
	 * Kept between failures, so the title, message and button are set again on every show.
	 */
	AlertDialog.Builder builder = null;
	/**
	 * Shows a modal error with a single button that retries the login. When msg contains
	 * "=splsu=", only the text before the first marker is shown; for example "Timeout=splsu=x"
	 * shows "Timeout". The dialog cannot be cancelled, so the only way out is to retry.
	 */
	public void showFailrAlertDialog(final Activity activity, final String msg){

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (builder == null) {
					builder = new AlertDialog.Builder(activity);
				}
				String message = "";
				if (msg.contains("=splsu=")) {
					message = msg.split("=splsu=", -1)[0];
				} else {
					message = msg;
				}
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 记录重试次数并重新请求登录
                        failNum++;
                        showProgressDialog(activity);
                        RequestModel model = new RequestModel((mPexLogin_Url==null?APIConstants.LOGIN_URL:mPexLogin_Url), params, new LoginParser());
                        NetHttpUtil.getDataFromServerPOST(activity, model, mLogindataCallback);
                    }
                });
				builder.show();
				SDKLog.d(TAG,
						"AlertDialog.Builder : " +message);
			}
		});
	}

	/**
	 * Dismisses any existing dialog before creating a new one, so the field holds at most one; it
	 * is not cancellable, and any exception during setup is only printed.
	 */
	protected void showProgressDialog(final Activity activity) {

		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						mProgressDialog = new ProgressDialog(activity);
						mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);

						mProgressDialog.setTitle(SplusLanguage.splusLoginTips);
						mProgressDialog.setMessage(SplusLanguage.splusLoginProing);
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.show();
						Log.d(TAG, "----------this.mProgressDialog.show()");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Unix time at which the current session started; it stays 0 until a login with a uid, and
	 * onStop reports only while it is positive.
	 */
	long startTime = 0;
	protected boolean isSplusLoginBack=false;
	/**
	 * Set by setLoginCallBack and cleared once a cancel has been reported.
	 */
	protected boolean isStartSdkLogined=false;

	@Override
	public void selectEfunfunUser(Activity activity, XMSelectEfunfunServerCallBack xmSelectEfunfunServerCallBack) {
	}

	@Override
	@Deprecated
	public void sendEnterGameStatics(Activity activity, String roleId,
			String roleName, String serverId, String serverName,
			String doAction) {
	}

	@Override
	public void sendGameStatics(Activity activity, String roleId, String roleName,
			String serverId, String serverName, String doAction) {
		SDcardManager.saveDatas("sendGameStatics(发送游戏状态)顺利运行");
	}
	/**
	 * Static, so the last server id passed to the nine-argument sendGameStatics is shared by all
	 * instances.
	 */
	public static String mserverId = "";
	@Override
	public void sendGameStatics(Activity activity, String serverId,String serverName,
			String roleId, String roleName, String roleLevel, String doAction,
			String vip, String power) {
		mserverId = serverId;
		// vip and power are not forwarded to splusGameStatics and are not sent.
		splusGameStatics(activity, roleId, roleName,serverId,serverName, doAction,roleLevel);
		SDcardManager.saveDatas("sendGameStatics(发送游戏状态)顺利运行");
	}

	@Override
	public void setDBUG(boolean b) {
	}

	@Override
	public void setInitBean(InitBean initBean) {
	}

	/**
	 * Arms cancel detection in onWindowFocusChanged for a new login attempt.
	 */
	public void setLoginCallBack(LoginCallBack callback) {
		this.mLoginCallBack = callback;
		this.isStartSdkLogined = true;
		this.isSplusLoginBack = false;
	}
    public  void  setLoginExtCallBack(LoginExtCallBack callback,boolean isLoginCallback){
    	mLoginExtCallBack=callback;
    	this.isLoginCallback = isLoginCallback;
    }
	@Deprecated
    public  void  setLoginFailrCallBack(LoginFailrCallBack callback){
    	this.loginFailrCallBack=callback;
    }

    public interface LoginFailrCallBack{
        public void callBack();
    }

	/**
	 * Passing null restores APIConstants.LOGIN_URL.
	 */
	public void setPexLogin_Url(String mPexLogin_Url) {
		this.mPexLogin_Url = mPexLogin_Url;
	}

	public void setPexPayUrl(String mPexPay_Url) {
		this.mPexPay_Url = mPexPay_Url;
	}

	public void setgoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	@Deprecated
	public void setmUserModel(UserAccount userAccount){
		mUserModel = userAccount;
	}
	@Override
	public void showAchievements(Activity activity) {

	}

	/**
	 * Posts one role event without a callback. The sign is the lower-case MD5 of
	 * uid+partner_uid+roleId+serverId+time+appKey; with "u", "pu", "r1", "s1", 1000 and "k" the
	 * source is "upur1s11000k". Before login both uids are empty, and without InitBean.initBean
	 * the game id, partner and key are empty too.
	 */
	public void splusGameStatics(Activity activity, String roleId, String roleName,
			String serverId,String serverName, String doAction,String roleLevel) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", mUid);
		params.put("partner_uid", mPartner_Uid);
		InitBean initBean = InitBean.initBean;
		String gameid = "";
		String partner = "";
		String appKey = "";
		if (initBean != null) {
			gameid = String.valueOf(initBean.getGameid());
			partner = String.valueOf(initBean.getPartner());
			appKey = String.valueOf(initBean.getAppKey());
		}

		params.put("gameid", gameid);
		params.put("partner", partner);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("serverId", serverId);
		params.put("serverName", serverName);
		params.put("do", doAction);
		params.put("roleLevel", roleLevel);

		long time = DateUtil.getUnixTime();
		params.put("time", time);
		params.put("mode", Phoneuitl.MODE);
		params.put("os", "android");
		params.put("osver", Phoneuitl.OSVER);

		String sign = MD5Util.getMd5toLowerCase(mUid + mPartner_Uid + roleId + serverId + time + appKey);
		params.put("sign", sign);

		String loginUrlString = NetHttpUtil.hashMapTOgetParams(params, APIConstants.GAMESTATICS_URL);
		logRequestUrl=loginUrlString;
		SDKLog.d(TAG, "LOGIN_URL paras: " + loginUrlString);
		RequestModel model = new RequestModel(APIConstants.GAMESTATICS_URL, params, new LoginParser());
		NetHttpUtil.getDataFromServerPOST(activity, model);
	}

	@Override
	public void switchAccount(Activity activity,
			LoginCallBack loginCallBack) {
		SDcardManager.saveDatas("switchAccount(切换帐号)顺利运行");
	}

    @Override
	public boolean unlockAchievements(Activity activity, String achievementId) {

		return false;
	}

	@Override
	public void AdjustGameLevelData(String levelValue) {
		
	}
	//第三方排行榜
	@Override
	public void LeaderboardsSubmitScore(Activity activity,
			String leaderBoardId, long totalValue) {

	}
	@Override
	public void LeaderboardsShow(Activity activity ,final String leaderBoardId) {
		
	}
	@Override
	public void cSCenter(Activity activity, String url) {
	}





}
