/*
 * Installed as the process-wide default handler; init must run before a crash for anything to be
 * saved, and each crash overwrites the single stored trace.
 */
package com.android.splus.sdk.apiinterface.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常时把堆栈保存到 "spluslog"（isToServer="false"，logdata），下次启动由 SplusLogToServer.logToServer 上报；
 * 之后交给原来的处理器。
 */
public class SplusCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so every caller shares one handler and one saved previous handler.
	 */
	private static final SplusCrashHandler instance = new SplusCrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static SplusCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context is kept, so the handler holds no activity.
		this.context = context.getApplicationContext();
		// A repeated init (onCreate again) must not chain this handler to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// commit writes synchronously, so the trace is stored before control passes to the
		// previous handler.
		context.getSharedPreferences("spluslog", Context.MODE_PRIVATE).edit()
				.putString("isToServer", "false")
				.putString("logdata", trace.toString())
				.commit();
		// When there was no earlier handler, nothing runs after the trace is saved.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
