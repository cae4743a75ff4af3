/*
 * Shows one video's detail. onCreate binds the views and configures the WebView. receiveIntent
 * then reads the id, title and category code, shows a loading dialog and fetches the detail JSON
 * on a worker thread through JsonData. It passes JsonData the shared oneMovieDetailInfo and the
 * handler, and on INT_MOVIE_DETAIL_INFO_OK the handler hides the dialog and calls
 * initMovieDetailInfo. A news item is resolved by a parser class loaded from parser.jar and played
 * in an external video app; any other item loads page_url in the WebView.
 */
package elrilix.cultraview.com.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import dalvik.system.DexClassLoader;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneMovieDetailInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.util.JsonData;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActivityWebView extends Activity implements View.OnClickListener{
	private String TAG = "ActivityMovieInfo";
	private WebView mWebView;
	private SystemParameter systemPara;
	private String videoId;
	private String videoTitle;
	ImageView imgSearch;
	ImageView imgBack;
	DialogUtil dialogUtil;
	OneMovieDetailInfo oneMovieDetailInfo;
	TextView txtTitleName;
	TextView txtTitleStyle;
	private String type;
	Activity myContext;
	List<String> video_urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		myContext = this;
		systemPara = (SystemParameter) getApplication();
		// getViews and initSomeData must run before receiveIntent, which writes to the title views
		// and shows the loading dialog.
		getViews();
		initSomeData();

		receiveIntent();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 视频详情获取完成
				case Constant.INT_MOVIE_DETAIL_INFO_OK:
					dialogUtil.showDialogLoading(false);
					initMovieDetailInfo();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	protected void initMovieDetailInfo() {
		Log.e("DEV", "page_url = " +  oneMovieDetailInfo.page_url);
		if (type.equals("news")){
			getVideoUrlList();
		}else{
			mWebView.loadUrl(oneMovieDetailInfo.page_url);
			// Runs in the current document: it takes the first video element and calls play(); if
			// there is none, v is undefined and the script fails inside the page.
			mWebView.loadUrl("javascript: var v=document.getElementsByTagName('video')[0]; v.play(); ");
		}
	}

	private void initSomeData(){
		dialogUtil = new DialogUtil(this);
		oneMovieDetailInfo = new OneMovieDetailInfo();
	}
	
	private void receiveIntent() {
		// 从上一个Activity获得向本界面传过来的值
		Intent intent = getIntent();
		videoId = intent.getStringExtra("id");
		videoTitle = intent.getStringExtra("title");
		// The Intent must carry this extra, since the type.equals calls below dereference it.
		type = intent.getStringExtra("video_category_code");
		Log.d(TAG, "Id:" + videoId + " Title:" + videoTitle);
		
		txtTitleName.setText(videoTitle);
		if (type.equals("YINYUETAI")) {					
			txtTitleStyle.setText(getResources().getString(R.string.ic_mv));
		} else if (type.equals("news")){
			txtTitleStyle.setText(getResources().getString(R.string.ic_news));
		}
		dialogUtil.showDialogLoading(true);
		new Thread() {
			@Override
			public void run() {
				// The app key is fetched once on this thread and cached in the shared application
				// object for later requests.
				if(systemPara.appKey==null){
					systemPara.appKey = JsonData.getAppKey();
				}
				String serverUrl ;
				if(systemPara.isFormalSystem){
					serverUrl = "api.production.example";
				}else{
					serverUrl = "api.test.example";
				}
				String videoUrl = "http://" + serverUrl + "/mobile/api/v1/videos/detail/" + videoId
						+ ".json?app_key=" + systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
				try {
					// 获取此视频的全部内容
					if (type.equals("YINYUETAI")) {
						JsonData.getWebDetailInfo(videoUrl, oneMovieDetailInfo,handler);
					}else if(type.equals("news")){
						JsonData.getNewsInfo(videoUrl, oneMovieDetailInfo,handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getViews() {
		imgSearch = (ImageView) findViewById(R.id.search);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);
		setWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		WebSettings setting = mWebView.getSettings();
		 // JavaScript must stay on for the javascript: URLs loaded in initMovieDetailInfo and
		 // onPageFinished.
		 setting.setUseWideViewPort(true);  
		 setting.setJavaScriptEnabled(true);
	     setting.setAllowFileAccess(false);
	     setting.setSupportZoom(true); //支持缩放
	        
	     setting.setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
	}
	
	protected void onResume() {
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if(!systemPara.isLogin){
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		}else{
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		super.onResume();
		TCAgent.onPageStart(this, this.getResources().getString(R.string.ic_mv)); // 统计页面
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, this.getResources().getString(R.string.ic_mv));
	}

	public void onBackPressed() {
		dialogUtil.showDialogLoading(false);
		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public class MyWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.indexOf(".3gp")!=-1||url.indexOf(".mp4")!=-1||url.indexOf(".flv")!=-1){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Calls a playVideo() function that the loaded page may define; on pages without it
			// the call just fails in the page.
			view.loadUrl("javascript:playVideo()");
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v==imgSearch){
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		}else if(v==imgBack){
			finish();
		}
	}
	
	protected void getVideoUrlList(){
		Log.e("DEV", "news?????");
		new Thread() {
			public void run() {
				// Gives this worker thread a Looper, which Android needs for Toasts created on it;
				// Looper.loop() at the end then blocks the thread, and the early return for a
				// missing jar exits before it.
				Looper.prepare();
				try {
					Class<?> parser_class;
					final File jar = new File(myContext.getDir("files", Context.MODE_PRIVATE), "parser.jar");
					video_urls = new ArrayList<String>();
					
					if (!jar.exists()) {
						ToastInfo.ShowToastTips(myContext.getString(R.string.decode_file_error), myContext);
						return;
					}
					
					// Optimized output goes beside the jar, no native library path is given, and
					// the parent is the system loader's parent, so the parser class resolves
					// against the jar and platform classes, not the app's own.
					DexClassLoader classloader = new DexClassLoader(jar.toString(), jar.getParent().toString(), null,
							ClassLoader.getSystemClassLoader().getParent());
					parser_class = classloader.loadClass("com.dortevex.video.parser.ParserFacade");
					
					// The method is invoked with a null target, so it must be static; its result
					// is cast unchecked to a list of strings.
					Method parser_func = parser_class.getDeclaredMethod("getVideoPlayUrl",
							new Class[] { String.class, String.class });
					if(oneMovieDetailInfo.page_url.indexOf("sohu")!=-1){
						video_urls = (List<String>) parser_func.invoke(null,
								new Object[] { "sohu", oneMovieDetailInfo.page_url });
						
					}else{
						video_urls = (List<String>) parser_func.invoke(null,
								new Object[] { "ifeng", oneMovieDetailInfo.page_url });
					}
					if(video_urls!=null&& video_urls.size()>0){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(video_urls.get(0)), "video/*");
						intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						myContext.startActivity(intent);
						myContext.finish();
					}else{
						ToastInfo.ShowToastTips(myContext.getString(R.string.decode_error), myContext);
					}
				} catch (Exception e) {
					// A missing jar class or method, or any exception from the parser, ends here
					// with the same decode error toast.
					e.printStackTrace();
					ToastInfo.ShowToastTips(myContext.getString(R.string.decode_error), myContext);
				}
				Looper.loop();
			}
		}.start();
	}
	
}
