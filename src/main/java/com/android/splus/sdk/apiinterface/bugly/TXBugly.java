/*
 * Starts Bugly crash reporting for the given activity, but only when the shared InitBean is loaded
 * and its properties contain a buglyAppid entry; in every other case it just logs and returns.
 */
package com.android.splus.sdk.apiinterface.bugly;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Properties;

public class TXBugly {

	public void initTXBugly(Activity activity){
		SDKLog.d("TXBugly", "TXBugly crashReportAppID11");
		if(InitBean.initBean!=null){
			Properties pro = InitBean.initBean.getProperties();
			if(pro!=null&&pro.containsKey("buglyAppid"))//如果包含key
			{
				final String crashReportAppID = pro.getProperty("buglyAppid","0");
				SDKLog.d("TXBugly", "TXBugly crashReportAppID = "+crashReportAppID);
				// The third argument turns off Bugly's debug mode.
				CrashReport.initCrashReport(activity, crashReportAppID, false);
			}
				
		}
	}
	
}
