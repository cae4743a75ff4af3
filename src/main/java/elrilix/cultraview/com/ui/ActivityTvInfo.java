/*
 * Shows the detail screen for a TV series or cartoon. On creation it binds a favorites service and
 * a device-sending service, then a worker thread downloads the detail JSON and hands the handler
 * its results, which fill the header, check favorite state, build the row of play sources and load
 * episodes for the first source. Tapping a source reloads the episode grid, and tapping an episode
 * fills the shared video map and opens a device-selection dialog with that episode's page URL. The
 * collect button adds or removes the favorite, and three text tabs switch among summary, episodes
 * and recommendations. Worker threads fill the lists, and the handler applies them to views on the
 * UI thread.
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
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForSourceListTv;
import elrilix.cultraview.com.adapter.AdapterForTvJuji;
import elrilix.cultraview.com.adapter.AdapterForYouLike;
import elrilix.cultraview.com.communicate.SelectDevice;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneJujiInfo;
import elrilix.cultraview.com.constant.OneTvDetailInfo;
import elrilix.cultraview.com.constant.OneTvSourceInfo;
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

/**
 * State here is shared across the handler, click listeners and worker threads; selectedIndex and
 * episodeIndex pick which source and episode the favorite and device maps describe.
 */
public class ActivityTvInfo extends Activity implements View.OnClickListener {

	// -----------------------------------------------------------------------
	private String TAG = "ActivityTvInfo";

	// 显示接口加载情况的弹出框
	DialogUtil dialogUtil;
	TextView txtTitleName; // 标题栏的电影名称
	TextView txtTitleStyle; // 标题栏的类型(电视剧或动漫)
	private TextView collectText;
	ImageView imgSearch; // 标题栏搜索图标
	ImageView imgBack; // 标题栏返回图标
	
	Button btnPlay; // 播放按钮
	int screenW, screenH;
	
	LinearLayout layoutCollect; // 收藏
	LinearLayout layoutShare; // 分享
	HorizontalScrollView horView01; // 播放来源的HorizontalScrollView
	GridView gridComeFrom; // 播放来源列表
	View selectedView; // 选中的播放来源
	private int selectedIndex = 0;// 被选中的播放来源下标，默认为0

	// 简介、剧集、相关推荐
	TextView txtMovieName; // 标题行的电影名称
	ImageView imgMoviePic; // 电影图片
	TextView txtMovieLeft; // 简介
	TextView txtMovieRight; // 相关推荐
	TextView txtMovieCenter; // 剧集

	// 电影信息(右)
	TextView txtReleaseDate; // 发布时间
	TextView txtType; // 类型
	TextView txtDirector; // 导演
	TextView txtRole; // 主角

	TextView txtRating; // 评分
	TextView txtCountry; // 地区

	TextView txtIntro; // 简介
	TextView txtJishu; // 集数

	LinearLayout layourSummary; // 简介主布局
	GridView gridJuji; // 剧集GridView
	ListView listYouLike; // 相关推荐ListView

	// --------------------------------------------------------------
	int columnWidth; // 播放来源，每个item的宽度
	int horizontalSpacing; // 播放来源，每个item间的间距

	// ------------------------------------------------------------------
	OneTvDetailInfo oneTvDetailInfo;
	ArrayList<OneTvSourceInfo> listSource;
	ArrayList<OneVideoInfo> listRecommend;
	ArrayList<OneJujiInfo> listJuji;
	Bitmap bitmapMoviePic;
	/**
	 * videoId and videoTitle come from the intent, while category id, code and thumbnail come from
	 * the detail JSON; they stay null until that arrives, which is why onServiceConnected checks
	 * videoCategoryCode before calling doCheckStore.
	 */
	private String videoId, videoCategoryId, videoCategoryCode, videoTitle,videoThumbnailUrl;
	String sPrepareData; // 数据正在准备中，请稍后
	String sCartoon, sTv, sJi;
	/**
	 * Page URL of the last tapped episode, handed to the device dialog; it stays empty until an
	 * episode is tapped.
	 */
	String pageUrl="";


	private boolean isStore=false;// 是否已收藏
	private String clientID=null;
	private HashMap<String, String>VideoInfoMap=new HashMap<String, String>();//视屏信息对应的map
	/**
	 * Created lazily on the first collect tap while logged in, then reused for every later add or
	 * delete.
	 */
	private AddDeletFavorites addDelfavorites=null;
	private int episodeIndex = 0;// 剧集的下表位置
	
	// ----------------------------------------------------------------------
	TranslateAnimation animationClear;
	TranslateAnimation animationMoveLeft;
	TranslateAnimation animationMoveRight;
	
	private SelectDevice selectDevice;
	private SystemParameter systemPara;

	/**
	 * Created during construction on the UI thread, so messages and runnables sent here run there.
	 * The try around the switch means a failure in one case is printed and the remaining steps of
	 * that case are skipped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				case 0: // 初始选中播放源
					// Sent 10 ms after gridComeOK so the grid has time to create its child views;
					// the first source gets a slightly darker tint (alpha 0x37) than a tapped one
					// (0x21).
					selectedView = gridComeFrom.getChildAt(0);
					selectedView.setBackgroundColor(Color.argb(0x37, 0, 0, 0));
					break;
				case 7: // 相关推荐
					dialogUtil.showDialogLoading(false);
					listRecommendOK();
					break;
				case Constant.INT_TV_DETAIL_INFO_OK: // 初始化最上方部分
					// The header must be filled first, because initMovieDetailInfo sets
					// videoCategoryCode, which doCheckStore uses when building the client id.
					initMovieDetailInfo();
					doCheckStore();
					break;
				case Constant.INT_LIST_SOURCE_OK: // 加载播放来源及剧集
					// Episodes for source 0 are requested because selectedIndex starts at 0, so
					// this URL passes the check in getOneComeJuji's posted runnable. On an empty
					// source list get(0) throws, the catch swallows it, and neither episodes nor
					// the source grid are shown.
					String url= listSource.get(0).url+"?app_key="+systemPara.appKey;
					getOneComeJuji(url);
					gridComeOK();
					break;
				case Constant.INT_GRID_JUJI_OK: // 剧集
					dialogUtil.showDialogLoading(false);
					gridJujiOK();
					break;
				case Constant.INT_ONE_JUJI_OK:
					// An episode tap has already set episodeIndex and pageUrl; the map is
					// refreshed with them before a new dialog object is built for this tap, and
					// getDoteeservice is null if its service has not connected yet.
					setVideoInfoMap();
					selectDevice = new SelectDevice(ActivityTvInfo.this, getDoteeservice, pageUrl, VideoInfoMap);
					selectDevice.showSelectDeviceDialog();
					break;
				case Constant.ADD_FAVORITE_OK: // 收藏视频
					// Favorite results set isStore and the label together, so the next collect tap
					// picks add or delete correctly; recom_unstore is the label shown while the
					// video is stored.
					isStore=true;
					collectText.setText(R.string.recom_unstore);
					break;
					
				case Constant.ADD_FAVORITE_ERROR: // 收藏失败
					isStore=false;
					collectText.setText(R.string.recom_store);
					ToastInfo.ShowToastTips(getString(R.string.no_fav_info),ActivityTvInfo.this);
					break;
				case Constant.DEL_FAVORITE_OK: // 之前已收藏点击收藏按钮
					collectText.setText(R.string.recom_store);
					isStore=false;
					break;
				case Constant.DEL_FAVORITE_ERROR: // 用户未登陆点击收藏按钮
					// A failed delete leaves the item stored, so the stored state and label are
					// restored and the user is asked to log in.
					dialogUtil.showDialogLoading(false);
					collectText.setText(R.string.recom_unstore);
					isStore=true;
					Toast.makeText(getApplicationContext(), getString(R.string.please_login), Toast.LENGTH_LONG).show();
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
	private IFavoriteService iFavService;
	
	
	/**
	 * Binding completes asynchronously, so iFavService stays null for a while after onCreate, and
	 * it is set to null again if the service disconnects.
	 */
	private ServiceConnection conn=new ServiceConnection(  ) {
		
		@Override
		public void onServiceDisconnected( ComponentName name ) {
			iFavService=null;
		}
		
		@Override
		public void onServiceConnected( ComponentName name, IBinder service ) {
			iFavService=IFavoriteService.Stub.asInterface( service );
			// Detail data that arrived before the service was checked without it, so check again.
			if (videoCategoryCode!=null) {
				doCheckStore();
			}
		}
	};
	private GetElrilixService getDoteeservice;
	
	
	/**
	 * The service object is taken straight from its binder, which only works when the service runs
	 * in this process.
	 */
	private ServiceConnection connGetElrilix=new ServiceConnection(  ) {
		
		@Override
		public void onServiceDisconnected( ComponentName name ) {
			getDoteeservice=null;
		}
		
		@Override
		public void onServiceConnected( ComponentName name, IBinder service ) {
			getDoteeservice=((GetElrilixService.GetElrilixBinder)service).getService();
		}
	};
	
	/**
	 * Order matters: both binds start first so they can complete while the detail request runs,
	 * views must exist before initSomeData and receiveIntent write to them, and receiveIntent
	 * needs the dialog and lists that initSomeData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_info);
		systemPara=(SystemParameter) getApplication();
		Intent tvIntent =new Intent(ActivityTvInfo.this,FavoriteService.class);
		bindService(tvIntent, conn, Service.BIND_AUTO_CREATE);
		Intent getElrilixIntent=new Intent(ActivityTvInfo.this,GetElrilixService.class);
		bindService(getElrilixIntent, connGetElrilix, Service.BIND_AUTO_CREATE);
		getViews(); // 获取界面组件
		initSomeData(); // 初始化一些变量
		receiveIntent(); // 接收传递过来的数据，然后获得接口json，最后显示

	}

	/**
	 * 初始化一些变量
	 */
	private void initSomeData() {
		dialogUtil = new DialogUtil(ActivityTvInfo.this);
		sPrepareData = getResources().getString(R.string.prepare_now);
		sCartoon = getResources().getString(R.string.carton);
		sTv = getResources().getString(R.string.tv);
		sJi = getResources().getString(R.string.ji);
		listRecommend = new ArrayList<OneVideoInfo>();
		oneTvDetailInfo = new OneTvDetailInfo();
		listJuji = new ArrayList<OneJujiInfo>();
		listSource = new ArrayList<OneTvSourceInfo>();
		screenW = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度
		screenH = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		// Source cells are sized relative to the screen width, so the row keeps the same
		// proportions on every device.
		columnWidth = (int) getNewX(110); // 播放来源，每个item的宽度
		horizontalSpacing = (int) getNewX(4); // 播放来源，每个item间的间距

	}

	/**
	 * 接收传递过来的数据，然后获得接口json，最后显示
	 */
	private void receiveIntent() {
		// Only the id and title extras are read here; the other extras a recommendation tap adds
		// are ignored, and the remaining fields come from the detail JSON.
		Intent intent = getIntent();
		videoId = intent.getStringExtra("id");
		videoTitle = intent.getStringExtra("title");

		// The share screen reads static fields, so the title is set now and the summary and image
		// URL are added once they are known.
		ActivityWeibo.share_name = videoTitle;
		txtTitleName.setText(videoTitle);
		txtMovieName.setText(videoTitle);
		txtTitleStyle.setText("");
		// 等待接口返回数据时，显示进度对话框
		dialogUtil.showDialogLoading(true);

		// Network work stays off the UI thread; the loader is given the shared lists and the
		// handler, whose cases apply the results on the UI thread.
		new Thread() {
			public void run() {
				// The app key lives in the shared application object and is fetched only while it
				// is still null.
				if(systemPara.appKey==null){
					systemPara.appKey = JsonData.getAppKey();	
				}
				String serverUrl;
				// The flag picks the production or staging host; the detail URL then carries the
				// video id, the app key and fixed revision and platform parameters.
				if(systemPara.isFormalSystem){
					serverUrl = "api.production.example";
				}else{
					serverUrl= "api.staging.example";
				}
				String videoUrl="http://"+serverUrl+"/mobile/api/v1/videos/detail/"+ videoId+".json?app_key="+systemPara.appKey+"&intf_revision=0.0.20&platform=phone";
				try {
					// 获取电视剧详情
					JsonData.getOneTvDetailInfo(videoUrl, oneTvDetailInfo, listSource, listRecommend,
							listJuji, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 播放来源加载完毕
	 */
	private void gridComeOK() {
		AdapterForSourceListTv adapterSource = new AdapterForSourceListTv(
				ActivityTvInfo.this, listSource);
		gridComeFrom.setAdapter(adapterSource); // 播放来源
		gridComeFrom.setColumnWidth(columnWidth); // 每个单项的宽度
		int size = listSource.size(); // 列数
		gridComeFrom.setNumColumns(size); // 总列数，也可直接拿内容数量
		gridComeFrom.setHorizontalSpacing(horizontalSpacing); // 两个列间的间距

		// 总宽度=列宽*列数+间距*(列数-1)
		int width = columnWidth * size + horizontalSpacing * (size - 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridComeFrom.setLayoutParams(params);

		gridComeFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// A tap reloads episodes for that source. selectedIndex is set after the call but
				// before the loader's runnable can run on the UI thread, so the URL check there
				// sees the new index.
				String url=listSource.get(position).url+"?app_key="+systemPara.appKey;
				getOneComeJuji(url);
				selectedIndex = position;//设置选中播放源下标，以便收藏、投放
				// The previous highlight is cleared before the tapped cell is tinted, keeping one
				// cell marked.
				if (selectedView != null) {
					selectedView.setBackgroundDrawable(null);
				}
				view.setBackgroundColor(Color.argb(0x21, 0, 0, 0));
				selectedView = view;
			}

		});

		handler.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * 加载播放列表
	 */
	private void getOneComeJuji(final String url) {
		// The old episodes are cleared and the grid is redrawn empty at once, so the previous
		// source's episodes disappear while the new ones load.
		if (listJuji != null) {
			listJuji.clear();
			gridJujiOK();
		}
		new Thread() {
			public void run() {
				try {
					// Runs off the UI thread and fills a list of its own; the UI thread takes it over
					// through the handler, unless another source has been tapped since.
					final ArrayList<OneJujiInfo> list = new ArrayList<OneJujiInfo>();
					JsonData.getOneComeJuji(url, list, handler);
					handler.post(new Runnable() {
						public void run() {
							// Compares against the URL built from the currently selected source;
							// when taps overlap, only the response matching the last selection
							// replaces listJuji.
							if (url.equals(listSource.get(selectedIndex).url+"?app_key="+systemPara.appKey)) {
								listJuji = list;
								gridJujiOK();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * 剧集加载完毕
	 */
	private void gridJujiOK() {
		// A new adapter is built over the current listJuji on each call, which is how both the
		// cleared list and a newly loaded list become visible.
		AdapterForTvJuji adapterJuji = new AdapterForTvJuji(
				ActivityTvInfo.this, listJuji);
		gridJuji.setAdapter(adapterJuji); // 剧集
		
		gridJuji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The zero-based index and the episode's page URL are stored first, and the
				// handler then builds the map and device dialog from them.
				episodeIndex = position;
				pageUrl = listJuji.get(position).url;
				handler.sendEmptyMessage(Constant.INT_ONE_JUJI_OK);
			}
		});
	}

	/**
	 * 相关推荐加载完毕
	 */
	private void listRecommendOK() {
		AdapterForYouLike adapterYouLike = new AdapterForYouLike(
				ActivityTvInfo.this, listRecommend);
		listYouLike.setAdapter(adapterYouLike); // 你可能喜欢
		
		// 点击相关电影item
		listYouLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				String id = listRecommend.get(position).id;
				String title = listRecommend.get(position).title;
				String media_thumbnail_url = listRecommend.get(position).media_thumbnail_url;
				String video_category_id= listRecommend.get(position).video_category_id;
				String video_category_code=listRecommend.get(position).video_category_code;
				String release_date = listRecommend.get(position).release_date;
				String rating = listRecommend.get(position).rating;
				
				Intent intent = new Intent();
				// The category picks the detail screen: movie and any unknown code open the movie
				// screen, tv and cartoon reopen this screen, and variety or DOCUMENTARY, matched
				// exactly as written, open the variety screen.
				if(video_category_code.equals("movie")){	
					intent.setClass(ActivityTvInfo.this, ActivityMovieInfo.class);
				}else if(video_category_code.equals("tv")||video_category_code.equals("cartoon")){
					intent.setClass(ActivityTvInfo.this, ActivityTvInfo.class);
				}else if(video_category_code.equals("variety")||video_category_code.equals("DOCUMENTARY")){
					intent.setClass(ActivityTvInfo.this, ActivityVarietyInfo.class);
				}else{
					intent.setClass(ActivityTvInfo.this, ActivityMovieInfo.class);
				}
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("media_thumbnail_url", media_thumbnail_url);
				intent.putExtra("video_category_id", video_category_id);
				intent.putExtra("video_category_code", video_category_code);
				intent.putExtra("release_date", release_date);
				intent.putExtra("rating", rating);
				// With CLEAR_TOP, if an instance of the target activity is already in the task,
				// the activities above it are closed before the intent is delivered.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});// 你可能喜欢的电影
	}

	/**
	 * 初始化最上面电影详情（左右）
	 */
	private void initMovieDetailInfo() {
		// Category id, code and thumbnail are copied into fields because doCheckStore,
		// setVideoInfoMap and the share button read them later.
		String summary = oneTvDetailInfo.summary; // 电影简介
		String director = oneTvDetailInfo.director; // 导演
		String starring = oneTvDetailInfo.starring; // 主演
		String country = oneTvDetailInfo.country; // 地区
		String rating = oneTvDetailInfo.rating; // 评分
		String release_date = oneTvDetailInfo.release_date; // 发布时间
		String genres = oneTvDetailInfo.genres; // 类型
		String jishu = oneTvDetailInfo.episode; // 集数
		this.videoCategoryId=oneTvDetailInfo.category_id;
		this.videoCategoryCode=oneTvDetailInfo.category_code;
		this.videoThumbnailUrl=oneTvDetailInfo.media_thumbnail_url;
		
		// 标题栏的"电视剧"或"动漫"
		if (videoCategoryCode.equals("tv")) {
			txtTitleStyle.setText(sTv);
		} else {
			txtTitleStyle.setText(sCartoon);
		}
		
		// The cached bitmap is used when the cache entry exists and its get() still returns one;
		// otherwise the async task loads the picture into imgMoviePic.
		if (ImageCache.imagesCache.get(videoThumbnailUrl) != null
				&& ImageCache.imagesCache.get(videoThumbnailUrl).get() != null) {
			imgMoviePic.setImageBitmap(ImageCache.imagesCache.get(videoThumbnailUrl).get());
		} else {
			AsyncTaskForGrid myAsync = new AsyncTaskForGrid(null,0,videoThumbnailUrl, imgMoviePic,this);
			myAsync.execute();
		}
		ActivityWeibo.summary = summary;
		// Values equal to the text null are treated as absent. Each value is appended after the
		// label already in the view, so 24 episodes read as the label, a space, 24, then the
		// episode suffix.
		if (!jishu.equals("null")) {
			TextColorSetting.addTextColor(txtJishu.getText() + " " + jishu
					+ sJi, txtJishu);// 集数
		}
		if (release_date != null && !release_date.equals("null")) {
			TextColorSetting.addTextColor(
					txtReleaseDate.getText() + " " + release_date,
					txtReleaseDate);// 发布时间
		}
		if (country != null && !country.equals("null")) {
			TextColorSetting.addTextColor(txtCountry.getText() + " " + country,
					txtCountry);// 地区
		}
		if (genres != null && !genres.equals("null")) {
			TextColorSetting.addTextColor(txtType.getText() + " " + genres,
					txtType);// 类型
		}
		if (director != null && !director.equals("null")) {
			TextColorSetting.addTextColor(txtDirector.getText() + " " + director,
					txtDirector);// 导演
		}
		if (starring != null && !starring.equals("null")) {
			TextColorSetting.addTextColor(txtRole.getText() + " " + starring,
					txtRole);// 主角
		}
		if (rating != null &&  !rating.equals("null")) {
			TextColorSetting.addTextColor(txtRating.getText() + " " + rating,
					txtRating);// 评分
		}
		if (summary != null &&  !summary.equals("null")) {
			txtIntro.setText("   " + summary);// 简介
		}
	}

	/**
	 * 获取所有组件
	 */
	private void getViews() {
		// These lookups must run after setContentView; search, back, collect, share and the three
		// tab texts all route to onClick.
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
		horView01 = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horView01.setSmoothScrollingEnabled(true);

		gridComeFrom = (GridView) findViewById(R.id.grid_comefrom);

		txtMovieName = (TextView) findViewById(R.id.txt_movie_name); // 电影名称
		imgMoviePic = (ImageView) findViewById(R.id.img_movie_pic); // 电影图片
		txtMovieLeft = (TextView) findViewById(R.id.txt_intro); // 电影简介
		txtMovieRight = (TextView) findViewById(R.id.txt_you_like); // 相关推荐
		txtMovieCenter = (TextView) findViewById(R.id.txt_juji); // 剧集
		txtMovieCenter.setOnClickListener(this);
		txtMovieLeft.setOnClickListener(this);
		txtMovieRight.setOnClickListener(this);

		// 发布、类型、导演、主演、评分、地区(txtCountry)、大概简介
		txtReleaseDate = (TextView) findViewById(R.id.txt_movie_release_date);
		txtType = (TextView) findViewById(R.id.txt_movie_style);
		txtDirector = (TextView) findViewById(R.id.txt_movie_director);
		txtRole = (TextView) findViewById(R.id.txt_movie_protagonist);
		txtRating = (TextView) findViewById(R.id.txt_movie_rating);
		txtIntro = (TextView) findViewById(R.id.txt_movie_intro);
		txtCountry = (TextView) findViewById(R.id.txt_movie_country);
		txtJishu = (TextView) findViewById(R.id.txt_movie_jishu);

		gridJuji = (GridView) findViewById(R.id.grid_juji); // 剧集
		listYouLike = (ListView) findViewById(R.id.list_you_like); // 你可能喜欢
		layourSummary = (LinearLayout) findViewById(R.id.layout_summary);
		collectText = (TextView) findViewById(R.id.layout_collect_text);
	}

	/**
	 * 根据屏幕宽度调整xml中固定尺寸(px)
	 */
	private float getNewX(int oldX) {
		// Scales a size designed for a 480 px wide screen: on a 720 px screen, 720 * 110 / 480 =
		// 165 and 720 * 4 / 480 = 6.
		return (float) (screenW * oldX) / 480;
	}
	
	@Override
	protected void onResume() {
		// The indicator is refreshed on every resume, so a change in login state made while this
		// screen was hidden shows on return.
		ImageView imgElrilix=(ImageView) findViewById(R.id.img_elrilix);
		if(!systemPara.isLogin){
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		}else{
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}

		super.onResume();
		// Page timing for analytics starts here and ends in onPause, under the same page name.
		TCAgent.onPageStart(ActivityTvInfo.this, getResources().getString(R.string.tv_info));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ActivityTvInfo.this, getResources().getString(R.string.tv_info));
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields, so each view given this
		// listener must be one of them.
		if (v == imgSearch) { // 标题栏搜索图标
			Intent intent = new Intent(ActivityTvInfo.this, ActivitySearch.class);
			startActivity(intent);
		} else if (v == imgBack) { // 标题栏返回图标
			finish();
		} else if (v == layoutCollect) { // 点击收藏
			// When logged out, nothing is sent and a login prompt is shown instead.
			if (systemPara.isLogin) {
				// The map is filled and the helper built only on the first tap, with the handler
				// whose favorite cases update isStore and the label; isStore then picks delete or
				// add.
				if (addDelfavorites==null) {
					setVideoInfoMap();
					addDelfavorites=new AddDeletFavorites(ActivityTvInfo.this, iFavService, handler, VideoInfoMap);
				}
				if (isStore) {
					addDelfavorites.delete();
				} else {
					addDelfavorites.add();
				}
			} else {
				// 未登录，提示登录
				new DialogUtil(ActivityTvInfo.this).showDialogUnlogin(true);
			}
		} else if (v == layoutShare) { // 点击分享
			// The thumbnail URL is handed to the share screen just before it opens, and it is null
			// if details have not loaded.
			ActivityWeibo.imgUrl = videoThumbnailUrl;
			Intent intent = new Intent(ActivityTvInfo.this, ActivityWeibo.class);
			startActivity(intent);
		} else if (v == txtMovieLeft) { // 简介
			// Each tab shows its own view, hides the other two, and gives only its own text a
			// highlight background.
			listYouLike.setVisibility(View.INVISIBLE);
			gridJuji.setVisibility(View.INVISIBLE);
			layourSummary.setVisibility(View.VISIBLE);
			txtMovieRight.setBackgroundDrawable(null);
			txtMovieCenter.setBackgroundDrawable(null);
			txtMovieLeft.setBackgroundResource(R.drawable.tv_1);
		} else if (v == txtMovieCenter) { // 剧集
			listYouLike.setVisibility(View.INVISIBLE);
			gridJuji.setVisibility(View.VISIBLE);
			layourSummary.setVisibility(View.INVISIBLE);
			txtMovieRight.setBackgroundDrawable(null);
			txtMovieLeft.setBackgroundDrawable(null);
			txtMovieCenter.setBackgroundResource(R.drawable.tv_2);
		} else if (v == txtMovieRight) { // 相关推荐
			listYouLike.setVisibility(View.VISIBLE);
			gridJuji.setVisibility(View.INVISIBLE);
			layourSummary.setVisibility(View.INVISIBLE);
			txtMovieLeft.setBackgroundDrawable(null);
			txtMovieCenter.setBackgroundDrawable(null);
			txtMovieRight.setBackgroundResource(R.drawable.tv_3);
		}

	}
	
	/**
	 * 检查当前视频是否已收藏，并更新收藏按钮文字
	 */
	private void doCheckStore() {
		Log.d(TAG, "doCheckStore()");
		try {
			clientID = "dortevex-focus-video_video."+videoCategoryCode+"_"+videoId;
			// Asks the favorites service by video id with a fixed second argument. If the service
			// is not bound yet the call throws, the catch leaves isStore unchanged, and
			// onServiceConnected repeats the check once binding completes.
			isStore= iFavService.isItemInFavoriteQueueByClientID(videoId, "1");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The label follows isStore: a stored video shows the remove text, otherwise the add text.
		if(isStore){
			Log.d(TAG, "isStore");
			collectText.setText(R.string.recom_unstore);
		}else{
			Log.d(TAG, "unStore");
			collectText.setText(R.string.recom_store);
		}
	}
	/**
	 * 设置视屏信息map
	 */
	private void setVideoInfoMap() {
			// The same map object is written on every call, so entries from an earlier call remain
			// unless overwritten; the provider fields, for example, keep older values while the
			// source list is too short.
			VideoInfoMap.put("video_id", videoId);
			VideoInfoMap.put("video_title", videoTitle);
			VideoInfoMap.put("video_category_id", videoCategoryId);
			VideoInfoMap.put("video_category_code", videoCategoryCode);
			VideoInfoMap.put("video_thumbnail", videoThumbnailUrl);
			// Provider fields follow the source selected in the grid, which is 0 until the user
			// taps another; they are written only once that source has loaded.
			if (listSource.size() > selectedIndex) {
				VideoInfoMap.put("video_provider", listSource.get(selectedIndex).id);
				VideoInfoMap.put("video_provider_code", listSource.get(selectedIndex).code);
			}
			VideoInfoMap.put("video_episode", String.valueOf(episodeIndex+1));// 剧集序号，从1开始
			
	}
	
	/**
	 * 点击返回键
	 */
	@Override
	public void onBackPressed( ) {

		// The loading dialog is closed before leaving so it does not stay on screen after this
		// activity goes.
		dialogUtil.showDialogLoading(false);
		super.onBackPressed( );
	}
	
	@Override
	protected void onDestroy() {
		// Both bindings made in onCreate are released here, matching its two bindService calls.
		super.onDestroy();
		unbindService(conn);
		unbindService(connGetElrilix);

	}
	
}
