/*
 * Forwards calls from the Unity game to the SDK layer and relays the activity's lifecycle to it.
 * Most public splus* methods turn a call into a Message and post it to one static Handler, whose
 * switch calls the matching static SplusUnitySDKMethod method with the shared splusActivity.
 * Lifecycle callbacks forward straight to the PayManager singleton. onCreate must run before any
 * queued message is dispatched, because the handler reads splusActivity. Login type and share
 * content travel in static fields rather than in the message, so they are read when the message is
 * handled, not when it is sent.
 */
package com.peltarex.unity3d.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.unity3d.player.UnityPlayerActivity;

public class SplusUnityPlayerActivity extends UnityPlayerActivity {
	private static final String TAG = "SplusUnityPlayerActivity";
	/**
	 * Message codes, each selecting one branch of the handler's switch; the public ones can be
	 * posted from outside through getHander().
	 */
	private static final int TW_PAY_SPLUS =10;
	private static final int PAY_SPLUS =7;
	private static final int BINDACCOUNT =14;

	public static final int ACTIVATE_SPLUS =1;
	public static final int lOGIN_SPLUS =2;
	private static final int SWITCHACCOUNT_SPLUS =3;
	private static final int lOGOUT_SPLUS =4;
	private static final int USERCENTER_SPLUS =5;
	private static final int ENTERBBS_SPLUS =6;
	private static final int EXIT_SPLUS =8;
	private static final int ON_PAUSE =9;
	private static final int ON_RESUME =10;
	private static final int LD_LOG= 11;
	private static final int TrackEvent= 12;
	private static final int doShareSDK =13;
	public static final int lOGIN_SPLUS2 =22;
	
	/**
	 * Used only when ACTIVATE_SPLUS is dispatched, so setSplusGameConfig must be called before
	 * that message is handled or these defaults go to _splusInit.
	 */
	private static int mSplusGameid = 1000001;
	private static String mSplusGamekey = "";
	
    /**
     * Assigned in onCreate and shared by every handler branch and PayManager call; it stays null
     * until then.
     */
    static Activity splusActivity = null;
    static String gameName = "SdkAndroidCallbackEntry";
    public static String getGameName() {
        return gameName;
    }

    public static Handler getHander() {
        return handler;
    }
    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that initialised this class. Overriding dispatchMessage sends every message into the switch
     * directly, bypassing handleMessage and any Runnable callback.
     */
    private static Handler handler = new Handler(){
        public void dispatchMessage(Message msg)
        {
            switch (msg.what) {
            case ACTIVATE_SPLUS:
            	SplusUnitySDKMethod._splusInit(splusActivity, mSplusGameid, mSplusGamekey,1);
            	break;
            case lOGIN_SPLUS:
            	SplusUnitySDKMethod._splusLogin(splusActivity);
            	break;
            case lOGIN_SPLUS2:
            	// logintype is read at dispatch time, so a later splusLogin(String) call made
            	// before this runs replaces the value.
            	SplusUnitySDKMethod._splusLogin(splusActivity,logintype);
            	break;
            case SWITCHACCOUNT_SPLUS:
            	SplusUnitySDKMethod._switchAccountSDK(splusActivity);
            	break;
            case lOGOUT_SPLUS:
            	SplusUnitySDKMethod._logout(splusActivity);
            	break;
            case USERCENTER_SPLUS:
            	SplusUnitySDKMethod._enterUser(splusActivity);
            	break;
            case ENTERBBS_SPLUS:
            	SplusUnitySDKMethod._enterBBS(splusActivity);
            	break;
            case PAY_SPLUS:
            	// The payload is the RechargeBean built by splusRecharge; the cast fails if a
            	// PAY_SPLUS message carries anything else.
            	RechargeBean result = (RechargeBean) msg.obj;
            	SplusUnitySDKMethod._recharge(splusActivity, result);
            	break;
            case EXIT_SPLUS:
            	SplusUnitySDKMethod._exitGame(splusActivity);
            	break;
            case ON_PAUSE:
            	SplusUnitySDKMethod._on_Pause();
            	break;
            case ON_RESUME:
            	SplusUnitySDKMethod._on_Resume();
            	break;
            case TrackEvent:
            	String eventID = (String) msg.obj;
            	SplusUnitySDKMethod._on_TrackEvent(eventID);
            	break;
            case doShareSDK:
            	// The four share fields are statics set by splusDoshare. A second share call made
            	// before dispatch overwrites the first call's content.
            	SplusUnitySDKMethod._functionDoShareSDK(splusActivity,contentTitle,contentDescription,contentImageUrl,contentLinkUrl);
            	break;
            case BINDACCOUNT:
            	SDKLog.d(TAG,"(String)msg.obj = "+msg.obj);
            	SplusUnitySDKMethod._on_bindAccount((String)msg.obj);
            	break;
            }
        }
    };
     
    /**
     * Stores into statics, so the values persist across activity instances until they are set
     * again.
     */
    public void setSplusGameConfig(int gameid ,String gameKey) {
    	mSplusGameid=gameid;
    	mSplusGamekey=gameKey;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	 super.onCreate(savedInstanceState);
		 // Must precede the PayManager call and any handler dispatch, since both depend on this
		 // reference.
		 splusActivity = SplusUnityPlayerActivity.this;
		 PayManager.getInstance().onCreate(splusActivity);
    }
    
    public void splusLogin(){
    	SDKLog.d(TAG, "splusLogin");
    	handler.sendEmptyMessage(lOGIN_SPLUS);
    }
    
    static String logintype = "0";
    /**
     * Writes the static field shared by all instances; the handler's lOGIN_SPLUS2 branch later
     * reads whatever value it holds.
     */
    public void splusLogin(String logintype){
    	this.logintype = "0";
    	SDKLog.d(TAG, "splusLogin logintype="+logintype);
    	this.logintype = logintype;
    	handler.sendEmptyMessage(lOGIN_SPLUS2);
    }
    
    /**
     *
     * @param money (单位：是元)
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param outOrderid(游戏的订单号)
     * @param productId(所购商品的ID)
     * @param productName(所购商品的名字)
     * @param pext(T用来保存一些游戏参数)
     */
    public void splusRecharge(int money, String serverId, String serverName, String roleId, String roleName,
    		String outOrderid, String productId,String productName,String pext){
    	System.out.println("splusRecharge1 money = " + money + "  serverId = "+ serverId+ "  serverName =" + serverName
					+" roleId =" + roleId +"roleName = " + roleName + 
					" outOrderid="+ outOrderid + " productId = " + productId +" productName = " + productName  + " pext = " + pext);
    	 RechargeBean rechargeBean =  new RechargeBean();
    	 
    	 // Integer.parseInt throws NumberFormatException on a null or non-numeric serverId or
    	 // productId. That happens before any message is posted, so no payment starts.
    	 rechargeBean.setServerId(Integer.parseInt(serverId));
         rechargeBean.setServerName(serverName);
         rechargeBean.setRoleId(roleId);
         rechargeBean.setRoleName(roleName);
         rechargeBean.setOutOrderid(outOrderid);               //游戏的订单号
         rechargeBean.setProductId(Integer.parseInt(productId)); //所购商品的ID
         rechargeBean.setProductName(productName);
         // Whole yuan widened to float, e.g. 6 becomes 6.0f.
         rechargeBean.setMoney(money * 1.0f);
		 rechargeBean.setPext(pext);  
		 
        // The payment runs later on the handler's looper. This method returns once the message is
        // queued.
        Message result = new Message();
        result.what = PAY_SPLUS;
        result.obj = rechargeBean;
        handler.sendMessage(result);    	
        System.out.println("rechargeBean1 productOrider = "+rechargeBean.getOutOrderid());
    }
    /**
     *
     * @param money (单位：是元)
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param outOrderid(游戏的订单号)
     * @param productId(所购商品的ID)
     * @param productName(所购商品的名字)
     * @param productOrider(非空时替代outOrderid作为订单号)
     * @param pext(T用来保存一些游戏参数)
     */
    public void splusRecharge(int money, String serverId, String serverName, String roleId, String roleName,
    		String outOrderid, String productId,String productName,String productOrider,String pext){
    	System.out.println("splusRecharge2 money = " + money + "  serverId = "+ serverId+ "  serverName =" + serverName
					+" roleId =" + roleId +"roleName = " + roleName + 
					" outOrderid="+ outOrderid + " productId = " + productId +" productName = " + productName +" productOrider = "+ productOrider + " pext = " + pext);
    	 RechargeBean rechargeBean =  new RechargeBean();
    	 rechargeBean.setServerId(Integer.parseInt(serverId));
         rechargeBean.setServerName(serverName);
         rechargeBean.setRoleId(roleId);
         rechargeBean.setRoleName(roleName);
         rechargeBean.setOutOrderid(outOrderid);
         // A non-empty productOrider replaces outOrderid. For example, outOrderid "A1" with
         // productOrider "B2" sends "B2", while an empty or null productOrider keeps "A1".
         if (!(productOrider==null || "".equals(productOrider))) {
        	 rechargeBean.setOutOrderid(productOrider);
		}
         rechargeBean.setProductId(Integer.parseInt(productId));
         rechargeBean.setProductName(productName);
         rechargeBean.setMoney(money * 1.0f);
		 rechargeBean.setPext(pext);  	
		 System.out.println("rechargeBean2 productOrider = "+rechargeBean.getOutOrderid());
        Message result = new Message();
        result.what = PAY_SPLUS;
        result.obj = rechargeBean;
        handler.sendMessage(result);  	
    }
    
    public void splusSendGameStatics(final String serverId, final String serverName, 
			final String roleId, final String roleName, final String level,
			final String stats, final String extend1, final String extend2) {
    	SDKLog.d(TAG,
				"splusSendGameStatics serverId = " + serverId
						+ "  serverName = " + serverName + "  roleId = " + roleId
						+ " roleName =" + roleName + "level = " + level
						+ "  stats = " + stats + "  extend1 = " + extend1
						+ " extend2 = " + extend2);
    	
    	// Runs on the UI thread of the stored activity, not through the handler. It throws
    	// NullPointerException if onCreate has not yet set splusActivity.
    	splusActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
					PayManager.getInstance().sendEnterGameStatics(splusActivity, 
							serverId, serverName, roleId, 
							roleName, level, stats, extend1, extend2);			
			}
		});
	}
    
    /**
     * 切换账号
     */
    public void splusSwitchAccount(){
    	System.out.println("splusSwitchAccount");
    	handler.sendEmptyMessage(SWITCHACCOUNT_SPLUS);
    }
    
    /**
     * 注销
     */
    public void splusLogout(){
    	handler.sendEmptyMessage(lOGOUT_SPLUS);
    }
    
    /**
     * 用户中心
     */
    public void splusEnterUser(){
    	handler.sendEmptyMessage(USERCENTER_SPLUS);
    }
    public void splusExitGame(){
            handler.sendEmptyMessage(EXIT_SPLUS);	
    }
    
    public void splusContinuePay(){
    	SDKLog.d(TAG, "Unity ---> splusContinuePay");
    	// Called directly on the caller's thread, unlike the handler-routed methods.
    	PayManager.getInstance().continuePay();
    }
    
    public void splusTrackEvent(String eventId){
    	Message result = new Message();
    	result.what = TrackEvent;
    	result.obj = eventId;
    	handler.sendMessage(result); 
    }
    
    public void splusFunction(){
        SDKLog.d(TAG, "splusFunction");
    	// Called directly on the caller's thread rather than posted to the handler.
    	SplusUnitySDKMethod._functionSDK();
    }
    
    static String contentTitle ="";
  static  String contentDescription = "";
  static  String contentImageUrl = "";
  static  String contentLinkUrl = "";
    public void splusDoshare(String title,String description,String imageUrl,String linkUrl){
        contentTitle = title;
        contentDescription = description;
        contentImageUrl = imageUrl;
        contentLinkUrl = linkUrl;
        // The message carries no payload; the handler takes the content from the static fields set
        // just above.
        Message result = new Message();
        result.what = doShareSDK;
        handler.sendMessage(result); 
    }
    
    /**
     *   游戏初始化
     */
    public void splusInit(){
		SDKLog.d(TAG, "splusInit");			
		handler.sendEmptyMessage(ACTIVATE_SPLUS);	
    }   
    
    public void splusBBS(){
    	handler.sendEmptyMessage(ENTERBBS_SPLUS);
    }
    /***
     * 类型获取
     */
    public void splusLoginType(){
        // Called directly on the caller's thread, not through the handler.
        SplusUnitySDKMethod._on_getLoginType();
    }
    
    public void splusLdlog(String str){
    	// The handler's switch has no LD_LOG branch, so when this message is dispatched it matches
    	// no case and no SDK method is called.
    	Message result = new Message();
    	result.what = LD_LOG;
    	result.obj = str;
    	handler.sendMessage(result); 
    }
    
    public void splusBindAccount(){
        // Makes the same call as splusLoginType. Only the String overload posts BINDACCOUNT.
        SplusUnitySDKMethod._on_getLoginType();
    }
    
    public void splusBindAccount(String str){
    	Message result = new Message();
    	result.what = BINDACCOUNT;
    	result.obj = str;
    	handler.sendMessage(result); 
    }
    
    protected void onRestart(){
    	Log.d(TAG, "onRestart");
    	super.onRestart();
    	PayManager.getInstance().onRestart(splusActivity);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PayManager sees the result before the base class handles it.
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy");
    	// The float button is dismissed before PayManager's own teardown, and both happen before
    	// super.onDestroy.
    	PayManager.getInstance().dismissFloatButton(splusActivity);
		PayManager.getInstance().onDestroy(splusActivity);
		
		super.onDestroy();
	}
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
	}
    protected void onPause() {
    	Log.d(TAG, "onPause");
    	if(handler != null)
    	handler.sendEmptyMessage(ON_PAUSE);
    	PayManager.getInstance().onPause(splusActivity);
	    super.onPause();
	}
    
    protected void onResume() {
    	Log.d(TAG, "onResume");
    	// ON_RESUME is not sent here; onWindowFocusChanged posts it when focus returns.
    	super.onResume();  
    	PayManager.getInstance().onResume(splusActivity);      	
	}

	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		PayManager.getInstance().onStart(splusActivity);
	}
	protected void onStop() {
		Log.d(TAG, "onStop");
		PayManager.getInstance().onStop(splusActivity);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PayManager.getInstance().onWindowFocusChanged(hasFocus);
		// Gaining focus queues ON_RESUME and losing it queues ON_PAUSE. A plain pause therefore
		// can queue ON_PAUSE twice, once from onPause and once on focus loss.
		if (hasFocus) {
			System.out.println("handler :on_resume");
			handler.sendEmptyMessage(ON_RESUME);
			
		} else {
			System.out.println("handler :on_resume");
			handler.sendEmptyMessage(ON_PAUSE);
			
		}
	}

}
