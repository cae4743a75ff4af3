/*
 * Shows an editable share message for a video and posts it with an image URL to Weibo through the
 * Weibo Android SDK. onCreate starts OAuth authorization, whose listener stores the token in the
 * static accessToken; the share button then uses that token, and the activity itself receives the
 * post's result. Content comes from static fields that must be set before the activity starts.
 * Cancel, a successful post and a failed post each finish the activity and clear all WebView
 * cookies.
 */
package elrilix.cultraview.com.sinaweibo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.ui.ToastInfo;

import java.io.IOException;

public class ActivityWeibo extends Activity implements View.OnClickListener,RequestListener {
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.portal.example/auth/weibo/callback";
	private Weibo mWeibo;
	/**
	 * Static, so a token from an earlier instance stays until a new authorization replaces it.
	 */
	public static Oauth2AccessToken accessToken = null;
	private EditText et1;
	private Button cancel;
	private Button share;
	public static Oauth2AccessToken access_token = null;
	/**
	 * summary, share_name and imgUrl are read in onCreate and onClick; summary is also shortened
	 * in place, so the cut value persists.
	 */
	public static String summary;
	public static String share_name;
	public static String imgUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share);
		et1 = (EditText) findViewById(R.id.editText);
		share = (Button) findViewById(R.id.share);
		cancel = (Button) findViewById(R.id.share_cancel);
		share.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		// Authorization runs asynchronously; onCreate goes on to fill the text before any token
		// arrives.
		mWeibo.authorize(this, new AuthDialogListener());
		// Example: an 80-character summary becomes its first 50 characters plus "...", 53 in all;
		// a null summary becomes empty.
		if(summary == null){
			summary = "";
		}else if(summary.length()>50){
			summary = summary.substring(0, 50);
			summary = summary + "...";
		}
		// A null share_name shows up as the text null.
		et1.setText("我在用  @ExampleVideo 观看《#"+share_name+"#》(下载手机App应用: http://www.service.example )。 影片简介："+summary);
		et1.setTextColor(Color.GRAY);
		}

	public void onClick(View v) {
		if (v == share) {
					// Uses whatever accessToken holds at click time, which is null until some
					// authorization has completed.
					StatusesAPI api = new StatusesAPI(accessToken);
					String status = et1.getText().toString();
					// Passing this routes the reply to onComplete, onError or onIOException below.
					api.uploadUrlText(status, imgUrl, "", "", this);
				} else if (v == cancel) {
						finish();
					    // createInstance must come before CookieSyncManager.getInstance, which
					    // otherwise throws.
					    CookieSyncManager.createInstance(getApplicationContext());
						CookieManager cookieManager = CookieManager.getInstance();
						CookieSyncManager.getInstance().startSync();
						cookieManager.removeAllCookie();
				} 
	}
	
	class AuthDialogListener implements WeiboAuthListener {

		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The toast appears only for a valid session; an invalid token is still stored and
			// used by the share button.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				ToastInfo.ShowToastTips(getString(R.string.auth_success),ActivityWeibo.this);
			}
		}

		public void onWeiboException(WeiboException e) {
			ToastInfo.ShowToastTips("Auth exception : " + e.getMessage(),ActivityWeibo.this);
		}

		public void onError(WeiboDialogError e) {
			ToastInfo.ShowToastTips("Auth error : " + e.getMessage(),ActivityWeibo.this);
		}

		public void onCancel() {
			ToastInfo.ShowToastTips("Auth cancel",ActivityWeibo.this);
		}
	}
	
	public void onIOException(IOException e) {
		// An I/O failure goes down the same path as an API error, with an empty exception.
		onError(new WeiboException());
	}

	public void onError(WeiboException e) {
		// The toast is posted to the UI thread because the request callback may run on another
		// thread; finish and the cookie clearing run directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastInfo.ShowToastTips(getString(R.string.fail_share),ActivityWeibo.this);
			}
		});
		finish();
	    CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();
		cookieManager.removeAllCookie();
	}

	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastInfo.ShowToastTips(getString(R.string.share_success),ActivityWeibo.this);
			}
		});
		finish();
	    CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();
		cookieManager.removeAllCookie();
	}
}
