package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo SDK's status API (com.weibo.sdk.android.api.StatusesAPI). Nothing is
 * posted to a real service: a status sent with a valid token is answered with the status as
 * posted, on a thread of its own as the SDK's network call would be; without a valid token the
 * listener gets an error.
 */
public class StatusesAPI {
	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 发布一条带网络图片的微博
	 */
	public void uploadUrlText(final String status, final String imageUrl, final String lat,
			final String lon, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onError(new WeiboException("invalid access token"));
					return;
				}
				JSONObject reply = new JSONObject();
				try {
					reply.put("created_at", System.currentTimeMillis());
					reply.put("text", status);
					reply.put("pic_url", imageUrl);
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
					return;
				}
				listener.onComplete(reply.toString());
			}
		}.start();
	}
}
