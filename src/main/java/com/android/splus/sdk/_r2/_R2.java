/*
 * Connects the splus SDK to the R2 account service as the channel that PayManager drives. init
 * signs and posts an activation request. login picks Facebook or Google Play Games from the stored
 * login type, and loginR2 then trades the third-party uid for an R2 account before calling
 * loginSuccessSplus. rechargeByQuota gets a splus order first and then runs Google in-app billing
 * with that order id. bindAccount either binds Facebook to the current R2 uid or switches the game
 * to the Facebook user's R2 account, and both payment and binding use the inherited mPartner_Uid
 * as the R2 uid.
 */
package com.android.splus.sdk._r2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.BindAccountCallBack;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LoginParser;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.FbBindHelper;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbBindAndSwitchCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R2 channel (partners 50 and 98): activation on the R2 server, Google Play Games or Facebook
 * sign-in mapped to an R2 account, Google in-app billing, and Facebook binding.
 * PayManager creates it by reflection through the no-arg constructor.
 */
public class _R2 extends AbstractIPayManager {

	private static final String TAG = "_R2";
	/** Login types, as the game passes them: "1" Google Play Games, "2" Facebook. */
	private static final String TYPE_GOOGLE = "1";
	private static final String TYPE_FACEBOOK = "2";
	/**
	 * Preferences file and key for the login type that setLoginType writes and getLoginType reads
	 * back.
	 */
	private static final String PREFS_LOGIN_TYPE = "splus_r2_login";
	private static final String KEY_LOGIN_TYPE = "loginType";
	/**
	 * The Facebook login and the Facebook bind flow both ask for this same single read permission.
	 */
	private static final String[] FB_READ_PERMISSIONS = new String[]{"public_profile"};

	/** The game activity from onCreate; setLoginType, getLoginType and bindAccount need it. */
	private Activity mActivity;
	/**
	 * Supplied by setInitBean, which PayManager.init calls before init; init reads partner,
	 * referer and device number from it, and both login paths hand it to loginSuccessSplus.
	 */
	private InitBean mInitBean;

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		mActivity = activity;
	}

	@Override
	public void setInitBean(InitBean initBean) {
		mInitBean = initBean;
	}

	@Override
	public void init(Activity activity, Integer gameId, String appKey,
			final InitCallBack initCallBack, boolean isDebug, Integer p_id) {
		// Refreshed here and in login so that later preference and bind calls use the newest
		// activity.
		mActivity = activity;
		R2GoogleIabApi.init(activity);

		// partner must be a numeric string, because it is parsed below to pick the activation URL;
		// a non-numeric value throws NumberFormatException before any request is sent.
		String partner = mInitBean.getPartner();
		String referer = mInitBean.getReferer();
		String deviceno = mInitBean.getDeviceNo();
		// time is in seconds and is both signed and sent, so the server can rebuild the sign:
		// deviceno "ab", gameId 7, partner "50", referer "x", time 100 and appKey "k" give the MD5
		// of "ab750x100k".
		long time = DateUtil.getUnixTime();
		// Same order as the splus login sign: deviceno, gameid, partner, referer, time, appKey.
		String sign = MD5Util.getMd5toLowerCase(deviceno + gameId + partner + referer + time + appKey);

		// appKey goes only into the sign and is never sent; the device fields below are sent but
		// not signed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gameid", gameId);
		params.put("partner", partner);
		params.put("referer", referer);
		params.put("deviceno", deviceno);
		params.put("time", time);
		params.put("sign", sign);
		params.put("mode", Phoneuitl.MODE);
		params.put("os", "android");
		params.put("osver", Phoneuitl.OSVER);
		params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity, partner));
		params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
		params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
		params.put("mac", Phoneuitl.getLocalMacAddress(activity));

		String url = APIConstants.getActiveUrl(activity, Integer.parseInt(partner));
		// Logged with raw, unencoded values; NetHttpUtil form-encodes the request itself.
		SDKLog.d(TAG, "ACTIVE_URL paras: " + NetHttpUtil.hashMapTOgetParams(params, url));
		// LoginParser turns the reply into a JSONObject; a reply that is not a JSON object reaches
		// callbackError rather than callbackSuccess.
		RequestModel model = new RequestModel(url, params, new LoginParser());
		NetHttpUtil.getDataFromServerPOST(activity, model, new NetHttpUtil.DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject t) {
				SDKLog.d(TAG, "active reply: " + t);
				// Activation succeeds only on code 1, which gives 6001 with the whole reply; any
				// other code gives 6002 with the reply's msg, or "" when there is no reply or no
				// msg.
				if (t != null && t.optInt("code") == 1) {
					initCallBack.initSuccess(6001, t);
				} else {
					initCallBack.initFaile(6002, t == null ? "" : t.optString("msg"));
				}
			}

			@Override
			public void callbackError(String error) {
				// A status other than 200, a network failure and an unparsable reply all end here
				// as 6004.
				initCallBack.initFaile(6004, error);
			}
		});
	}

	@Override
	public void setLoginType(String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_LOGIN_TYPE, type);
		// Stored per device, so the choice survives restarts and steers the next login call.
		AppSdkInfoUtil.saveSharedPreferences(mActivity, PREFS_LOGIN_TYPE, map);
	}

	@Override
	public String getLoginType() {
		// Returns "0" when no type was stored; login treats every value except "2" as Google Play
		// Games.
		return AppSdkInfoUtil.getSharedPreferences(mActivity, PREFS_LOGIN_TYPE).getString(KEY_LOGIN_TYPE, "0");
	}

	@Override
	public void login(final Activity activity, final LoginCallBack loginCallBack) {
		mActivity = activity;
		// Registered with the base class before sign-in starts; the error and cancel paths below
		// use the parameter, while loginR2 reports through the inherited mLoginCallBack.
		setLoginCallBack(loginCallBack);
		String type = getLoginType();
		if (TYPE_FACEBOOK.equals(type)) {
			// On success the Facebook uid and name go to loginR2 with type "2"; an error gives
			// 8002 with the Facebook description, and cancelling gives 8003.
			FbUtilActivity.launchForLogin(activity, new FbICallback<FbLoginResult>() {

				@Override
				public void onSuccess(FbLoginResult result) {
					loginR2(activity, result.getFB_UID(), TYPE_FACEBOOK, result.getFB_NAME());
				}

				@Override
				public void onError(FbError error) {
					loginCallBack.loginFaile(8002, error.getDescription());
				}

				@Override
				public void onCancel() {
					loginCallBack.loginFaile(8003, "facebook login cancelled");
				}
			}, 0, FB_READ_PERMISSIONS);
		} else {
			// No type stored yet: Google Play Games becomes the stored type.
			if ("0".equals(type)) {
				setLoginType(TYPE_GOOGLE);
			}
			// Same outcome codes as the Facebook branch: loginR2 with type "1" on success, 8002 on
			// error, 8003 on cancel.
			R2GoogleGamesLoginAct.start(activity, true, new R2GoogleGamesLoginCallback() {

				@Override
				public void onSuccess(R2GoogleGamesLoginResult result) {
					loginR2(activity, result.getGoogleUid(), TYPE_GOOGLE, result.getGoogleDisplayName());
				}

				@Override
				public void onError(R2GoogleGamesLoginError error) {
					loginCallBack.loginFaile(8002, error.getMessage());
				}

				@Override
				public void onCancel() {
					loginCallBack.loginFaile(8003, "google games login cancelled");
				}
			});
		}
	}

	/**
	 * Maps the partner account to its R2 account (request off the main thread), then logs in to
	 * splus with the R2 uid and token.
	 */
	private void loginR2(final Activity activity, final String thirdPartyUid, final String type,
			final String displayName) {
		// executeSync blocks until the R2 server answers, so it runs on its own thread, and the
		// outcome is posted to the main looper before any callback runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				R2Login r2Login = new R2Login(activity, null);
				r2Login.initThirdPartyUidLoginData(thirdPartyUid, type);
				r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
				// A null result is reported as a network problem.
				final ResponseLoginData data = r2Login.executeSync();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (data == null) {
							mLoginCallBack.loginFaile(8002, "network problems");
						} else if (!"0".equals(data.getCode())) {
							mLoginCallBack.loginFaile(8002, data.getMsg());
						} else {
							String token = data.getToken();
							// The token is saved only when non-empty, but loginSuccessSplus
							// receives it in every case, even when it is null or empty.
							if (token != null && !"".equals(token)) {
								R2LoginTokenUtil.saveOrUpdateLoginToken(activity, token);
							}
							// The R2 uid and user name fill the partner account positions, and the
							// third-party display name goes last; the other positions are empty
							// strings.
							loginSuccessSplus(activity, mInitBean, "", data.getR2Uid(), "", token,
									data.getR2UserName(), displayName);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void rechargeByQuota(final Activity activity, final RechargeBean bean,
			final RechargeCallBack rechargeCallBack) {
		// InitBean.initBean is the static that PayManager.init sets, so init must have run before
		// a recharge.
		bean.setInitBean(InitBean.initBean);
		// getSplusRecharge creates the splus order first; billing starts only in this callback,
		// once an order id exists.
		getSplusRecharge(activity, bean, rechargeCallBack, new RechargeOriderCallBack() {

			@Override
			public void callBack(String orderId) {
				InitBean initBean = InitBean.initBean;
				// Read from the splusconfig.xml properties; a missing entry yields null.
				String googlePublicKey = initBean.getProperties().getProperty("googlePublicKey");
				// The splus order id is both the purchase payload and the mobile trans id; the
				// user is the R2 uid.
				R2GoogleIabApi.doIabPayInternalTrack(activity, googlePublicKey,
						String.valueOf(bean.getProductId()), orderId,
						String.valueOf(bean.getServerId()), String.valueOf(initBean.getGameid()),
						mPartner_Uid, bean.getRoleId(), orderId, null, 0,
						new GoogleIabCallback<GoogleIabResult>() {

							// Billing success reports the inherited mUserModel; errors map to 1002
							// and cancelling maps to 1003.
							@Override
							public void onSuccess(GoogleIabResult result) {
								SDKLog.d(TAG, "google pay success: " + result);
								rechargeCallBack.rechargeSuccess(mUserModel);
							}

							@Override
							public void onError(GoogleIabError error) {
								rechargeCallBack.rechargeFaile(1002, error.getDescription());
							}

							@Override
							public void onCancel() {
								rechargeCallBack.rechargeFaile(1003, "cancel");
							}
						});
			}
		});
	}

	@Override
	public void bindAccount(String type, final BindAccountCallBack bindAccountCallBack) {
		// Only Facebook binding is supported; any other type fails at once, e.g. type "1" yields
		// {"code":"-1","msg":"bind type not supported: 1"}.
		if (!TYPE_FACEBOOK.equals(type)) {
			bindAccountCallBack.failCallback(message(-1, "bind type not supported: " + type, null, null));
			return;
		}
		// Captured before the async flow starts, so a plain bind reports the uid that was current
		// when binding began.
		final String r2Uid = mPartner_Uid;
		// Needs mActivity from an earlier onCreate, init or login.
		new FbBindHelper(mActivity, r2Uid, FB_READ_PERMISSIONS).bindAndSwitchFacebook(new FbBindAndSwitchCallback() {

			@Override
			public void onBindCurrentAccountSuccess(FbLoginResult fbLoginResult, ResponseBindThirdPartyUidData data) {
				// The Facebook uid is now bound to the current R2 account, and no new login
				// happens.
				bindAccountCallBack.successCallback(message(0, "bind success", fbLoginResult.getFB_UID(), r2Uid));
			}

			@Override
			public void onSwitchNewAccountSuccess(FbLoginResult fbLoginResult, ResponseLoginData data) {
				// Both switch outcomes log the game into the R2 account that the server returned,
				// through switchTo.
				switchTo(fbLoginResult, data, "switch to new account success");
			}

			@Override
			public void onSwitchOldAccountSuccess(FbLoginResult fbLoginResult, ResponseLoginData data) {
				switchTo(fbLoginResult, data, "switch to old account success");
			}

			@Override
			public void onError(FbError error) {
				// The Facebook error code is passed through unchanged as the JSON code.
				bindAccountCallBack.failCallback(message(error.getCode(), error.getDescription(), null, null));
			}

			/** The game is logged into the R2 account the Facebook user belongs to. */
			private void switchTo(FbLoginResult fbLoginResult, ResponseLoginData data, String msg) {
				// Logs in with the returned account's uid, token and name but an empty display
				// name, then reports that account's uid rather than the one captured at the start.
				loginSuccessSplus(mActivity, mInitBean, "", data.getR2Uid(), "", data.getToken(),
						data.getR2UserName(), "");
				bindAccountCallBack.successCallback(message(0, msg, fbLoginResult.getFB_UID(), data.getR2Uid()));
			}
		});
	}

	/** The bind result text handed to the game: {"code":..,"msg":..[,"fbUid":..,"r2Uid":..]}. */
	private static String message(int code, String msg, String fbUid, String r2Uid) {
		// code is written as a string, so 0 becomes "0"; a null fbUid leaves out both uid keys, as
		// the failure messages do.
		JSONObject json = new JSONObject();
		try {
			json.put("code", String.valueOf(code));
			json.put("msg", msg);
			if (fbUid != null) {
				json.put("fbUid", fbUid);
				json.put("r2Uid", r2Uid);
			}
		} catch (JSONException e) {
			// On a JSON error the partly built object is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
