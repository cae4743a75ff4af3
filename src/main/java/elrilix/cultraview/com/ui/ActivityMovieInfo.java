/*
 * Shows the detail page for one movie, whose id and title come from the launching intent. onCreate
 * binds a favorites service and a device service, then finds the views, prepares animations and
 * scaled sizes, and starts a background thread that hands the detail URL, three empty containers
 * and the handler to JsonData. The handler runs on the UI thread and reacts to result codes: it
 * fills the labels, builds the horizontal source grid and the recommendation list, and sets the
 * favorite state. Play and grid taps share selectedIndex and VideoInfoMap to open a
 * device-selection dialog, and the collect button toggles the favorite through AddDeletFavorites,
 * whose results come back to the same handler.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForSourceListMovie;
import elrilix.cultraview.com.adapter.AdapterForYouLike;
import elrilix.cultraview.com.communicate.SelectDevice;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneMovieDetailInfo;
import elrilix.cultraview.com.constant.OneMovieSourceInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;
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

public class ActivityMovieInfo extends Activity implements View.OnClickListener {

	/**
	 * Tag for every log line written by this activity.
	 */
	private String TAG = "ActivityMovieInfo";

	TextView txtMovieName, txtMovieLeft, txtMovieRight, txtTitleName,
			txtTitleStyle, txtReleaseDate, txtType, txtDirector, txtRole,
			txtRating, txtIntro, txtCountry, txtRuntime;

	DialogUtil dialogUtil;

	ImageView imgBack, imgMoviePic, imgSearch;

	Button btnPlay; // 立即播放

	private TextView collectText; // 收藏按钮上的文字

	LinearLayout layoutCollect, layoutShare; // 收藏，分享

	HorizontalScrollView horView01; // 来自横向滚动栏
	GridView gridComeFrom;

	ScrollView viewIntro; // 简介
	ListView listYouLike; // 猜你喜欢
	Bitmap bitmapMoviePic; // 显示电影图片

	/**
	 * The grid cell whose background is currently darkened, so the next selection can clear it and
	 * only one cell stays marked.
	 */
	View viewLastSelected; // 来自哪里选中背景

	private String videoThumbnailUrl, videoCategoryId, videoCategoryCode;

	ArrayList<OneVideoInfo> listRecommend;
	OneMovieDetailInfo oneMovieDetailInfo;
	ArrayList<OneMovieSourceInfo> listSource; // 电影来源

	/**
	 * Sizes in pixels, computed once in initSomeData from the display width.
	 */
	int screenW, screenH, columnWidth, horizontalSpacing; // 列宽和间隙

	private SelectDevice selectDevice; // 选择设备

	private SystemParameter systemPara;
	/**
	 * Index into listSource used by Play, by grid taps and by setVideoInfoMap; it starts at 0, the
	 * cell that is highlighted by default.
	 */
	private int selectedIndex;
	private String videoTitle; // 传递过来的视频title
	private String videoId; // 传递过来的视频id
	TranslateAnimation animationMoveLeft; // 平移动画
	TranslateAnimation animationMoveRight; // 平移动画

	// 绑定收藏的服务
	private IFavoriteService iFavService;
	// 是否收藏？
	private boolean isStore = false;
	private String clientID = null; // 用户帐号

	// 获取dotee服务绑定
	private GetElrilixService getDoteeservice;

	/**
	 * One map reused for every call: setVideoInfoMap rewrites its keys, and the same map object is
	 * passed to SelectDevice and AddDeletFavorites.
	 */
	private HashMap<String, String> VideoInfoMap = new HashMap<String, String>();
	private AddDeletFavorites addDelfavorites = null; // 处理收藏和取消收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_info);
		// The application object must be a SystemParameter; it holds the shared appKey,
		// isFormalSystem and isLogin values read throughout this class.
		systemPara = (SystemParameter) this.getApplication();

		Intent service = new Intent(this, FavoriteService.class);
		// Binding is asynchronous, so iFavService stays null until connFavorite.onServiceConnected
		// runs.
		bindService(service, connFavorite, Context.BIND_AUTO_CREATE);

		Intent serviceElrilix = new Intent(this, GetElrilixService.class);
		bindService(serviceElrilix, connGetElrilix, Context.BIND_AUTO_CREATE);

		// Order matters: receiveIntent writes to views found by getViews, and it uses dialogUtil
		// and the lists created by initSomeData.
		getViews();
		initSomeData();
		receiveIntent();
	}

	private void initSomeData() {
		dialogUtil = new DialogUtil(this);

		// Both tab animations get an overshoot interpolator with tension 2, so the panel slides
		// slightly past its end point and settles back.
		animationMoveLeft = (TranslateAnimation) AnimationUtils.loadAnimation(
				this, R.anim.move_left);
		animationMoveLeft.setInterpolator(new OvershootInterpolator(2));

		animationMoveRight = (TranslateAnimation) AnimationUtils
				.loadAnimation(this, R.anim.move_right);
		animationMoveRight.setInterpolator(new OvershootInterpolator(2));

		listRecommend = new ArrayList<OneVideoInfo>();
		oneMovieDetailInfo = new OneMovieDetailInfo();
		listSource = new ArrayList<OneMovieSourceInfo>();
		// Only the width feeds getNewX; the height is stored but not used in this class.
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();
		// Widths are designed for a 480-pixel-wide screen; on a 720-pixel screen this gives 110 *
		// 720 / 480 = 165 and the gap below gives 4 * 720 / 480 = 6.
		columnWidth = (int) getNewX(110); // 110宽度为当前来源图片宽度
		horizontalSpacing = (int) getNewX(4); // 间隙4（按480宽度缩放）
	}

	private void receiveIntent() {
		Intent intent = getIntent();
		videoId = intent.getStringExtra("id");
		videoTitle = intent.getStringExtra("title");
		// The share page reads its title from this static field, so it must be set before the
		// share button can open that page.
		ActivityWeibo.share_name = videoTitle; // 分享页名称
		Log.d(TAG, "Id:" + videoId + " Title:" + videoTitle);
		txtTitleName.setText(videoTitle);
		txtMovieName.setText(videoTitle);

		// The loading dialog stays up until the handler receives INT_MOVIE_DETAIL_INFO_OK.
		dialogUtil.showDialogLoading(true);
		// The network call runs off the UI thread; results reach the views only through messages
		// to the handler.
		new Thread() {
			@Override
			public void run() {
				// The app key is fetched once and kept in the application object, so later detail
				// pages reuse it.
				if (systemPara.appKey == null) {
					systemPara.appKey = JsonData.getAppKey();
				}

				String serverUrl;
				// isFormalSystem picks between the production host and the test host.
				if (systemPara.isFormalSystem) {
					// 正式服务器
					serverUrl = "api.prod.example";
				} else { // 测试服务器
					serverUrl = "api.test.example";
				}

				String videoUrl = "http://" + serverUrl
						+ "/mobile/api/v1/videos/detail/" + videoId
						+ ".json?app_key=" + systemPara.appKey
						+ "&intf_revision=0.0.20&platform=phone";
				try {
					JsonData.getOneMovieDetailInfo(videoUrl,
							oneMovieDetailInfo, listSource, listRecommend,
							handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	// 来源数据加载完成
	private void gridComeOK() {
		// Lays the sources out as one row: one column per source, each column columnWidth wide,
		// with a fixed gap between columns.
		AdapterForSourceListMovie adapterSource = new AdapterForSourceListMovie(
				this, listSource);
		gridComeFrom.setAdapter(adapterSource);
		gridComeFrom.setColumnWidth(columnWidth); // 设置gridview的列宽
		int size = listSource.size();
		gridComeFrom.setNumColumns(size);
		gridComeFrom.setHorizontalSpacing(horizontalSpacing); // 设置栏间距
		// Total width is all columns plus one gap fewer than columns; for 3 sources at 165 and 6
		// pixels this is 3 * 165 + 2 * 6 = 507.
		int width = columnWidth * size + (size - 1) * horizontalSpacing; // 设置gridview的总宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridComeFrom.setLayoutParams(params);
		gridComeFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the previous cell first, so at most one cell is darkened; a tapped cell
				// uses alpha 99, darker than the default alpha 55 set by message 0.
				if (viewLastSelected != null) {
					viewLastSelected.setBackgroundDrawable(null);
				}
				view.setBackgroundColor(Color.argb(99, 0, 0, 0));
				viewLastSelected = view;

				selectedIndex = position;
				String pageUrl = listSource.get(selectedIndex).page_url;

				// The map is refreshed after selectedIndex changes, so the provider fields
				// describe the source just tapped.
				setVideoInfoMap();
				selectDevice = new SelectDevice(ActivityMovieInfo.this,
						getDoteeservice, pageUrl, VideoInfoMap);
				selectDevice.showSelectDeviceDialog();

			}
		});

		// Delayed so the grid has time to lay out its children before message 0 darkens child 0.
		handler.sendEmptyMessageDelayed(0, 100); // 默认选中第一个
	}

	// 相关推荐数据加载完成
	private void listRecommendOK() {
		AdapterForYouLike adapterYouLike = new AdapterForYouLike(this,
				listRecommend);
		listYouLike.setAdapter(adapterYouLike);
		listYouLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				String id = listRecommend.get(position).id;
				String title = listRecommend.get(position).title;
				String media_thumbnail_url = listRecommend.get(position).media_thumbnail_url;
				String video_category_id = listRecommend.get(position).video_category_id;
				String video_category_code = listRecommend.get(position).video_category_code;
				String release_date = listRecommend.get(position).release_date;
				String rating = listRecommend.get(position).rating;

				// 点击根据分类跳到相应的详情页
				Intent intent = new Intent();
				// Category codes are compared case-sensitively: "movie" and any unknown code open
				// this activity, "tv" and "cartoon" open the TV page, and "variety" and
				// "DOCUMENTARY" open the variety page.
				if (video_category_code.equals("movie")) {
					intent.setClass(ActivityMovieInfo.this,
							ActivityMovieInfo.class);
				} else if (video_category_code.equals("tv")
						|| video_category_code.equals("cartoon")) { 
					intent.setClass(ActivityMovieInfo.this, ActivityTvInfo.class);
				} else if (video_category_code.equals("variety")
						|| video_category_code
								.equals("DOCUMENTARY")) {
					intent.setClass(ActivityMovieInfo.this,
							ActivityVarietyInfo.class);
				} else { // 其他为电影
					intent.setClass(ActivityMovieInfo.this,
							ActivityMovieInfo.class);
				}
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("media_thumbnail_url", media_thumbnail_url);
				intent.putExtra("video_category_id", video_category_id);
				intent.putExtra("video_category_code", video_category_code);
				intent.putExtra("release_date", release_date);
				intent.putExtra("rating", rating);
				// With clear-top, an instance of the target already in the task, and everything
				// above it, is closed before the new one starts, so chains of recommendations
				// don't stack up.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Copies the parsed detail into the views and keeps the category and thumbnail values in
	 * fields for favorites and sharing.
	 */
	private void initMovieDetailInfo() {

		String summary = oneMovieDetailInfo.summary; // 简介
		String director = oneMovieDetailInfo.director; // 导演
		String starring = oneMovieDetailInfo.starring; // 主演
		String country = oneMovieDetailInfo.country; // 国家
		String rating = oneMovieDetailInfo.rating; // 评分
		String runtime = oneMovieDetailInfo.runtime; // 时间

		String release_date = oneMovieDetailInfo.release_date; // 上映日期
		String genres = oneMovieDetailInfo.genres; // 类型
		videoCategoryId = oneMovieDetailInfo.category_id;
		videoCategoryCode = oneMovieDetailInfo.category_code;
		videoThumbnailUrl = oneMovieDetailInfo.media_thumbnail_url;

		// 缓存中有图片则直接显示，否则异步加载
		if (ImageCache.imagesCache.get(videoThumbnailUrl) != null
				&& ImageCache.imagesCache.get(videoThumbnailUrl).get() != null) {
			imgMoviePic.setImageBitmap(ImageCache.imagesCache
					.get(videoThumbnailUrl).get());
		} else {
			AsyncTaskForGrid myAsync = new AsyncTaskForGrid(null, 0,
					videoThumbnailUrl, imgMoviePic, this);
			myAsync.execute();
		}

		// 分类判断
		if (videoCategoryCode.equals("movie")) {
			txtTitleStyle.setText(R.string.movie);
		} else {
			txtTitleStyle.setText(R.string.ic_trailer);
		}
		// The share page reads its text from this static field.
		ActivityWeibo.summary = summary;
		// Each value is skipped when it is null or the literal text "null"; otherwise it is
		// appended after the label's existing text and a space.
		if (release_date != null && !release_date.equals("null")) {
			TextColorSetting.addTextColor(txtReleaseDate.getText() + " "
					+ release_date, txtReleaseDate);
		}
		if (country != null && !country.equals("null")) {
			TextColorSetting.addTextColor(txtCountry.getText() + " " + country,
					txtCountry);
		}
		if (genres != null && !genres.equals("null")) {
			TextColorSetting.addTextColor(
					txtType.getText() + " " + genres, txtType);
		}
		if (director != null && !director.equals("null")) {
			TextColorSetting.addTextColor(txtDirector.getText() + " "
					+ director, txtDirector);
		}
		if (starring != null && !starring.equals("null")) {
			txtRole.setText(starring);
		}
		if (rating != null && !rating.equals("null")) {
			TextColorSetting.addTextColor(
					txtRating.getText() + " " + rating, txtRating);
		}
		if (runtime != null && !runtime.equals("null")) {
			TextColorSetting.addTextColor(
					txtRuntime.getText() + " " + runtime, txtRuntime);
		}
		if (summary != null && !summary.equals("null")) {
			// Three leading spaces indent the first line of the summary.
			txtIntro.setText("   " + summary);
		}

	}

	/**
	 * Created during construction on the main thread, so every case below runs on the UI thread;
	 * the whole switch sits in a try, so an exception in one case is only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Marks the first source cell as the default selection, matching selectedIndex
					// 0.
					viewLastSelected = gridComeFrom.getChildAt(0);
					viewLastSelected.setBackgroundColor(Color.argb(55, 0, 0, 0));
					break;
				case Constant.INT_MOVIE_RECOMMEND_OK: // 相关推荐
					listRecommendOK();
					break;
				case Constant.INT_MOVIE_DETAIL_INFO_OK: // 加载详情页信息
					dialogUtil.showDialogLoading(false);
					initMovieDetailInfo();
					// iFavService is filled asynchronously by connFavorite. If it is still null
					// here, the exception is caught inside doCheckStore and connFavorite checks
					// again once it connects.
					doCheckStore();
					break;
				case Constant.INT_LIST_SOURCE_OK:
					// Play gets its listener only once sources exist; until then a tap on Play
					// does nothing.
					btnPlay.setOnClickListener(ActivityMovieInfo.this);
					gridComeOK();
					break;
				// The button text always names the next action: the remove text while stored, the
				// add text while not.
				case Constant.ADD_FAVORITE_OK: // 已收藏
					isStore = true;
					collectText.setText(R.string.recom_unstore);
					break;
				case Constant.ADD_FAVORITE_ERROR: // 收藏失败
					isStore = false;
					collectText.setText(R.string.recom_store);
					ToastInfo.ShowToastTips(ActivityMovieInfo.this.getString(R.string.no_fav_info),ActivityMovieInfo.this);
					break;
				case Constant.DEL_FAVORITE_OK: // 取消收藏
					collectText.setText(R.string.recom_store);
					isStore = false;
					break;
				// A failed removal leaves the item stored and asks the user to log in.
				case Constant.DEL_FAVORITE_ERROR: // 拒绝访问
					dialogUtil.showDialogLoading(false);
					collectText.setText(R.string.recom_unstore);
					isStore = true;
					Toast.makeText(getApplicationContext(),
							getString(R.string.please_login), Toast.LENGTH_LONG)
							.show();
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

	/**
	 * Looks up every view and attaches click listeners to search, back, collect, share and both
	 * tabs; Play is wired later, in the handler.
	 */
	private void getViews() {
		imgSearch = (ImageView) findViewById(R.id.search);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch.setOnClickListener(this);
		imgBack.setOnClickListener(this);

		btnPlay = (Button) findViewById(R.id.btn_play_now); // 立即播放按钮
		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);

		layoutCollect = (LinearLayout) findViewById(R.id.layout_collect);
		layoutShare = (LinearLayout) findViewById(R.id.layout_share);
		layoutCollect.setOnClickListener(this);
		layoutShare.setOnClickListener(this);

		horView01 = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horView01.setSmoothScrollingEnabled(true);

		gridComeFrom = (GridView) findViewById(R.id.grid_comefrom);

		txtMovieName = (TextView) findViewById(R.id.txt_movie_name);
		imgMoviePic = (ImageView) findViewById(R.id.img_movie_pic);

		txtMovieLeft = (TextView) findViewById(R.id.txt_intro);
		txtMovieRight = (TextView) findViewById(R.id.txt_you_like);
		txtMovieLeft.setOnClickListener(this);
		txtMovieRight.setOnClickListener(this);

		txtReleaseDate = (TextView) findViewById(R.id.txt_movie_release_date);
		txtType = (TextView) findViewById(R.id.txt_movie_style);
		txtDirector = (TextView) findViewById(R.id.txt_movie_director);
		txtRole = (TextView) findViewById(R.id.txt_movie_protagonist);
		txtRating = (TextView) findViewById(R.id.txt_movie_rating);
		txtIntro = (TextView) findViewById(R.id.txt_movie_intro);
		txtCountry = (TextView) findViewById(R.id.txt_movie_country);
		txtRuntime = (TextView) findViewById(R.id.txt_movie_time);

		viewIntro = (ScrollView) findViewById(R.id.scroll_intro);
		listYouLike = (ListView) findViewById(R.id.list_you_like);

		collectText = (TextView) findViewById(R.id.layout_collect_text);

	}

	/**
	 * 获取新的分辨率下x对应的值
	 */
	private float getNewX(int oldX) {
		// screenW * oldX is integer math before the float divide, e.g. 720 * 110 = 79200, then
		// 79200 / 480.0 = 165.0.
		float newX = screenW * oldX / 480.0f;
		return newX;
	}

	@Override
	protected void onResume() {
		// Rechecked on every resume because the login state can change on other screens.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if (!systemPara.isLogin) { // 未登录时暗
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		} else {
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		super.onResume();
		// 开始页面统计
		TCAgent.onPageStart(this, getResources().getString(R.string.movie_info));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 结束页面统计
		TCAgent.onPageEnd(this, getResources().getString(R.string.movie_info));
	}

	@Override
	public void onClick(View v) {
		// The size check ignores Play while listSource is empty or the index falls outside it.
		if (v == btnPlay && listSource.size() > selectedIndex) { // 立即播放
			String pageUrl = listSource.get(selectedIndex).page_url;
			setVideoInfoMap();
			selectDevice = new SelectDevice(this, getDoteeservice, pageUrl,
					VideoInfoMap);
			selectDevice.showSelectDeviceDialog();

		} else if (v == imgSearch) { // 搜索
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		} else if (v == imgBack) { // 返回
			finish();
		} else if (v == layoutCollect) { // 收藏，judge if login
			Log.d(TAG, "layoutCollect");
			if (systemPara.isLogin) {
				// Created only on the first tap and reused afterwards; it receives iFavService as
				// it stood at that moment.
				if (addDelfavorites == null) {
					setVideoInfoMap();
					addDelfavorites = new AddDeletFavorites(this, iFavService,
							handler, VideoInfoMap);
				}
				// isStore picks remove or add; the result returns through the handler's favorite
				// codes, which update isStore and the text.
				if (isStore) {
					addDelfavorites.delete();
				} else {
					addDelfavorites.add();
				}
			} else {
				// A local dialog helper, separate from the loading-dialog field, prompts the user
				// to log in.
				DialogUtil dialogUtil = new DialogUtil(ActivityMovieInfo.this);
				dialogUtil.showDialogUnlogin(true);
			}
		} else if (v == layoutShare) { // 分享
			// The share page reads the image URL from a static field, set here just before it
			// starts.
			ActivityWeibo.imgUrl = videoThumbnailUrl;
			Intent intent = new Intent(this, ActivityWeibo.class);
			startActivity(intent);
		} else if (v == txtMovieLeft) { // 简介
			// The two tabs switch panels: the chosen one becomes visible and slides in while the
			// other is hidden, and the tab backgrounds swap.
			listYouLike.setVisibility(View.INVISIBLE);
			viewIntro.setVisibility(View.VISIBLE);
			viewIntro.startAnimation(animationMoveLeft);
			txtMovieRight.setBackgroundDrawable(null);
			txtMovieLeft.setBackgroundResource(R.drawable.movie_1);
		} else if (v == txtMovieRight) { // 猜你喜欢
			viewIntro.setVisibility(View.INVISIBLE);
			listYouLike.setVisibility(View.VISIBLE);
			listYouLike.startAnimation(animationMoveRight);
			txtMovieLeft.setBackgroundDrawable(null);
			txtMovieRight.setBackgroundResource(R.drawable.movie_2);
		}
	}

	/**
	 * 是否被收藏
	 */
	private void doCheckStore() {
		// Asks the favorites service whether videoId is stored, passing the constant "1" as the
		// second argument.
		Log.d(TAG, "doCheckStore()");
		try {
			isStore = iFavService.isItemInFavoriteQueueByClientID(videoId,
					"1");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isStore) {
			Log.d(TAG, "isStore");
			collectText.setText(R.string.recom_unstore);
		} else {
			Log.d(TAG, "unStore");
			collectText.setText(R.string.recom_store);
		}

	}

	/**
	 * 收藏需要的
	 */
	private void setVideoInfoMap() {
		// The map keys are rewritten on every call, so the values always reflect the current
		// fields.
		VideoInfoMap.put("video_id", videoId);// 视频ID
		VideoInfoMap.put("video_title", videoTitle);// 视频标题
		VideoInfoMap.put("video_category_id", videoCategoryId);// 分类ID
		VideoInfoMap.put("video_category_code", videoCategoryCode);// 分类标识
		VideoInfoMap.put("video_thumbnail", videoThumbnailUrl);// 视频缩略图
		// Provider fields are written only once the selected source has loaded; collect can be
		// tapped before that, or for a title without sources.
		if (listSource.size() > selectedIndex) {
			VideoInfoMap.put("video_provider", listSource.get(selectedIndex).id);// 点播源ID
			VideoInfoMap.put("video_provider_code",
					listSource.get(selectedIndex).code);// 点播源标识
		}
		// The episode index is always "1" on this page.
		VideoInfoMap.put("video_episode", "1");// 当前集数索引

	}

	/* 收藏服务连接 */
	private ServiceConnection connFavorite = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			iFavService = IFavoriteService.Stub.asInterface(service);
			// Detail data that arrived before the service was checked without it, so check again.
			if (videoCategoryCode != null) {
				doCheckStore();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect, so a later doCheckStore call fails into its catch and keeps
			// the current state.
			iFavService = null;
		}
	};

	/* dotee服务连接 */
	private ServiceConnection connGetElrilix = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect; SelectDevice is then built with a null service.
			getDoteeservice = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This cast only works when GetElrilixService runs in this process and returns its local
			// binder.
			getDoteeservice = ((GetElrilixService.GetElrilixBinder) service)
					.getService();
		}
	};

	@Override
	public void onBackPressed() {
		// Closes the loading dialog before the default back handling finishes the activity.
		dialogUtil.showDialogLoading(false);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each unbind pairs with a bind made in onCreate.
		unbindService(connFavorite);
		unbindService(connGetElrilix);
	}

}
