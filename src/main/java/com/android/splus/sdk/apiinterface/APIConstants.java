/*
 * Builds the server endpoint URLs the SDK calls, as mutable static strings. getSplusWebsite reads
 * the server hosts from the sdkGWebsite.properties asset and rewrites SPLUS_URL, LOG_URL and each
 * endpoint URL from a per-host path table. getActiveUrl runs that refresh first and then picks the
 * activation URL by product id. The URL fields are static, so a value seen elsewhere depends on
 * whether getSplusWebsite has run yet; before it runs they hold the defaults built at class
 * initialisation.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.widget.Toast;

import java.util.Properties;

public class APIConstants {
	public static final String Splus_Version = "1.0.1" ;
	public static final int SPLUS_R2 = 50 ;
	public static final int SPLUS_TW = 58 ;
	public static final int SPLUS_GY_R2 = 98 ;
	public static final int SPLUS_TW1 = 93 ;
	public static final int SPLUS_R2GJ = 199 ;
	public static final int SPLUS_R2PuBagame = 188 ;
	private static final String TAG = "APIConstants";
	
	private static String urlType = "1";
	/**
	 * Base host for the SDK endpoints; getSplusWebsite replaces it when the config supplies a
	 * non-empty splusGameServer.
	 */
	public static String SPLUS_URL = "http://apitest.platform.example";
	
	public static final String CONFIG_FILENAME = "splusconfig.xml";

	
	/**
	 * These are built once at class initialisation from the default SPLUS_URL and are only rebuilt
	 * by getSplusWebsite.
	 */
	public static String LOGIN_URL = SPLUS_URL +"/login";
	public static String ACTIVE_URL = SPLUS_URL + "/active";
	public static String PAY_URL = SPLUS_URL + "/pay/order";
	public static String PAY_VIVI_URL = SPLUS_URL + "/pay/order";
	public static String PAY_TENCENT_URL = SPLUS_URL + "/sdk/yyb_bug_goods.php";
	public static String GAMESTATICS_URL = SPLUS_URL + "/user/role";
	public static String GAMESTATICS_online_URL = SPLUS_URL + "/statistics/onlineTime";
	
	
	public static String LOG_URL = "http://sdk.gateway.example/log/client";
	
	public static String R2_HTTP 					= "https://sdk.partner.example";
	public static String R2_ACTIVE_URL 					= R2_HTTP + "/sdk/integ.active.php";
	public static String R2_LOGIN_URL 					= R2_HTTP + "/sdk/integ.login.php";
	public static String R2_PAY_URL 					= R2_HTTP + "/sdk/integ.payIndex.php";
	/**
	 * Being final, the _EN constants keep the R2_HTTP value from class initialisation, even if
	 * R2_HTTP is later reassigned.
	 */
	public static final String R2_ACTIVE_URL_EN 				= R2_HTTP + "/sdk/integ.active.php";
	public static final String R2_LOGIN_URL_EN 				= R2_HTTP + "/sdk/integ.login.php";
	public static final String R2_PAY_URL_EN 					= R2_HTTP + "/sdk/integ.payIndex.php";
	public static final String TW_ACTIVE_URL 					= "https://sdk.partner.example/sdk/integ.active.php";
	public static final String TW_LOGIN_URL 					= "https://sdk.partner.example/sdk/integ.login.php";
	public static final String TW_PAY_URL 					= "https://sdk.partner.example/sdk/integ.payIndex.php";

	/**
	 * Refreshes the URLs from config, then chooses by product. For example, 50 gives
	 * R2_ACTIVE_URL_EN, 93 or 58 gives TW_ACTIVE_URL, and 199 falls to the default, which is the
	 * config-derived ACTIVE_URL.
	 */
	public static String  getActiveUrl(final Activity a  ,int productId) {
		APIConstants.getSplusWebsite(a) ;
		String url = APIConstants.ACTIVE_URL ;
		// Must run before the switch so that R2_ACTIVE_URL, used for product 98, reflects the
		// current R2_HTTP.
		APIConstants.setR2Http();
		switch (productId) {
		case SPLUS_R2:
			url = APIConstants.R2_ACTIVE_URL_EN ;
			break;
		case SPLUS_GY_R2:
			url = APIConstants.R2_ACTIVE_URL ;
			break;
		case SPLUS_TW:
			url = TW_ACTIVE_URL ;
			break;
		case SPLUS_TW1:
			url = TW_ACTIVE_URL ;
			break;
		default:
			break;
		}
		SDKLog.d(TAG, "SplusWebsite:"+url);
		SDKLog.d(TAG, "SplusWebsite:"+APIConstants.SPLUS_URL);
		return url ;
	}
	// 根据 sdkGWebsite.properties 中配置的服务器地址选择各接口的路径
	public static void getSplusWebsite(final Activity a ){
		// Empty defaults mean a config file that lacks a key takes the same path as an empty
		// value.
		String splusGameServer = "";
		String splusLogServer = "";
		// This is null when the asset is missing or unreadable; in that case nothing is changed
		// and every URL keeps its previous value.
		Properties properties = AppSdkInfoUtil.getSplusSdkWebsite(a);
		if(properties != null){
			splusGameServer = properties.getProperty("splusGameServer");
			splusLogServer = properties.getProperty("splusLogServer");
			if(splusLogServer != null && !"".equals(splusLogServer)){
				LOG_URL = splusLogServer+"/log/client";
			}
			SDKLog.d(TAG, "splusGameServer:"+splusGameServer);
			SDKLog.d(TAG, "splusLogServer:"+splusLogServer);
			if(splusGameServer != null && !"".equals(splusGameServer)){
				
				SPLUS_URL = splusGameServer ;
				// These defaults apply when the host matches none of the branches below.
				String shortlogin = "/login";
				String shortgactive = "/active";
				String shortpayOrder = "/pay/order";
				String shortGAMESTATICS_URL = "/user/role";
				String shortGAMESTATICS_online_URL = "/statistics/onlineTime";
				String shortpayViviOrder = "/pay/order";
				String shortpayTencent = "/sdk/yyb_bug_goods.php";
				if(splusGameServer.contains("chapi.platform.example")){
					shortlogin = "/login";
					shortgactive = "/active";
					shortpayOrder = "/pay/order" ;
					//区服数据上报
					shortGAMESTATICS_URL = "/user/role";
					//在线时长统计上报
					shortGAMESTATICS_online_URL = "/statistics/onlineTime";
					//vivi支付url
					shortpayViviOrder = "/pay/order" ;
					//应用宝支付url
					shortpayTencent =  "/sdk/yyb_bug_goods.php";
				}else if(splusGameServer.contains("api.platform.example")){
					shortgactive = "/sdk/active.php";
					shortlogin = "/sdk/login.php";
					shortpayOrder = "/sdk/payIndex.php";
					//vivi支付
					shortpayViviOrder = "/sdk/payIndex_ext.php";
					//区服数据上报
					shortGAMESTATICS_URL = "/sdk/pushRole.php";
					shortGAMESTATICS_online_URL = "/statistics/onlineTime";
					//应用宝支付url
					shortpayTencent =  "/sdk/yyb_bug_goods.php";
				}else if(splusGameServer.contains("sdk.gateway.example")){
					shortgactive = "/active";
					shortlogin = "/login";
					shortpayOrder = "/pay/order";
					//区服数据上报
					shortGAMESTATICS_URL = "/user/role";
					//在线时长统计上报
					shortGAMESTATICS_online_URL = "/statistics/onlineTime";
					//vivi支付
					shortpayViviOrder = "/pay/order";
					//应用宝支付url
					shortpayTencent =  "/sdk/yyb_bug_goods.php";
				}else if(splusGameServer.contains("mobile.partner.example")){
					shortgactive = "/sdk/integ.active.php";
					shortlogin = "/sdk/integ.login.php";
					shortpayOrder = "/sdk/integ.payIndex.php";
					//区服数据上报
					shortGAMESTATICS_URL = "";
					//在线时长统计上报
					shortGAMESTATICS_online_URL = "";
					//vivi支付
					 shortpayViviOrder = "/sdk/integ.payIndex.php" ;
					//腾讯支付
					 shortpayTencent = "/sdk/integ.payIndex.php" ;
				}else if(splusGameServer.contains("203.0.113.10")||splusGameServer.contains("apitest.platform.example")){
					shortgactive = "/sdk/active.php";
					shortlogin = "/sdk/login.php";
					shortpayOrder = "/sdk/payIndex_ext.php";
					shortpayViviOrder = "/sdk/payIndex_ext.php" ;
					//区服数据上报
					shortGAMESTATICS_URL = "/user/role";
					//在线时长统计上报
					shortGAMESTATICS_online_URL = "/statistics/onlineTime";
					
					//测试环境下，提示
					a.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(a,"现在SDK运行环境是测试环境.", Toast.LENGTH_LONG).show();
						}
                    });
				}else if(splusGameServer.contains("apitest")){
					shortlogin = "/login";
					shortgactive = "/active";
					shortpayOrder = "/pay/order";
					//区服数据上报
					shortGAMESTATICS_URL = "/user/role";
					//在线时长统计上报
					shortGAMESTATICS_online_URL = "/statistics/onlineTime";
					//vivi支付
					shortpayViviOrder = "/pay/order";
					shortpayTencent =  "/sdk/yyb_bug_goods.php";
					//测试环境下，提示
					a.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(a,"现在SDK运行环境是测试环境.", Toast.LENGTH_LONG).show();
						}
                    });
				}
				
				
				
				LOGIN_URL = APIConstants.SPLUS_URL +shortlogin;
				ACTIVE_URL = APIConstants.SPLUS_URL +shortgactive;
				PAY_URL = APIConstants.SPLUS_URL  +shortpayOrder;
				GAMESTATICS_URL = APIConstants.SPLUS_URL +shortGAMESTATICS_URL;
				GAMESTATICS_online_URL = APIConstants.SPLUS_URL +shortGAMESTATICS_online_URL;
				
				PAY_VIVI_URL = APIConstants.SPLUS_URL +shortpayViviOrder;
				PAY_TENCENT_URL = APIConstants.SPLUS_URL +shortpayTencent ;
			}else{
				LOGIN_URL = APIConstants.SPLUS_URL +"/sdk/login.php";
				ACTIVE_URL = APIConstants.SPLUS_URL +"/sdk/active.php";
				PAY_URL = APIConstants.SPLUS_URL  +"/sdk/payIndex_ext.php";
				GAMESTATICS_URL = APIConstants.SPLUS_URL +"/user/role";
				GAMESTATICS_online_URL = APIConstants.SPLUS_URL + "/statistics/onlineTime";
				PAY_VIVI_URL = APIConstants.SPLUS_URL + "/sdk/payIndex_ext.php";
				PAY_TENCENT_URL = APIConstants.SPLUS_URL + "/sdk/yyb_bug_goods.php";
			}
		}
		
	};
	/*
	 * 预留函数
	 */	
	@Deprecated
	public static void setUrlType(final String urlT ) {
	}
	/**
	 * Rebuilds the three mutable R2 URLs from the current R2_HTTP, so a reassignment of R2_HTTP
	 * before getActiveUrl takes effect for them.
	 */
	private static void setR2Http(){
			R2_ACTIVE_URL = R2_HTTP + "/sdk/integ.active.php";
			R2_LOGIN_URL = R2_HTTP + "/sdk/integ.login.php";
			R2_PAY_URL = R2_HTTP + "/sdk/integ.payIndex.php";
		
	}
}
