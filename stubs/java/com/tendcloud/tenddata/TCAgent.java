package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.TCAgent), which no public
 * registry serves. It only logs the page events the app reports; nothing is sent anywhere.
 */
public class TCAgent {
	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void setReportUncaughtExceptions(boolean report) {
		Log.d(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onPageStart(Context context, String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}
}
