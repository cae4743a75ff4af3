package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's request error (com.weibo.sdk.android.WeiboException).
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
}
