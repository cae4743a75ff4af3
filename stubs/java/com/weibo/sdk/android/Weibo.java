package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Sina Weibo Android SDK entry point (com.weibo.sdk.android.Weibo), which no
 * public registry serves. authorize() shows no login page: it grants a local token straight away
 * and reports it to the listener on the main thread, as the SDK's dialog would after the user
 * signed in.
 */
public class Weibo {
	/** lifetime in seconds of the tokens this stand-in grants */
	static final String EXPIRES_IN = "86400";

	private static Weibo instance = null;

	private String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo(appKey);
		}
		return instance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "local-" + appKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
