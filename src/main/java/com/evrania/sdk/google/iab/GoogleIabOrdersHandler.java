/*
 * Resends stored pay results from the local database on one background thread until the table is
 * empty. start gets the process-wide singleton built on the application context and calls work,
 * which spawns a thread running working unless isWorking is set. working sends each stored row and
 * deletes those that went through, then reads the table again; it clears isWorking only when a
 * read returns no rows.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class GoogleIabOrdersHandler {
	private static volatile GoogleIabOrdersHandler instance = null;

	public static void start(Context context) {
		if (context != null) {
			getInstance(context.getApplicationContext()).work();
		}
	}

	public static GoogleIabOrdersHandler getInstance(Context context) {
		if (instance == null) {
			synchronized (GoogleIabOrdersHandler.class) {
				if (instance == null) {
					instance = new GoogleIabOrdersHandler(context);
				}
			}
		}
		return instance;
	}

	private Context mContext = null;
	private PayResultDbHelper dbHelper = null;
	private ArrayList<R2PayResult> payResults = null;
	private volatile boolean isWorking = false;

	// Constructor method
	private GoogleIabOrdersHandler(Context context) {
		mContext = context;
		dbHelper = new PayResultDbHelper(mContext);
	}

	/**
	 * synchronized together with isWorking keeps a second thread out of the loop, so a late
	 * entrant only logs and returns.
	 */
	public synchronized void working() {
		GoogleIabLogger.e("GoogleIabOrdersHandler working() called");
		if (isWorking) {
			GoogleIabLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
			return;
		}else{
			isWorking = true;
		}
		while (true) {
			payResults = dbHelper.getAllPayResults();
			if (payResults != null && payResults.size() > 0) {
				int len = payResults.size();
				for (int i = 0; i < len; i++) {
					R2PayResult rst = payResults.get(i);
					boolean isSuccessful = PayResultSender.notifySdkServer(rst,mContext);
					if (!isSuccessful) {
						// wait before trying the next pay result
						try {
							// A failed row stays in the table and is retried on the next pass. For
							// example, a row that fails twice costs two 90-second waits before its
							// third try.
							Thread.sleep(90 * 1000);
						} catch (InterruptedException e) {
						}
						continue;
					} else {
						dbHelper.deletePayResult(rst);
					}
				}
			} else {
				GoogleIabLogger.e("NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
				isWorking = false;
				break;
			}
		}
	}

	public void work() {
		if (isWorking) {
			GoogleIabLogger.e("An Active Handler Thread for sending orders is already running,return");
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						working();
					} catch (Exception e) {
						// working() ended without clearing the flag, so later start calls may run it again.
						isWorking = false;
					}
				}
			}.start();
		}
	}
}
