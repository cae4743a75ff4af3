package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's authorisation page error (com.weibo.sdk.android.WeiboDialogError).
 */
public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
