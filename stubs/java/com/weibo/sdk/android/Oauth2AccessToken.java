package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK's access token (com.weibo.sdk.android.Oauth2AccessToken): a token
 * and the moment it runs out, counted from when it was made.
 */
public class Oauth2AccessToken {
	private String token;
	private long expiresTime = 0;

	/**
	 * @param token the access token
	 * @param expiresIn its lifetime in seconds, as text
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0
				&& System.currentTimeMillis() < expiresTime;
	}
}
