package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface), whose Android library is
 * not on Maven Central. No push connection is made; it only keeps whether push is stopped, so the
 * settings switch can be seen to work.
 */
public class JPushInterface {
	private static final String TAG = "JPushInterface";

	/** true after stopPush, false again after resumePush */
	public static volatile boolean pushStopped = false;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
		Log.d(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		pushStopped = false;
		Log.d(TAG, "resumePush");
	}
}
