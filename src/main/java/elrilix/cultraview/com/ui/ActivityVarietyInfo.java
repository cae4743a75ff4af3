/*
 * Shows the detail page of one variety or documentary title, from an id and title passed in the
 * starting intent. A worker thread fetches the detail JSON and fills shared objects: the detail
 * record, the source list and the episode list. The handler, running on the UI thread, then
 * renders the summary fields, a one-row grid of sources and a list of episodes. Tapping a source
 * refetches that source's episodes, and tapping an episode fills the video info map and opens the
 * device-selection dialog. Two services bound in onCreate are used by these steps: the favorite
 * service backs the store check and the add/remove toggle, and the GetElrilix service is handed to
 * the device picker.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForSourceListTv;
import elrilix.cultraview.com.adapter.AdapterForVarietyJuji;
import elrilix.cultraview.com.communicate.SelectDevice;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneJujiInfo;
import elrilix.cultraview.com.constant.OneTvDetailInfo;
import elrilix.cultraview.com.constant.OneTvSourceInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.AddDeletFavorites;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.favorite.IFavoriteService;
import elrilix.cultraview.com.getdotee.GetElrilixService;
import elrilix.cultraview.com.logic.TextColorSetting;
import elrilix.cultraview.com.sinaweibo.ActivityWeibo;
import elrilix.cultraview.com.util.AsyncTaskForGrid;
import elrilix.cultraview.com.util.ImageCache;
import elrilix.cultraview.com.util.JsonData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 综艺，纪录片 详细介绍
 *
 */
public class ActivityVarietyInfo extends Activity implements View.OnClickListener {
	ImageView imgSearch, imgBack;
	TextView txtTitleName , txtTitleStyle, txtMovieName;
	Button   btnPlay;
	ImageView imgMoviePic;
	TextView  txtMovieLeft, txtMovieRight;
	TextView txtUpdateAt, txtReleaseDate, txtType, txtDirector, txtRole;
	TextView txtRating,   txtIntro, txtCountry;
	LinearLayout layoutJuji,   layourSummary;
	HorizontalScrollView horView01;
	ListView listviewJuji;
	GridView gridComeFrom;
	TextView txtJishu;
	DialogUtil dialogUtil;
	LinearLayout layoutCollect,  layoutShare;
	private TextView collectText;
	Bitmap bitmapMoviePic;
	String sPrepareData, sVariety, sDocumentary, sJi;
	protected GetElrilixService getDoteeservice;
	private String TAG = "ActivityVarietyInfo";
	TranslateAnimation animationMoveRight, animationMoveLeft, animationClear;
    int screenW,  screenH;
	/**
	 * Decides whether a tap on the collect layout deletes or adds. It is set by doCheckStore and
	 * flipped by the handler's favorite result messages.
	 */
	private boolean isStore = false; // 是否保存收藏
	/**
	 * Reused map of the current video's metadata. setVideoInfoMap rewrites it before each use, and
	 * it is handed both to SelectDevice and, once, to AddDeletFavorites.
	 */
	private HashMap<String, String> VideoInfoMap = new HashMap<String, String>();
	private AddDeletFavorites addDelfavorites = null;
	protected SelectDevice selectDevice;
    int columnWidth, horizontalSpacing;
	private SystemParameter systemPara;
    /**
     * Filled by the background detail fetch and read on the UI thread by the grid adapter, the
     * click listeners and setVideoInfoMap.
     */
    ArrayList<OneTvSourceInfo> listSource;
	ArrayList<OneJujiInfo> listJuji;
	OneTvDetailInfo oneTvDetailInfo;
	/**
	 * The grid cell currently highlighted, so the next source tap can clear its background first.
	 */
	View selectedView;
	/**
	 * Index into listSource of the chosen source; it starts at 0 to match the default highlight
	 * applied by handler message 0.
	 */
	private int selectedProviderIndex = 0;
	/**
	 * Zero-based position of the tapped episode; setVideoInfoMap stores it one-based as
	 * "video_episode".
	 */
	private int selectedepisodeIndex = 0;
	private String videoId, videoTitle;
	private String videoThumbnailUrl;
	private String videoCategoryId;
	private String videoCategoryCode;
	StringBuffer pageUrl = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_variety_info);
		systemPara = (SystemParameter) this.getApplication();
		Intent varietyIntent = new Intent(this, FavoriteService.class);
		// BIND_AUTO_CREATE starts the service if needed, but onServiceConnected arrives later, so
		// iFavService can still be null when the first detail data comes in.
		this.bindService(varietyIntent, conn, Service.BIND_AUTO_CREATE);
		Intent getElrilixIntent = new Intent(this, GetElrilixService.class);
		this.bindService(getElrilixIntent, connGetElrilix, Service.BIND_AUTO_CREATE);
		// Views and strings must exist before receiveIntent, which writes to the title views and
		// shows the loading dialog.
		getViews();
		initSomeData();
		receiveIntent();
	}
	// 初始化一些数据
	private void initSomeData(){
		dialogUtil = new DialogUtil(this);
		sPrepareData = getResources().getString(R.string.prepare_now);
		sVariety     = getResources().getString(R.string.ic_variety);
		sDocumentary = getResources().getString(R.string.ic_jilu);
		sJi = getResources().getString(R.string.ji); // 集数
		oneTvDetailInfo = new OneTvDetailInfo();
		listJuji = new ArrayList<OneJujiInfo>();
		listSource = new ArrayList<OneTvSourceInfo>();
		// screenW must be read before getNewX is used on the next lines, because getNewX scales
		// from it.
		screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		// On a 720-pixel-wide screen, columnWidth = 720*110/480 = 165 and horizontalSpacing =
		// 720*4/480 = 6.
		columnWidth = (int) getNewX(110);
		horizontalSpacing = (int) getNewX(4);
	}

	@SuppressWarnings("deprecation")
	private void receiveIntent() {
		Intent intent = getIntent();
		videoId       = intent.getStringExtra("id");
		videoTitle    = intent.getStringExtra("title");
		// The share screen reads this static field, so it always holds the title of the last
		// detail page opened.
		ActivityWeibo.share_name = videoTitle; // 获取分享的名称
		txtTitleName.setText(videoTitle);
		txtMovieName.setText(videoTitle);
		txtTitleStyle.setText("");
		// The dialog is hidden again by the handler on INT_VARIETY_DETAIL_INFO_OK or
		// INT_GET_DATA_ERROR, or by onBackPressed.
		dialogUtil.showDialogLoading(true);
		new Thread(){
        	public void run(){
        		// The app key is cached on the application object, so it is fetched only while it
        		// is still null and then reused by later pages.
        		if (systemPara.appKey == null) 
        			systemPara.appKey = JsonData.getAppKey();
        		String serverUrl;
        		if(systemPara.isFormalSystem) // 如果是正式版
        			serverUrl = "api.formal.example";
        		else     // 如果是测试版
        			serverUrl = "api.test.example";
        		// The id is appended to the path as it is, without URL encoding.
        		String urlAddress = "http://" + serverUrl
        			+ "/mobile/api/v1/videos/detail/" + videoId
        			+ ".json?app_key="
        			+ systemPara.appKey
        			+ "&intf_revision=0.0.20&platform=phone";
        		try{
        			// The handler is passed in; its INT_VARIETY_DETAIL_INFO_OK, INT_LIST_SOURCE_OK
        			// and INT_LIST_JUJI_OK cases render the objects this call fills.
        			JsonData.getOneVarietyDetailInfo(urlAddress, oneTvDetailInfo, 
        					listSource, listJuji, handler);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }.start();
	}
	
	// 准备好电影来源
	private void gridComeOK(){
		// Sizes the grid to hold every source in a single row, so the enclosing horizontal scroll
		// view scrolls through them.
		AdapterForSourceListTv adapterSource = 
				new AdapterForSourceListTv(this, listSource);
		gridComeFrom.setAdapter(adapterSource);
		gridComeFrom.setColumnWidth(columnWidth);   // 列的宽度
		int sizeSource = listSource.size();         // 来源个数
		gridComeFrom.setNumColumns(sizeSource);     // 来源个数，列个数的定义
		gridComeFrom.setHorizontalSpacing(horizontalSpacing);
		// Exact row width: with 3 sources, a 165 column and 6 spacing, this gives 3*165 + 2*6 =
		// 507.
		int widthAdjust = columnWidth * sizeSource + (sizeSource - 1)*horizontalSpacing;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAdjust, 
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        gridComeFrom.setLayoutParams(params);
        gridComeFrom.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same url string is rebuilt inside getOneComeJuji to tell whether a reply
				// still matches the current selection.
				String url = listSource.get(position).url
				           + "?app_key="
				           + systemPara.appKey;
				getOneComeJuji(url);
				// The index is updated on the UI thread before the fetch's posted runnable can
				// run, so that runnable compares against this new choice.
				selectedProviderIndex = position;
				if (selectedView != null)
					selectedView.setBackgroundDrawable(null);
				// A lighter tint (0x21) than the default first-source highlight (0x37) set in
				// handler case 0.
				view.setBackgroundColor(Color.argb(0x21, 0x00, 0x00, 0x00)); // 灰色背景
				selectedView = view;				
			}});
        // The delay lets the grid lay out its children, so getChildAt(0) in case 0 can find the
        // first cell.
        handler.sendEmptyMessageDelayed(0, 10L);
	}

	// 综艺，纪录片的来源，不过来源和剧集一同出来，先获取来源，才能点击来源
	private void getOneComeJuji(final String url){
		// Clears the shown list and rebinds it, so the old episodes disappear while the fetch
		// fills a list of its own; the UI thread takes that list over through the handler, unless
		// another source has been tapped since.
		if (listJuji != null){
			listJuji.clear();
			listviewJujiOK();              // 清空数据
		}
		new Thread(){
        	public void run(){
        		try{
        			final ArrayList<OneJujiInfo> list = new ArrayList<OneJujiInfo>();
        			JsonData.getOneComeJuji(url, list, handler);
        			handler.post(new Runnable(){
        				public void run(){
        					// Stale-reply guard. If source A is tapped and then B, A's reply
        					// builds A's url, which no longer matches
        					// listSource.get(selectedProviderIndex), so it is dropped and B's list
        					// is kept.
        					if (url.equals(listSource.get(selectedProviderIndex).url + "?app_key=" + systemPara.appKey)){
        						listJuji = list;
        						listviewJujiOK();
        					}
        				}
        			});
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }.start();
	}
	
	// 列出剧集，listJuji.size())表示集数，每集放在一行上
	private void listviewJujiOK() {
		// A new adapter is bound on each call, so the list always shows whatever object listJuji
		// points to at that moment.
		AdapterForVarietyJuji adapterJuji = new AdapterForVarietyJuji(this,
				listJuji);
		listviewJuji.setAdapter(adapterJuji);
		listviewJuji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedepisodeIndex = position;
				// The map is filled before the url is read, so the dialog receives the provider
				// and episode that were just chosen.
				setVideoInfoMap();
				String pageUrl = listJuji.get(selectedepisodeIndex).url;
				selectDevice = new SelectDevice(ActivityVarietyInfo.this,
						getDoteeservice, pageUrl, VideoInfoMap);
				selectDevice.showSelectDeviceDialog();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initMovieDetailInfo(){ 
		String summary         = oneTvDetailInfo.summary;         // 电影的介绍
		String director        = oneTvDetailInfo.director;
		String starring        = oneTvDetailInfo.starring;
		String country         = oneTvDetailInfo.country;
		String rating          = oneTvDetailInfo.rating;
		String release_date    = oneTvDetailInfo.release_date;
		String genres          = oneTvDetailInfo.genres;
		String jishu           = oneTvDetailInfo.episode;
		String   update_at     = oneTvDetailInfo.update_at;
		videoCategoryId        = oneTvDetailInfo.category_id; // 电影分类
		videoCategoryCode      = oneTvDetailInfo.category_code;
		videoThumbnailUrl      = oneTvDetailInfo.media_thumbnail_url;
		// The cache entry is a reference whose target can be gone, so both the entry and get() are
		// checked before the bitmap is used.
		if (ImageCache.imagesCache.get(videoThumbnailUrl) != null
				&& ImageCache.imagesCache.get(videoThumbnailUrl).get() != null){
			imgMoviePic.setImageBitmap(ImageCache.imagesCache.get(videoThumbnailUrl).get());
		}else{
			// On a cache miss, the thumbnail is loaded asynchronously straight into imgMoviePic.
			AsyncTaskForGrid myAsync = new AsyncTaskForGrid(null, 0, videoThumbnailUrl,
				imgMoviePic, ActivityVarietyInfo.this);
		    myAsync.execute();
		}		
		// Chooses the header label: "variety" gets the variety label, "open" or "OPEN" gets the
		// open label, and every other code falls back to documentary.
		if(videoCategoryCode.equals("variety"))
			txtTitleStyle.setText(sVariety);
		else if(videoCategoryCode.equals("open") || videoCategoryCode.equals("OPEN"))
			txtTitleStyle.setText(R.string.ic_open);
		else 
			txtTitleStyle.setText(sDocumentary);
		ActivityWeibo.summary = summary; // 后面得分享应用中，要用到summary作为尾缀				
		if(update_at != null && ! update_at.equals("null"))
			txtUpdateAt.setText(update_at);
		// Appends to the label text already in the view. For example, with a label "集数:" and an
		// episode value "12", the view shows "集数: 12" followed by the sJi suffix.
		if(! jishu.equals("null"))
			TextColorSetting.addTextColor(txtJishu.getText() + " " + jishu + sJi
					, txtJishu);
		if(release_date != null && ! release_date.equals("null"))
			TextColorSetting.addTextColor(txtReleaseDate.getText() + " " + release_date
					, txtReleaseDate);
		if(country != null && ! country.equals("null"))
			TextColorSetting.addTextColor(txtCountry.getText() + " " + country
					, txtCountry);
		if(genres != null && ! genres.equals("null"))
			TextColorSetting.addTextColor(txtType.getText() + " " + genres
				, txtType);
		if(director != null && ! director.equals("null"))
			TextColorSetting.addTextColor(txtDirector.getText() + " " + director
					, txtDirector);
		if(starring != null && ! starring.equals("null"))
			TextColorSetting.addTextColor(txtRole.getText() + " " + starring
					, txtRole);
		if(rating != null && ! rating.equals("null"))
			TextColorSetting.addTextColor(txtRating.getText() + " " + rating
					, txtRating);
		if(summary != null && ! summary.equals("null"))
			txtIntro.setText("   " + summary);
	}



	// 获得视图
	private void getViews() {
		imgSearch = (ImageView) findViewById(R.id.search);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		
		btnPlay = (Button) findViewById(R.id.btn_play_now);
		
		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);
		
		layoutCollect = (LinearLayout) findViewById(R.id.layout_collect);
		layoutShare = (LinearLayout) findViewById(R.id.layout_share);
		layoutCollect.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		
		txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
		imgMoviePic = (ImageView) findViewById(R.id.img_movie_pic);
		txtMovieLeft = (TextView) findViewById(R.id.txt_intro);
		txtMovieRight = (TextView) findViewById(R.id.txt_juji);
		txtMovieLeft.setOnClickListener(this);
		txtMovieRight.setOnClickListener(this);
		
		txtUpdateAt =  (TextView) findViewById(R.id.txt_new_update);
		txtReleaseDate = (TextView) findViewById(R.id.txt_movie_release_date);
		txtType = (TextView) findViewById(R.id.txt_movie_style);
		txtDirector = (TextView) findViewById(R.id.txt_movie_director);
		txtRole = (TextView) findViewById(R.id.txt_movie_protagonist);
		txtRating = (TextView) findViewById(R.id.txt_movie_rating);
		txtIntro = (TextView) findViewById(R.id.txt_movie_intro);
		txtCountry = (TextView) findViewById(R.id.txt_movie_country);
		txtJishu = (TextView) findViewById(R.id.txt_movie_jishu);
		
		listviewJuji = (ListView) findViewById(R.id.list_juji);
		
		layoutJuji = (LinearLayout) findViewById(R.id.layout_juji);
		layourSummary = (LinearLayout) findViewById(R.id.layout_summary);
		collectText  = (TextView)findViewById(R.id.layout_collect_text);
		
		horView01          = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horView01.setSmoothScrollingEnabled(true); // 允许横向滚动
		gridComeFrom = (GridView) findViewById(R.id.grid_comefrom);
	}
	// 按480宽度适配的新的X值
	private float getNewX(int oldX){
		// Scales a width laid out for a 480-pixel-wide screen to the real width, using float
		// division so fractions are kept until the caller casts.
		return screenW * oldX/480f;
	}

	@Override
	protected void onResume(){
		// Refreshed on every resume, so a login or logout made on another screen shows up when the
		// user returns here.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if(! systemPara.isLogin)       // 如果是未登录的连接
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		else                         // 如果是登录状态
			imgElrilix.setImageResource(R.drawable.elrilix_bright);		
		super.onResume();
	    // Paired with onPageEnd in onPause under the same page name, so analytics can time the
	    // visit.
	    TCAgent.onPageStart( this, getResources().getString(R.string.variety_info) );
	}

	@Override
	protected void onPause(){
	    super.onPause();
	    TCAgent.onPageEnd( this, getResources().getString(R.string.variety_info) );
	}
	@Override
	public void onClick(View v) {
		if (v == imgSearch) {
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		} else if (v == imgBack) {
			this.finish();
		} else if (v == layoutCollect) { // 增加或删除收藏
			if (systemPara.isLogin) { // 如果已经登陆则收藏或取消收藏
				// The favorite helper is created once, on the first tap, with the shared map.
				// Later taps reuse it and decide between delete and add from isStore.
				if (addDelfavorites == null) {
					setVideoInfoMap();
					addDelfavorites = new AddDeletFavorites(
							ActivityVarietyInfo.this,
							iFavService, handler, VideoInfoMap);
				}
				if (isStore) {
					addDelfavorites.delete();
				} else {
					addDelfavorites.add();
				}
			} else { // 如果未登陆，提示用户登陆
				new DialogUtil(ActivityVarietyInfo.this).showDialogUnlogin(true);
			}
		} else if (v == layoutShare) { // 分享
			// The share screen reads the image url from a static field, alongside share_name and
			// summary set earlier.
			ActivityWeibo.imgUrl = videoThumbnailUrl;
			Intent intent = new Intent(this, ActivityWeibo.class);
			startActivity(intent);
		} else if (v == txtMovieLeft) {
			// INVISIBLE rather than GONE keeps both panels in the layout while the tabs switch,
			// and the background marks the active tab.
			layoutJuji.setVisibility(View.INVISIBLE);
			layourSummary.setVisibility(View.VISIBLE);
			txtMovieRight.setBackgroundDrawable(null);
			txtMovieLeft.setBackgroundResource(R.drawable.movie_1);
		} else if (v == txtMovieRight) {
			layoutJuji.setVisibility(View.VISIBLE);
			layourSummary.setVisibility(View.INVISIBLE);
			txtMovieLeft.setBackgroundDrawable(null);
			txtMovieRight.setBackgroundResource(R.drawable.movie_2);
		}
	}
	/**
	 * 从收藏列表中查看是否有我的收藏
	 */
	private void doCheckStore() {
		Log.d(TAG, "doCheckStore()");
		try {
			// The second argument is passed as a fixed string. If iFavService is not bound yet,
			// the call throws and is caught, leaving isStore unchanged; onServiceConnected then
			// runs this check again.
			isStore = iFavService
					.isItemInFavoriteQueueByClientID(
							videoId, 
							"1");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The collect button offers the opposite action of the current state: "unstore" when the
		// video is stored, "store" when it is not.
		if (isStore) {
			Log.d(TAG, "isStore");
			collectText.setText(R.string.recom_unstore);
		} else {
			Log.d(TAG, "unStore");
			collectText.setText(R.string.recom_store);
		}
	}

	/**
	 * 添加影片信息
	 */
	private void setVideoInfoMap() {
		VideoInfoMap.put("video_id", videoId);
		VideoInfoMap.put("video_title", videoTitle);
		VideoInfoMap.put("video_category_id", videoCategoryId);
		VideoInfoMap.put("video_category_code", videoCategoryCode);
		VideoInfoMap.put("video_thumbnail", videoThumbnailUrl);
		// Provider entries are written only while the selected index is inside listSource;
		// otherwise the map keeps whatever provider values it held before.
		if( listSource != null && listSource.size()>selectedProviderIndex){
			VideoInfoMap.put("video_provider", listSource.get(selectedProviderIndex).id);
			VideoInfoMap.put("video_provider_code", listSource.get(selectedProviderIndex).code);
		}
		// Stored one-based, so selectedepisodeIndex 0 becomes "1".
		VideoInfoMap.put("video_episode",String.valueOf(selectedepisodeIndex + 1));
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; worker threads reach the
	 * views only through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constant.ADD_FAVORITE_OK:// 收藏改变
					isStore = true;
					collectText.setText(R.string.recom_unstore);
					break;
				case Constant.ADD_FAVORITE_ERROR:// 收藏失败
					isStore = false;
					collectText.setText(R.string.recom_store);
					ToastInfo.ShowToastTips(getString(R.string.no_fav_info), ActivityVarietyInfo.this); // 删除收藏信息
					break;
				case Constant.DEL_FAVORITE_OK:// 取消收藏
					collectText.setText(R.string.recom_store);
					isStore = false;
					break;
				// A failed delete restores the stored state and the "unstore" label, then asks the
				// user to log in.
				case Constant.DEL_FAVORITE_ERROR:// 登录失效
					dialogUtil.showDialogLoading(false);
					collectText.setText(R.string.recom_unstore);
					isStore = true;
					ToastInfo.ShowToastTips(getString(R.string.please_login), ActivityVarietyInfo.this);
					break;
				case Constant.INT_VARIETY_DETAIL_INFO_OK:// 详细信息已获取
					dialogUtil.showDialogLoading(false);
					// initMovieDetailInfo sets videoCategoryCode first, which is the signal
					// onServiceConnected uses to decide whether a store check is due.
					initMovieDetailInfo();
					doCheckStore();
					break;
				case 0:// 默认选中第一个来源
					// Sent by gridComeOK after a short delay, once the grid has created its first
					// child.
					selectedView = gridComeFrom.getChildAt(0);
					selectedView.setBackgroundColor(Color.argb(0x37, 0x00, 0x00, 0x00));
					break;
				case Constant.INT_LIST_SOURCE_OK:// 来源已获取
					gridComeOK();
					break;
				case Constant.INT_LIST_JUJI_OK:// 剧集已获取
					listviewJujiOK();
					break;
				case Constant.INT_ONE_JUJI_OK:// 显示选择设备对话框
						// Same steps as an episode tap, using the episode index already stored.
						setVideoInfoMap();
						String pageUrl = listJuji.get(selectedepisodeIndex).url;
						selectDevice = new SelectDevice(						
								ActivityVarietyInfo.this,
								getDoteeservice,
								pageUrl,
								VideoInfoMap
								);
						selectDevice.showSelectDeviceDialog();
					break;
				case Constant.INT_GET_DATA_ERROR:// 隐藏加载动画
					dialogUtil.showDialogLoading(false);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/** 连接Service的连接 */
	private ServiceConnection conn = new ServiceConnection() {
		// 当服务和activity连接上的时候
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the binder into the AIDL interface that doCheckStore and AddDeletFavorites
			// call.
			iFavService = IFavoriteService.Stub.asInterface(service);
			// Detail data that arrived before the service was checked without it, so check again.
			if (videoCategoryCode != null)
				doCheckStore();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iFavService = null;
		}
	};
	/** 连接GetElrilixService的连接 */
	private ServiceConnection connGetElrilix = new ServiceConnection() {
		// 当服务和activity连接上的时候
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast directly to the service's own binder class, which requires the
			// service to run in the same process.
			getDoteeservice = ((GetElrilixService.GetElrilixBinder) service)
					.getService();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			getDoteeservice = null;
		}
	};
	/**
	 * Set and cleared only by conn; it is null until the favorite service connects.
	 */
	protected IFavoriteService iFavService;
	
    @Override
    public void onBackPressed() {	    	
    	// Hides the loading dialog so it is not left on screen when the activity closes during a
    	// fetch.
    	dialogUtil.showDialogLoading(false); // 隐藏动画图片
        super.onBackPressed();		
    }	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two bindService calls in onCreate, so both connections are released when the
		// activity is destroyed.
		unbindService(conn);
		unbindService(connGetElrilix);
	}
}
