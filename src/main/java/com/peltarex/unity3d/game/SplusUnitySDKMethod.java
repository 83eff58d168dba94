/*
 * Bridges a Unity game and the Splus payment SDK on Android. Each static `_`-prefixed method is
 * called from the game and forwards to the `PayManager` singleton. SDK callbacks come back as JSON
 * or plain strings through `UnitySendMessage`, addressed to the object named by
 * `SplusUnityPlayerActivity.getGameName()`. Static state is shared across calls: `_splusInit` must
 * succeed, which sets `isInitSDK`, before either `_splusLogin` will call the SDK. The shared login
 * callback compares each new uid with the last one to flag account changes.
 */
package com.peltarex.unity3d.game;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.splus.sdk.apiinterface.BindAccountCallBack;
import com.android.splus.sdk.apiinterface.FuctionManager;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.ShareSdkCallBack;
import com.android.splus.sdk.apiinterface.UserAccount;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SplusUnitySDKMethod {

    /**
     * Set true only by an init success with code 6001 and false by any init failure; both
     * `_splusLogin` overloads check it before logging in.
     */
    private static boolean isInitSDK = false;
    private static String TAG = "SplusUnitySDKMethod";
    /**
     * Cached copy of the player activity's handler, filled lazily by `getHandler()`.
     */
    static Handler handler = null;
    /**
     * Counts successful logins with a non-null account since the class loaded; it is only logged.
     */
    static int num = 0;
    /**
     * Uid of the previous successful login, starting empty; `loginCallBack` compares the next
     * login's uid against it to set `ischangeAccount`.
     */
    private static String uid = "";
    /**
     * Activity from the most recent `_splusLogin` call; the login callback uses it to create the
     * float button, so a login reached only through `_switchAccountSDK` uses whichever activity
     * was stored last.
     */
    static Activity mActivity = null;

    /**
     * 初始化
     *
     * @param gameId  游戏id
     * @param appKey  游戏键码
     * @param version 游戏版本号
     */
    public static void _splusInit(final Activity activity, int gameId, String appKey, int version) {
        // Reports the SDK feature flags to Unity before init starts, so `on_init_sdk` can arrive
        // before any init callback, if the SDK already has a function manager.
        _functionSDK();

        SDKLog.d(TAG, "_splusInit");
        int userType = 1;
        // The SDK user type is 2 when `version` is 1 and 1 for every other version value.
        if (version == 1) {
            userType = 2;
        }
        PayManager.getInstance().init(activity, gameId, appKey, new InitCallBack() {

            @Override
            public void initSuccess(int code, JSONObject userInfo) {

                SDKLog.d(TAG, "initSuccess:code" + code);
                switch (code) {
                    // Only code 6001 is handled; any other code reaching `initSuccess` sends
                    // nothing to Unity and leaves `isInitSDK` unchanged.
                    case 6001:
                        isInitSDK = true;

                        Log.d(TAG, "SDLActivity.onActiveSuccess");
                        String msg = "Successfully initialized";

                        JSONObject messager1 = new JSONObject();
                        try {
                            messager1.put("code", String.valueOf(6001));
                            messager1.put("msg", msg);
                            messager1.put("sysType", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        UnitySendMessage("on_init_success", messager1.toString());

                        break;
                }
            }

            @Override
            public void initFaile(int initCode, String message) {
                isInitSDK = false;
                SDKLog.d(TAG, "initFaile:code" + initCode);
                String msg = "";
                // Each failure code is sent to Unity unchanged in "code"; the switch only picks
                // the text, and 6004, 6005 and every unlisted code share the same text.
                switch (initCode) {
                    case 6002:
                        msg = "Initialization failed";
                        break;
                    case 6003:
                        msg = "Initialization cancelled";
                        break;
                    case 6004:
                        msg = "Initialization of the exception";
                        break;
                    case 6005:
                        msg = "Initialization of the exception";
                        break;
                    default:
                        msg = "Initialization of the exception";
                        break;
                }
                JSONObject messager1 = new JSONObject();
                try {
                    messager1.put("code", String.valueOf(initCode));
                    messager1.put("msg", msg);
                    messager1.put("sysType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnitySendMessage("on_init_failed", messager1.toString());
                SDKLog.d(TAG, "initFaile :code = " + initCode + "   message:" + msg);
            }
        }, true, userType);

    }

    /**
     * 登录
     */
    public static void _splusLogin(final Activity activity) {
        SDKLog.d(TAG, "isInitSDK :  " + isInitSDK);
        mActivity = activity;
        if (isInitSDK) {
            SDKLog.d(TAG, "_splusLogin");
            PayManager.getInstance().login(activity, loginCallBack);
        } else {
            // Before init this branch only posts ACTIVATE_SPLUS with a 500 ms delay to the player
            // activity's handler. It does not call login and sends Unity no callback.
            getHandler().sendEmptyMessageDelayed(SplusUnityPlayerActivity.ACTIVATE_SPLUS, 500);
        }
    }

    /**
     * 登录
     */
    public static void _splusLogin(final Activity activity, final String type) {
        SDKLog.d(TAG, "isInitSDK :  " + isInitSDK + "   logintype = " + type);
        mActivity = activity;
        if (isInitSDK) {
            SDKLog.d(TAG, "_splusLogin  ");
            // A type of "0" means reuse the login type the SDK already holds. If that stored type
            // is also "0", neither login nor any Unity callback happens.
            if ("0".equals(type)) {
                String logType = PayManager.getInstance().getLoginType();
                SDKLog.d(TAG, "_splusLogin  type = " + logType);
                if (!"0".equals(logType)) {
                    PayManager.getInstance().setLoginType(logType);
                    PayManager.getInstance().login(activity, loginCallBack);
                }
            } else {
                // Any other type string is stored in the SDK first, so the login that follows uses
                // it.
                PayManager.getInstance().setLoginType(type);
                PayManager.getInstance().login(activity, loginCallBack);
            }
        } else {
            // As in the single-argument overload, a call before init only schedules
            // `ACTIVATE_SPLUS` and drops this login request, type included.
            getHandler().sendEmptyMessageDelayed(SplusUnityPlayerActivity.ACTIVATE_SPLUS, 500);
        }
    }

    /**
     * 登陆回调
     */
    static LoginCallBack loginCallBack = new LoginCallBack() {

        @Override
        public void loginSuccess(UserAccount userAccount) {
            SDKLog.d(TAG, "--------------------------isFlag :loginSuccess ");
            // A null account produces no log past the first line and no Unity message.
            if (userAccount != null) {
                boolean changed = false;
                String mUid = userAccount.getUserUid();
                num++;
                // `changed` is true only when an earlier uid is stored and differs from the new
                // one. For example, the first login as "A" gives false, a second as "A" gives
                // false, and a later login as "B" gives true.
                if (uid != null && !"".equals(uid)) {
                    if (uid.equals(mUid)) {
                        changed = false;
                    } else if (!uid.equals(mUid)) {
                        changed = true;
                    }
                } else {
                    changed = false;
                }


                SDKLog.d(TAG, "SDLActivity.changed:" + changed
                        + "   num:" + num
                        + "  uid: = " + uid
                        + "  mUid:" + mUid);
                // Stored after the comparison so the next login compares against this one.
                uid = mUid;

                // The session is read for the log line below but is not put into the JSON sent to
                // Unity.
                String sessionId = userAccount.getSession();
                String p_uid = userAccount.getPartner_Uid();
                String sign = userAccount.getSign();
                String timestamp = userAccount.getTimestamp();
                String channelId = userAccount.getChannelId();
                String lable = userAccount.getChannelLable();

                SDKLog.d(TAG, "SDLActivity.onLoginSuccess---------------start p_uid:"
                        + p_uid + " uid:" + mUid
                        + "   sessionid:" + sessionId
                        + "  changed:" + changed);
                JSONObject userInfo = new JSONObject();
                try {
                    // Sent as the string "true" or "false", not as a JSON boolean.
                    userInfo.put("ischangeAccount", String.valueOf(changed));
                    userInfo.put("p_uid", p_uid);
                    userInfo.put("uid", mUid);
                    userInfo.put("sign", sign);
                    userInfo.put("timestamp", timestamp);
                    userInfo.put("channelId", channelId);
                    userInfo.put("channelLable", lable);
                    userInfo.put("sysType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The float button is created on every successful login, before Unity is told of
                // it.
                PayManager.getInstance().creatFloatButton(mActivity, false,0, 0.0F);

                UnitySendMessage("on_login_success", userInfo.toString());
            }
        }

        @Override
        public void loginFaile(int loginCode, String messages) {
            SDKLog.d(TAG, "--------------------------isFlag :loginFaile code" + loginCode);

            // Code 12345 does not report a failure. It carries bound-account status in `messages`,
            // and the Unity method called depends on this branch.
            if (loginCode == 12345) {// 登陆信息
                // Status is sent only when the text is non-empty and holds a dash. For example
                // "1-0" splits into `isBoundToR2Account` "1" and `isBoundToFbAccount` "0"; text
                // without a dash sends nothing.
                if (!messages.equals("") && messages.contains("-")) {
                    String[] mData = messages.split("-");
                    JSONObject messager1 = new JSONObject();
                    try {
                        messager1.put("isBoundToR2Account", mData[0]);
                        messager1.put("isBoundToFbAccount", mData[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKLog.d(TAG, messager1.toString());
                    UnitySendMessage("on_login_boundAccountStatus", messager1.toString());
                }
            } else {
                String msg = "";
                // As with init, the raw code goes to Unity and only the text varies; 8004 and
                // unlisted codes get the same text.
                switch (loginCode) {
                    case 8002:
                        msg = "Login failed";
                        break;
                    case 8003:
                        msg = "Login cancelled";
                        break;
                    case 8004:
                        msg = "Login of the exception";
                        break;
                    default:
                        msg = "Login of the exception";
                        break;
                }
                JSONObject messager = new JSONObject();
                try {
                    messager.put("code", String.valueOf(loginCode));
                    messager.put("msg", msg);
                    messager.put("sysType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.d(TAG, messager.toString());
                UnitySendMessage("on_login_failed", messager.toString());
            }
        }
    };

    /**
     * 切换账号
     */
    public static void _switchAccountSDK(Activity activity) {
        // Results arrive through the shared `loginCallBack`, so a switch to a different uid
        // reaches Unity as `on_login_success` with `ischangeAccount` "true".
        PayManager.getInstance().switchAccountSDK(activity, loginCallBack);
    }

    /**
     * 退出游戏
     */
    public static void _exitGame(Activity activity) {
        // Only the SDK is told to exit; nothing is sent back to Unity here, and the activity
        // argument is not used.
        PayManager.getInstance().exitSDK();
    }

    /**
     * 分享 参数:标题 内容 图片url
     */
    public static void _functionDoShareSDK(final Activity activity, String title, String content, String imageUrl, String callbackUrl) {
        // The two parameters after the image URL are passed as empty strings, a flag is passed as
        // false, and a last empty string follows `callbackUrl`. Only the share result code reaches
        // Unity, as a decimal string; `desc` and `other_info` are dropped.
        PayManager.getInstance().doSdkShare(activity, title, content, imageUrl, "", "", false, new ShareSdkCallBack() {

            @Override
            public void shareCallback(int code, String desc, String other_info) {
                SDKLog.d(TAG, "shareCallback = " + code);
                UnitySendMessage("on_shareCallback", "" + code);
            }
        }, callbackUrl, "");
    }

    /**
     * 论坛
     */
    public static void _enterBBS(final Activity activity) {
        PayManager.getInstance().enterBBS(activity);
    }

    /**
     * 用户中心
     */
    public static void _enterUser(final Activity activity) {

        // A logout started from the user center sends the same `on_logout` "ok" as `_logout`, so
        // Unity cannot tell which path caused it.
        PayManager.getInstance().enterUserCenter(activity, new LogoutCallBack() {
            @Override
            public void logoutCallBack() {
                UnitySendMessage("on_logout", "ok");
            }
        });
    }

    /**
     * 登出
     */
    public static void _logout(final Activity activity) {
        PayManager.getInstance().logout(activity, new LogoutCallBack() {
            @Override
            public void logoutCallBack() {
                UnitySendMessage("on_logout", "ok");
            }
        });
    }

    /**
     * 将SDK支持的功能发送给游戏
     */
    public static void _functionSDK() {
        // When the SDK returns no function manager, this method sends nothing, and Unity gets no
        // `on_init_sdk` message at all.
        FuctionManager mf = PayManager.getInstance().getFuctionManager();
        if (mf != null) {
            JSONObject messager1 = new JSONObject();
            try {
                // The feature flags are put in the JSON as booleans, unlike the string-valued
                // codes the other messages send.
                messager1.put("isEnterUserCenter", mf.isEnterUserCenter());
                messager1.put("isEnterBBS", mf.isEnterBBS());
                messager1.put("isExitGame", mf.isExitGame());
                messager1.put("isLogout", mf.isLogout());
                messager1.put("isSwitchAccount", mf.isSwitchAccount());
                messager1.put("isShareSdk", mf.isShareSdk());
                messager1.put("sysType", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKLog.d(TAG, messager1.toString());
            UnitySendMessage("on_init_sdk", messager1.toString());
        }
    }

    /**
     * 充值
     */

    public static void _recharge(Activity activity, RechargeBean bean) {
        // Unity may receive `on_get_pay_order_id` as well as a success or failure message for the
        // same recharge; the order callback's message carries the raw id string, not JSON.
        PayManager.getInstance().rechargeByQuota(activity, bean, new RechargeCallBack() {

            @Override
            public void rechargeSuccess(UserAccount userAccount) {
                String msg = "pay successed";
                JSONObject messager = new JSONObject();
                try {
                    // Success always reports code "1001" whatever the SDK passed; the account
                    // argument is not used.
                    messager.put("code", String.valueOf(1001));
                    messager.put("msg", msg);
                    messager.put("sysType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.d(TAG, messager.toString());
                UnitySendMessage("on_pay_success", messager.toString());
            }

            @Override
            public void rechargeFaile(int payCode, String mMessage) {
                String msg = "";
                // 1002 and 1003 get their own text; every other code, with the raw value kept in
                // "code", is reported as an exception. The SDK's own message text is not
                // forwarded.
                switch (payCode) {
                    case 1002:
                        msg = "pay failed";
                        break;
                    case 1003:
                        msg = "pay cancelled";
                        break;
                    default:
                        msg = "pay of the exception";
                        break;
                }

                JSONObject messager = new JSONObject();
                try {
                    messager.put("code", String.valueOf(payCode));
                    messager.put("msg", msg);
                    messager.put("sysType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.d(TAG, messager.toString());
                UnitySendMessage("on_pay_failed", messager.toString());
            }

            @Override
            public void rechargeOrderId(String splusOrderId) {// 订单号
                SDKLog.d(TAG, "orderId=" + splusOrderId);
                UnitySendMessage("on_get_pay_order_id", splusOrderId);
            }
        });
    }

    /**
     * 游戏进入前台
     */
    public static void _on_Resume() {
        System.out.println(" onResume :on_resume START");
        // Only forwards the lifecycle event to Unity; the SDK is not called here, and the same
        // holds for `_on_Pause`.
        UnitySendMessage("on_resume", "on_resume");
        System.out.println("onResume :on_resume END");
    }

    /**
     * 游戏进入后台
     */
    public static void _on_Pause() {
        System.out.println("on_pause :on_pause STATE");
        UnitySendMessage("on_pause", "on_pause");
        System.out.println("on_pause :on_pause END");
    }

    /**
     * 上报游戏事件
     */
    public static void _on_TrackEvent(String eventName) {
        System.out.println(" _on_TrackEvent :AdjustGameLevelData START");
        // The event name is passed to the SDK's `AdjustGameLevelData` unchanged, and no result
        // goes back to Unity.
        PayManager.getInstance().AdjustGameLevelData(eventName);
        System.out.println("_on_TrackEvent :AdjustGameLevelData END");
    }

    /**
     * 绑定账号
     */

    public static void _on_bindAccount(String bindtype) {
        System.out.println("_on_bindAccount :_on_bindAccount STATE");

        // `String.valueOf` in both callbacks turns a null message into the text "null" rather than
        // passing null to Unity.
        PayManager.getInstance().bindAccount(bindtype, new BindAccountCallBack() {

            @Override
            public void successCallback(String message) {
                SDKLog.d(TAG, "successCallback = " + message);
                UnitySendMessage("on_bindaccount_succcallback", String.valueOf(message));
            }

            @Override
            public void failCallback(String mess) {
                SDKLog.d(TAG, "failCallback = " + mess);
                UnitySendMessage("on_bindaccount_failcallback", String.valueOf(mess));
            }
        });

        System.out.println("_on_bindAccount :_on_bindAccount END  ");
    }

    public static void _on_getLoginType() {
        System.out.println("_on_getLoginType :_on_getLoginType STATE");

        // Unity gets the stored login type through a method named with a leading underscore,
        // unlike every other callback name in this class.
        String type = PayManager.getInstance().getLoginType();
        UnitySendMessage("_on_getLoginType", type);

        System.out.println("_on_getLoginType :_on_getLoginType END " + "loginType=" + type);
    }

    public static void UnitySendMessage(String method, String msg) {
        // Every message goes to the single game object named by the player activity, so all Unity
        // receiver methods must live on that object.
        UnityPlayer.UnitySendMessage(SplusUnityPlayerActivity.getGameName(), method, msg);
    }

    public static Handler getHandler() {
        // The handler is fetched from the player activity only while the cached value is null. A
        // null result is retried on the next call, and a non-null one is kept for the life of the
        // class.
        if (handler == null) {
            handler = SplusUnityPlayerActivity.getHander();
        }
        return handler;
    }
}
