/*
 * Builds signed error reports and posts them to APIConstants.LOG_URL, doing nothing unless the
 * static isDebug switch is on. logErrorToServer and logRequestToServer tag a report with error
 * level 1 or 2 and pass it to the seven-argument logToServer. That method trims the data, gathers
 * device, app and InitBean fields through initParmas, and sends a POST with a LoginParser. The
 * one-argument logToServer replays a log kept in the "spluslog" shared preferences when its
 * isToServer flag is "false", then resets the flag and clears the saved text.
 */
package com.android.splus.sdk.apiinterface.log;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.LoginParser;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 上报日志到服务器
 */
public class SplusLogToServer {
	private static final String TAG = "SplusLogToServer";

	/*是否开启统计*/
	public static boolean isDebug = false;
	
	/**
	 * Cached channel code; getParenter fills it from splusconfig.xml.
	 */
	public static String partener="";
	
	
	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	public String getParenter(Activity context) {

			// The config is read only while the cache is null or empty; later calls return the
			// stored value.
			if(partener==null||"".equals(partener)){
				Properties prop = PayManager.getInstance().readXMLToPropertites(context,"splusconfig.xml");
				 partener = prop.getProperty("partner").trim();
			}

		return partener;
	}

	
	/**
	 * Values are keyed by the server's field names. If the package lookup fails, bundleName and
	 * gamever stay empty and the report is still built.
	 */
	public HashMap<String, Object> initParmas(Activity context,String errorLevel,String errorType,String para,String url,String data,String explain){
		String packageName = "";
		String versionname = "";
		
		
        HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			packageName = info.packageName;
			versionname = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without InitBean, gameid, partner and key are all empty strings, so the signature covers
		// only the time.
		String gameid = "";
		if(InitBean.initBean!=null){
			gameid = String.valueOf(InitBean.initBean.getGameid());
		}
		// This local shadows the static partener field, so the report uses InitBean's usesdk value
		// and not the config channel.
		String partener = "";
		if(InitBean.initBean!=null){
			partener = String.valueOf(InitBean.initBean.getUsesdk());
		}
		String signkey = "";
		if(InitBean.initBean!=null){
			signkey = String.valueOf(InitBean.initBean.getAppKey());
		}
		
		String partnerType = "2";//1:java端日志;2:android日志
		
		params.put("gameid", gameid);
		
		params.put("partner", partener);
		
		params.put("partnerType", partnerType);
		
		String mode = Phoneuitl.MODE;
		
		params.put("mode", mode);
		
		String os = "android";
		
		params.put("os", os);
		String osver = Phoneuitl.OSVER;
		
		params.put("osver", osver);
		
		
		params.put("gamever", versionname);
		params.put("partnerver", AppSdkInfoUtil.getSDKVersion(context,partener));
		params.put("bundleName", packageName);
    	// Only whether a Wi-Fi name exists is reported: null is labelled "2g/3g/4g" and anything
    	// else "wifi".
    	String wifiName = Phoneuitl.getWifiName(context);
    	if(wifiName == null){
    		wifiName = "2g/3g/4g";
    	}else{
    		wifiName = "wifi";
    	}
		params.put("network", wifiName);
		
		params.put("errorLevel", errorLevel);//错误级别: 1: NORMAL:程序错误异常,2: WARN:请求后端接口异常,3: 3:ERROR:客户端抛出的异常','
		params.put("errorType", errorType);//错误返回码,400xxx渠道sdk异常
		
		params.put("para", para);//rul参数

		params.put("url", url);//请求地址
		params.put("data", data);//详细日志
		params.put("explain", explain);//错误描述

	
		long time = DateUtil.getUnixTime();
		// The signature is the lowercase MD5 of gameid, partner, time and key concatenated in that
		// order. For example, gameid 12, partner 3 and time 1000 hash "1231000" followed by the
		// key. The same time value is sent alongside it.
		params.put("sign", MD5Util.getMd5toLowerCase(gameid+partener+time+signkey));//MD5(gameid+partener+time+signkey)
		params.put("time", time);
		return params;
	}
	
	
	
	/**
	 * 发送java级别日志
	 * @param data 错误详细
	 */
	public void logErrorToServer(Activity context,String data){
		if(isDebug){
			// Level 1 with type 100 marks a program error; para, url and explain are sent empty.
			logToServer(context, "1", "100", "", "", data, "");
		}
	}
	
	/**
	 * 发送请求日志
	 * @param errorType
	 * @param para 参数
	 * @param data 请求日志的返回结果
	 */
	public void logRequestToServer(Activity context,String errorType,String para, String data){
		if(isDebug){
			SDKLog.d(TAG, "请求异常:para = "+para+"\n 返回描述:"+data);
			// Level 2 marks a failed request, and errorType is passed through as given.
			logToServer(context, "2",errorType, para, "", data, "");
		}
	}
	
	
	/**
	 * 发送日志
	 */
	public void logToServer(final Activity context){
		if(isDebug){
		SharedPreferences sharedata = AppSdkInfoUtil.getSharedPreferences(context, "spluslog");
	    if(sharedata!=null){
	    	// A missing key defaults to "true", so nothing is sent until something stores "false"
	    	// together with logdata.
	    	String isToServer = sharedata.getString("isToServer", "true");
	    	SDKLog.d(TAG, "isToServer:"+isToServer);
	    	if("false".equals(isToServer)){
	    		System.out.println("onCreate--》logToServer \n"+sharedata.getString("logdata", ""));
	    		// Uses a fresh instance; isDebug is static, so the check inside gives the same
	    		// answer.
	    		new SplusLogToServer().logErrorToServer(context,sharedata.getString("logdata", ""));
	        	// The flag is reset and the text cleared once the send has started, so the same
	        	// log is not replayed on the next call.
	        	Map<String, Object> value = new HashMap<String, Object>();
	        	value.put("isToServer", "true");
	        	value.put("logdata","");
	        	AppSdkInfoUtil.saveSharedPreferences(context, "spluslog", value);
	    	}
	    	
	    }
		}
	}
	
	public void logToServer(final Activity context,String errorLevel,String errorType,String para,String url,String data,String explain){
		// Data containing the "=splsu=" marker is cut to the part between the first and second
		// markers; for "head=splsu=body=splsu=tail", data becomes "body". This happens before the
		// isDebug check.
		if(data.contains("=splsu=")){
			String[] spliteDatas = data.split("=splsu=", -1);
			data = spliteDatas[1];
		}
		if(isDebug){
		 HashMap<String, Object> params = initParmas(context,errorLevel,errorType,para,url,data,explain);
	        if(params == null){
	        	SDKLog.d(TAG, "params:参数为空");
	        	return;
	        }else{
	        	
	        	// The GET-style URL is built only for this log line; the request itself goes out
	        	// as a POST.
	        	SDKLog.d(TAG, "hashMapTOgetParams:"+NetHttpUtil.hashMapTOgetParams(params, APIConstants.LOG_URL));
	        	
	    		NetHttpUtil.getDataFromServerPOST(context, new RequestModel(APIConstants.LOG_URL, params, new LoginParser()));
	        }
		}
	}

}
