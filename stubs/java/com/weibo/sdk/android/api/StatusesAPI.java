package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK's status API (com.weibo.sdk.android.api.StatusesAPI). Nothing is
 * posted to a real service: the listener gets the status as posted, on a thread of its own as the
 * SDK's network call would be.
 */
public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/**
	 * Posts a status with a picture from the web.
	 */
	public void uploadUrlText(final String status, String imageUrl, String lat, String lon,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				listener.onComplete(status);
			}
		}.start();
	}
}
