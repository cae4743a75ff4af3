/*
 * Shows a paged grid of videos for one category chosen by the launching Intent, with optional
 * genre, country and year filter strips. receiveIntent maps the "video_type" extra to an API path
 * and title, hides the three strips, then starts two background threads: getTypeCountryYear
 * fetches the tag lists and getMovieList fetches page 1. Both threads report through the Handler
 * on the main thread, which fills the tag grids, shows a strip only when it has entries, and
 * copies listTemp into listMovie before notifying the adapter. Pull-down restarts from page 1 via
 * startUpdateMovieList, and pull-up calls forwardMovieList to append the next page while page <
 * totalPage. The flags isMovieUpdate, isForward, isRequesting and isHeaderUpdating are shared
 * between the threads and the handler; they decide which message is sent and which pull indicator
 * is closed.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForMovieList;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.logic.PullDownUpForUpdate;
import elrilix.cultraview.com.util.JsonData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the show-type button, the search icon and the back icon, which
 * getViews registers; onClick tells them apart by comparing references.
 */
public class ActivityMVList extends Activity implements View.OnClickListener{
	//输出日志用
	private static final String TAG = "ActivityVideoList";
	/**
	 * Set by receiveIntent; onResume and onPause both append the list suffix to this text to name
	 * the analytics page, so the start and end events carry the same name.
	 */
	TextView txtTitleStyle;
	//返回按钮，关闭视频列表页面
	ImageView imgBack;
	//通过国家，类型，年代查询列表
	GridView gridCountry,gridType,gridYear;
	//显示全部视频列表区域
	GridView gridMovieAll;
	//类型选择区域，点击按钮弹出或隐藏
	LinearLayout layoutType;
	//弹出显示显示或隐藏按钮
	Button btnShowType;
	//搜索按钮
	ImageView imgSearch;
	
	//视频类型及对应的接口路径
	String video_type,video_types;
	//标题文字
	String  sLoading;
	/**
	 * Category titles loaded from resources in initSomeData; receiveIntent picks one per
	 * video_type, except "special", which uses the Intent's own "title" extra.
	 */
	String sHotMovie;
	String sTv;
	String sCartoon;
	String sDocumentary;
	String sClassical;
	String sVariety;
	String sSpecial;
	String sTrailer;
	String sOpen;
	String sNews;
	String sMV;
	/**
	 * Shown as a toast when a page request returns no list.
	 */
	String sGetDataError;
	
	//Handler消息类型
	static final int FOCUS_VIDEO = 0;
	/**
	 * Sent after a fresh page-1 load; the handler replaces the grid contents rather than appending
	 * to them.
	 */
	static final int VIDEO_LIST = 5;
	
	//默认选中第一个国家，第一个类型
	View viewSelectedCountry,viewSelectedType,viewSelectedYear;
	/**
	 * Records whether layoutType is shown, so btnShowType alternates between the in and out
	 * animations.
	 */
	boolean isTypeShow = false;

	/**
	 * Both are loaded in initAnimation; the in-animation gets an overshoot interpolator with
	 * tension 2.0, and the out-animation keeps the interpolator from its resource.
	 */
	TranslateAnimation animationIn;
	TranslateAnimation animationOut;

	//视频列表显示Grid区域适配器
	AdapterForMovieList adapterMovie;
	//Grid显示的内容对象集合
	ArrayList<OneVideoInfo> listMovie;
	/**
	 * Written by the request thread with the newest page and read by the handler; it holds only
	 * that one page, so VIDEO_LIST replaces the grid with it and INT_FORWORD_OK appends it.
	 */
	ArrayList<OneVideoInfo> listTemp;
	
	//请求状态标记
	boolean isMovieUpdate = true;
	/**
	 * isForward, together with isMovieUpdate false, selects the append message. isRequesting makes
	 * the tag grids ignore taps while a load runs. isHeaderUpdating tells the handler whether to
	 * close the top or the bottom pull indicator.
	 */
	boolean isForward = true;
	boolean isRequesting = true;
	boolean isHeaderUpdating = true;
	

	
	//gridview显示国家，类型，年代等变量
	ArrayList<Map<String, String>> listAllType;
	/**
	 * Tag names per group, rebuilt by getTypeCountryYear; each name's id also goes into mapTypeId,
	 * so a name that appears in two groups keeps the id read last.
	 */
	ArrayList<String> listCountry,listType,listYears;
	ScrollView scrollAll;
	LinearLayout layoutInner;
	HorizontalScrollView horView01,horView02,horView03;
	int countryNum = 0;
	int typeNum = 0;
	int yearsNum = 0;
	/**
	 * Width of one tag cell and the gap between cells, scaled by getNewX from a 480-wide layout.
	 */
	int columnWidth,horizontalSpacing;
	int screenH,screenW;
	
	//页数控制
	int page = 1;
	/**
	 * Computed in the VIDEO_LIST case; it stays 0 until the first page arrives, so
	 * forwardMovieList makes no request before then.
	 */
	int totalPage = 0;
	int totalCount;
	
	
	//电影列表所需参数
	String sTypeId = "1";
	String scountryId = "1";
	String syearId = "1";
	List<String>  urls = new ArrayList<String>();
	List<String>  url = new ArrayList<String>();
	/**
	 * Name-to-id lookup filled by the tag thread and read by the click handlers of all three tag
	 * grids.
	 */
	HashMap<String, String> mapTypeId;
	
	/**
	 * The Application object cast to SystemParameter; it supplies the login state, the server
	 * choice and the cached app key.
	 */
	private SystemParameter systemPara;
	public static List<Map<String,String>> list_all = new ArrayList<Map<String,String>>();

	
	//下拉加载内容控制
	PullDownUpForUpdate puller;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_list);
		
		systemPara = (SystemParameter) getApplication();
	
		// Order matters: getViews finds scrollAll and layoutInner before initSomeData builds the
		// puller on them, and initMovieList creates listMovie and the adapter before receiveIntent
		// calls startUpdateMovieList, which clears both.
		getViews();
		initSomeData();
		initAnimation();
		initMovieList();	
		
		receiveIntent();
	}
	
	/**
	 * Maps the "video_type" extra to the API path in video_types and to a title; a value that
	 * matches no branch leaves both unchanged. For "special" the path carries the encoded "id"
	 * extra, e.g. id "12" gives special_topic/recommendation_videos/cid_12.
	 */
	private void receiveIntent(){
		Intent intent = getIntent();
		video_type = intent.getStringExtra("video_type");
		if(video_type.equals("movie")){
			video_types = "videos/movies";  
			txtTitleStyle.setText(sHotMovie);
		
		}else if(video_type.equals("tv")){
			video_types = "videos/tv";
			txtTitleStyle.setText(sTv);
		}else if(video_type.equals("cartoon")){
			video_types = "videos/cartoon";
			txtTitleStyle.setText(sCartoon);
		}else if(video_type.equals("variety")){
			video_types = "videos/varieties";
			txtTitleStyle.setText(sVariety);
		}else if(video_type.equals("classical")){
			video_types = "video_recommendation_types/classical";
			txtTitleStyle.setText(sClassical);
		}else if(video_type.equals("documentary")){
			video_types = "videos/documentaries";
			txtTitleStyle.setText(sDocumentary);
		}else if(video_type.equals("special")){
			video_types = "special_topic/recommendation_videos/cid_"+encodePathSegment(intent.getStringExtra("id"));
			txtTitleStyle.setText(intent.getStringExtra("title"));
		}else if(video_type.equals("trailer")){
			// "trailer" is rewritten to "trailers", so the later tag request asks for
			// trailers_tags.json.
			video_type = "trailers";
			video_types = "videos/trailers";
			txtTitleStyle.setText(sTrailer);
		}else if(video_type.equals("open")){
			video_types = "videos/open";
			txtTitleStyle.setText(sOpen);
		}else if(video_type.equals("news")){
			video_types = "videos/news";
			txtTitleStyle.setText(sNews);
		}else if(video_type.equals("mv")){
			video_types = "videos/mv";
			txtTitleStyle.setText(sMV);
		}
		// All three strips start hidden; gridTypeOK, gridCountryOK and gridYearOK show only those
		// whose tag list is non-empty.
		horView01.setVisibility(View.GONE);
		horView02.setVisibility(View.GONE);
		horView03.setVisibility(View.GONE); 
		// The tag fetch and the first page load run on separate threads, so their handler messages
		// can arrive in either order.
		getTypeCountryYear();
		startUpdateMovieList();

	}
	
	/**
	 * Percent-encodes a value for use inside a URL path. URLEncoder does form encoding, which
	 * writes a space as "+", so each "+" is swapped for %20; a literal plus is already %2B and is
	 * unaffected. Example: "a b+c" becomes "a%20b%2Bc". Null is returned as null, and the raw
	 * value is returned on UnsupportedEncodingException.
	 */
	private static String encodePathSegment(String value){
		if(value == null){
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * 	初始化电影列表，设置Item点击监听事件，点击后携带值到详情页
	 */
	private void initMovieList(){
		
		// listMovie is handed to the adapter, and every later change to it in this class is
		// followed by notifyDataSetChanged.
		listMovie = new ArrayList<OneVideoInfo>();
		adapterMovie = new AdapterForMovieList(this,listMovie, true);
		gridMovieAll.setAdapter(adapterMovie);

		
		gridMovieAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				
				
				String id = listMovie.get(position).id;
				String title = listMovie.get(position).title;
				String media_thumbnail_url = listMovie.get(position).media_thumbnail_url;
				String video_category_id = listMovie.get(position).video_category_id;
				String video_category_code = listMovie.get(position).video_category_code;
				String release_date = listMovie.get(position).release_date;
				String rating = listMovie.get(position).rating;
				
				Intent intent = new Intent();
				// The detail screen depends on the item's category code, matched case-sensitively:
				// movie and trailer open movie info, YINYUETAI and news a web view, tv and cartoon
				// TV info, and variety, DOCUMENTARY, open and OPEN variety info. Any other code
				// makes the tap do nothing.
				if(video_category_code.equals("movie")||video_category_code.equals("trailer")){
					intent.setClass(ActivityMVList.this, ActivityMovieInfo.class);
				}else if(video_category_code.equals("YINYUETAI")||video_category_code.equals("news")){
					intent.setClass(ActivityMVList.this, ActivityWebView.class);
				}else if(video_category_code.equals("tv")||video_category_code.equals("cartoon")){
					intent.setClass(ActivityMVList.this, ActivityTvInfo.class);
				}else if(video_category_code.equals("variety")||video_category_code.equals("DOCUMENTARY")||
						video_category_code.equals("open")||video_category_code.equals("OPEN")){
					intent.setClass(ActivityMVList.this, ActivityVarietyInfo.class);
				}else{
					return ;
				}
				// All seven fields travel as extras under their own names, whichever screen was
				// chosen.
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("media_thumbnail_url", media_thumbnail_url);
				intent.putExtra("video_category_id", video_category_id);
				intent.putExtra("video_category_code", video_category_code);
				intent.putExtra("release_date", release_date);
				intent.putExtra("rating", rating);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		});
	}
	
	private void initSomeData(){
		//初始化提示文字等内容
		sLoading = getResources().getString(R.string.loading);
		sHotMovie = getResources().getString(R.string.ic_movie);
		sTv = getResources().getString(R.string.ic_theater);
		sCartoon = getResources().getString(R.string.ic_comic);
		sDocumentary = getResources().getString(R.string.ic_jilu);
		sClassical = getResources().getString(R.string.ic_douban);
		sVariety = getResources().getString(R.string.ic_variety);
		sSpecial = getResources().getString(R.string.ic_special);
		sTrailer = getResources().getString(R.string.ic_trailer);
		sOpen= getResources().getString(R.string.ic_open);
		sNews = getResources().getString(R.string.ic_news);
		sMV = getResources().getString(R.string.ic_mv);
		sGetDataError = getResources().getString(R.string.get_data_error);
		//初始化HashMap对象，对象为键值对，保存名称及对应的内容
		mapTypeId = new HashMap<String, String>();
		listAllType = new ArrayList<Map<String,String>>();
		
		// screenW must be read before the getNewX calls below, since they scale by it.
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();
		
		// Example: on a 720-pixel-wide screen, 70 scales to 105 and 8 scales to 12.
		columnWidth = (int) getNewX(70);
		horizontalSpacing = (int) getNewX(8);
		

		//初始化下拉加载内容类
		puller = new PullDownUpForUpdate( scrollAll, layoutInner, this , true, true);
		// Pull-down at the top reloads from page 1, and pull-up at the bottom asks for the next
		// page; isHeaderUpdating records which one started, so the handler closes the matching
		// indicator.
		puller.setOnHeaderUpdatingListener(new PullDownUpForUpdate.OnUpdatingListener() {

			@Override
			public void onHeaderUpdating(PullDownUpForUpdate puller) {
				//在顶部下拉，重新加载第一页
				isHeaderUpdating = true;
				startUpdateMovieList();
				
			}

			@Override
			public void onFooterUpdating(PullDownUpForUpdate puller) {
				//在底部上拉，加载下一页
				isHeaderUpdating = false;
				forwardMovieList();
				
				
			}
		});
	}
	
	private void initAnimation(){
		//初始化动画效果
		animationIn = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.show_type_comein);
		animationIn.setInterpolator(new OvershootInterpolator(2.0f));
		animationOut = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.show_type_comeout);
		
	}
	
	
	private void getViews(){
		txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);
		imgBack = (ImageView) findViewById(R.id.img_back);
		gridCountry = (GridView) findViewById(R.id.grid_country);
		gridType = (GridView) findViewById(R.id.grid_type);
		gridYear = (GridView) findViewById(R.id.grid_year);
		gridMovieAll = (GridView) findViewById(R.id.gridshow);
		layoutType = (LinearLayout) findViewById(R.id.layout_type_bg);
		btnShowType = (Button) findViewById(R.id.btn_show_type);
		imgSearch = (ImageView) findViewById(R.id.search);
		
		btnShowType.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		
		
		horView01 = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horView02 = (HorizontalScrollView) findViewById(R.id.horizontal02);
		horView03 = (HorizontalScrollView) findViewById(R.id.horizontal03);
		horView01.setSmoothScrollingEnabled(true);
		horView02.setSmoothScrollingEnabled(true);
		horView03.setSmoothScrollingEnabled(true);
		
		scrollAll = (ScrollView) findViewById(R.id.scroll_all);
		layoutInner = (LinearLayout) findViewById(R.id.layout_inner);
	}
	
	@Override
	protected void onResume() {
		
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		// Checked on every resume rather than once in onCreate, so the image follows changes to
		// systemPara.isLogin made while this screen was away.
		if(!systemPara.isLogin){
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		}else{
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		super.onResume();
		String title = txtTitleStyle.getText().toString() + getResources().getString(R.string.list);
		TCAgent.onPageStart(this, title);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		String title = txtTitleStyle.getText().toString() + getResources().getString(R.string.list);
		TCAgent.onPageEnd(this, title);
	}
	
	/**  获取     国家，类型，年代的下拉列表值*
	 * 
	 */
	public void getTypeCountryYear(){
		// Runs the tag request off the main thread. The URL uses the encoded video_type, e.g.
		// "movie" gives .../video_tags/movie_tags.json. Each entry is sorted by its "type" into
		// country, genre or year; entries of any other type only reach mapTypeId.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					String serverUrl;
					// isFormalSystem chooses between the production and test hosts; getMovieList
					// makes the same choice.
					if(systemPara.isFormalSystem){
						serverUrl = "api.formal.example";
					}else{
						serverUrl = "api.test.example";
					}
					String url = "http://" + serverUrl + "/mobile/api/v1/video_tags/" + encodePathSegment(video_type) + "_tags.json?intf_revision=0.0.20&platform=phone";
					listCountry = new ArrayList<String>();
					listType = new ArrayList<String>();
					listYears = new ArrayList<String>();
					listAllType = JsonData.getJsonVideoTypeData(url);
					if(listAllType != null){
						int size =listAllType.size();
						for (int i = 0; i < size; i++) {
							String type = listAllType.get(i).get("type");
							String name = listAllType.get(i).get("name");
							String id = listAllType.get(i).get("id");
							if(type.equals("country")){
								listCountry.add(listAllType.get(i).get("name"));
							}else if(type.equals("genre")){
								listType.add(listAllType.get(i).get("name"));
							}else if(type.equals("year")){
								listYears.add(listAllType.get(i).get("name"));
							}
							mapTypeId.put(name, id); 
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not the fetch succeeded, so the handler builds the grids from
				// whatever the lists hold.
				handler.sendEmptyMessage(Constant.INT_TYPE_COUNTRY_YEAR_OK);
			}
		}).start();
	}
	
	/**
	 * Builds the country strip as a single row: one column per tag, with the grid made wide enough
	 * for all cells so the HorizontalScrollView can scroll it.
	 */
	public void gridCountryOK(){
		ArrayAdapter<String> adapterCountry = new ArrayAdapter<String>(this, R.layout.item_for_type, R.id.txt_string_type, listCountry);
		gridCountry.setAdapter(adapterCountry);
		gridCountry.setColumnWidth(columnWidth);
		int size = listCountry.size();
		if(size > 0){
			horView02.setVisibility(View.VISIBLE);
			gridCountry.setNumColumns(size);
			gridCountry.setHorizontalSpacing(horizontalSpacing);
			// Example: 10 tags of 105 px with 12 px gaps give 10*105 + 9*12 = 1158 px.
			int width = columnWidth*size + (size - 1)*horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			gridCountry.setLayoutParams(params);
			gridCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tag tapped while a page is still loading is let go, so that only one request
					// at a time fills listTemp and moves the flags and page.
					if(isRequesting){
						return;
					}
					//通过类型名去HashMap取出类型对应的ID
					String name = listCountry.get(position);
					try {
						scountryId = mapTypeId.get(name);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					// The highlight moves from the previous choice to the tapped cell, then the
					// list reloads from page 1 with the new filter.
					if(viewSelectedCountry != null){
						viewSelectedCountry.setBackgroundDrawable(null);
					}
					view.setBackgroundResource(R.drawable.type_checked_bg);
					viewSelectedCountry = view;
					startUpdateMovieList();
				}
			});
		}
		
	}
	
	/**
	 * Builds the year strip the same way as gridCountryOK; a tap sets syearId.
	 */
	public void gridYearOK(){
		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, R.layout.item_for_type, R.id.txt_string_type, listYears);
		gridYear.setAdapter(adapterYear);
		gridYear.setColumnWidth(columnWidth);
		int size = listYears.size();
		if(size > 0){
			horView03.setVisibility(View.VISIBLE);
			gridYear.setNumColumns(size);
			gridYear.setHorizontalSpacing(horizontalSpacing);
			int width = columnWidth*size + (size - 1)*horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			gridYear.setLayoutParams(params);
			gridYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(isRequesting){
						return;
					}
					//通过类型名去HashMap取出类型对应的ID
					String name = listYears.get(position);
					try {
						syearId = mapTypeId.get(name);
						Log.e("", "yearid="+syearId);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					if(viewSelectedYear != null){
						viewSelectedYear.setBackgroundDrawable(null);
					}
					view.setBackgroundResource(R.drawable.type_checked_bg);
					viewSelectedYear = view;
					startUpdateMovieList();
				}
			});
		}
		
	}
	
	/**
	 * Builds the genre strip the same way as gridCountryOK; a tap sets sTypeId, which the open and
	 * news requests also use.
	 */
	public void gridTypeOK(){
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this, R.layout.item_for_type, R.id.txt_string_type, listType);
		gridType.setAdapter(adapterType);
		gridType.setColumnWidth(columnWidth);
		int size = listType.size();
		if(size >0){
			horView01.setVisibility(View.VISIBLE);
			gridType.setNumColumns(size);
			gridType.setHorizontalSpacing(horizontalSpacing);
			int width = columnWidth*size + (size - 1)*horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			gridType.setLayoutParams(params);
			gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(isRequesting){
						return;
					}
					//通过类型名去HashMap取出类型对应的ID
					String name = listType.get(position);
					try {
						sTypeId = mapTypeId.get(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(viewSelectedType != null){
						viewSelectedType.setBackgroundDrawable(null);
					}
					viewSelectedType = view;
					view.setBackgroundResource(R.drawable.type_checked_bg);
					startUpdateMovieList();
				}
			});
		}
		
	}
	
	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views and the
	 * adapter; an exception in any case is caught and only printed.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {  
				switch (msg.what) {		
				
				// Marks the first cell of each grid as selected. It is posted 10 ms after the
				// grids get adapters, and getChildAt(0) gives null when a grid has no child view
				// yet, in which case that grid stays unmarked.
				case FOCUS_VIDEO:
					viewSelectedType = gridType.getChildAt(0);
					if(viewSelectedType != null){
						viewSelectedType.setBackgroundResource(R.drawable.type_checked_bg);
					}
					viewSelectedCountry = gridCountry.getChildAt(0);
					if(viewSelectedCountry != null){
						viewSelectedCountry.setBackgroundResource(R.drawable.type_checked_bg);
					}
					viewSelectedYear = gridYear.getChildAt(0);
					if(viewSelectedYear != null){
						viewSelectedYear.setBackgroundResource(R.drawable.type_checked_bg);
					}
					break;
					
				case Constant.INT_TYPE_COUNTRY_YEAR_OK:{
					gridCountryOK();
					gridTypeOK();
					gridYearOK();
					
					handler.sendEmptyMessageDelayed(FOCUS_VIDEO, 10);
					}
					break;
					
				case VIDEO_LIST:
					// Replaces the grid with page 1, then derives totalPage by rounding up from
					// the shared Constant.totalCount. With a page count of 18, a total of 37 gives
					// 2 remainder 1, so 3 pages; a total of 36 gives exactly 2.
					listMovie.clear();
					listMovie.addAll(listTemp);
					Log.e("INT_VIDEO_LIST_OK", "size="+listMovie.size());
					if(Constant.totalCount % Constant.INT_PAGE_COUNT == 0){
						totalPage = Constant.totalCount / Constant.INT_PAGE_COUNT;
					}else{
						totalPage = Constant.totalCount / Constant.INT_PAGE_COUNT + 1;
					}
					adapterMovie.notifyDataSetChanged();	
					// Clearing isRequesting here lets the tag grids accept taps again.
					isRequesting = false;
					if(isHeaderUpdating){
						puller.setHeaderUpdatingComplete();
					}else{
						puller.setFooterUpdatingComplete();
					}
					break;
					
				case Constant.INT_FORWORD_OK:
					
					// Appends the fetched page. page is advanced only here, after success, so a
					// failed footer load asks for the same page next time.
					listMovie.addAll(listTemp);

					adapterMovie.notifyDataSetChanged();
					
					page++;
					isRequesting = false;
					if(isHeaderUpdating){
						puller.setHeaderUpdatingComplete();
					}else{
						puller.setFooterUpdatingComplete();
					}
					break;
					
				case Constant.INT_BACKWORD_OK:
					Log.e("isForward=false", "isForward=false");
					ArrayList<OneVideoInfo> list01 = new ArrayList<OneVideoInfo>();
					list01.addAll(listMovie);
					listMovie.clear();
					int size = list01.size();
					for(int i=54; i < size;i++){
						list01.remove(i);
						page--;
					}
					listMovie.addAll(listTemp);
					listMovie.addAll(list01);
					adapterMovie.notifyDataSetChanged();
					isRequesting = false;		
					Log.e("INT_BACKWORD_OK", "size="+listMovie.size());					
					break;
					
				// On failure the list is left as it was; only the pull indicator is closed.
				case Constant.INT_GET_DATA_ERROR:
					if(isHeaderUpdating){
						puller.setHeaderUpdatingComplete();
					}else{
						puller.setFooterUpdatingComplete();
					}
					break;
					
				
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Resets to page 1: shows the header indicator, empties the grid at once, and sets
	 * isMovieUpdate so the result comes back as VIDEO_LIST and replaces the grid. Called on first
	 * load, on pull-down and on each tag tap.
	 */
	private void startUpdateMovieList(){
		puller.headerUpdating(true);
		isHeaderUpdating = true;
		listMovie.clear();
		adapterMovie.notifyDataSetChanged();
		page = 1;
		isMovieUpdate = true;
		isRequesting = true;
		isForward = true;
		getMovieList(page);
	}
	@Override
	public void onClick(View v) {
		if(v == btnShowType){
			if(isTypeShow){
				// The out-animation starts before the layout is hidden, and the in-animation
				// starts after it is made visible.
				layoutType.startAnimation(animationOut);
				layoutType.setVisibility(View.INVISIBLE);
				isTypeShow = false;
			}else{
				layoutType.setVisibility(View.VISIBLE);
				layoutType.startAnimation(animationIn);
				isTypeShow = true;
			}
		}else if (v == imgSearch) {
			Intent intent = new Intent(ActivityMVList.this, ActivitySearch.class);
			startActivity(intent);
		}else if(v == imgBack){
			ActivityMVList.this.finish();
		}
		
	}
	
	/** 以屏幕宽度480为标准，换算当前屏幕宽度下的对应位置
	 * 
	 * @param oldX 原坐标
	 * @return 新坐标
	 */
	private float getNewX(int oldX){
		// The integer product is divided as a float: e.g. oldX 8 on a 1080-wide screen gives 8640
		// / 480 = 18.0.
		return oldX * screenW / 480f;
	}
	
	private void toastInfo(String info){
		ToastInfo.ShowToastTips(info, this);
	}
	
	/**
	 * Requests page+1 only while page < totalPage; otherwise it just closes the open indicator,
	 * e.g. at page 3 of 3 the pull ends with no request. Setting isMovieUpdate false and isForward
	 * true routes the result to INT_FORWORD_OK.
	 */
	public void forwardMovieList(){
		if(page < totalPage){
			try {
				isMovieUpdate = false;
				isForward = true;
				isRequesting = true;
				getMovieList(page+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		}else{
			if(isHeaderUpdating){
				puller.setHeaderUpdatingComplete();
			}else{
				puller.setFooterUpdatingComplete();
			}
		}
	}
	
	/**
	 * 向服务器请求视频列表，根据视频类型，国家，地区不同，传递不同的参数为各个列表获取视频集合。
	 * @param page 第几页的分页数据
	 */
	public void getMovieList(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					isRequesting = true;
					// The app key is fetched once and cached on systemPara; if it still cannot be
					// obtained, no list is requested and the error message closes the indicator.
					if(systemPara.appKey == null){
						systemPara.appKey = JsonData.getAppKey();
					}
					if (systemPara.appKey != null) {
						String serverUrl;
						if(systemPara.isFormalSystem){
							serverUrl = "api.formal.example";
						}else{
							serverUrl = "api.test.example";
						}
						// The URL shape depends on the category: open and news filter by type
						// only, mv by country only, special by neither and is parsed by
						// getSpecialMovieList, and all others by type, country and year. Every
						// form carries the lt_18 and order_by_new segments and the cached app key.
						if(video_type.equals("open") || video_type.equals("news")){
							String url = "http://"+serverUrl+"/mobile/api/v1/"+video_types+"/type_"
									+sTypeId+"/pg_"+page
									+"/lt_18/order_by_new.json?app_key="
									+ systemPara.appKey
									+ "&intf_revision=0.0.20&platform=phone";
							listTemp = JsonData.getMovieList(url);
						}else if(video_type.equals("mv")){
							String url = "http://"+serverUrl+"/mobile/api/v1/"+video_types+"/country_"+
									scountryId+"/pg_"+page+"/lt_18/order_by_new.json?app_key="
									+systemPara.appKey+"&intf_revision=0.0.20&platform=phone";
							listTemp = JsonData.getMovieList(url);
						}else if(video_type.equals("special")) {
							String url = "http://"+serverUrl+"/mobile/api/v1/"+video_types+"/pg_"+page+"/lt_18/order_by_new.json?app_key="
									+systemPara.appKey+"&intf_revision=0.0.20&platform=phone";
							listTemp = JsonData.getSpecialMovieList(url);
						}else{
							String url = "http://"+serverUrl+"/mobile/api/v1/"+video_types+"/type_"
									+sTypeId+"/country_"+scountryId+"/year_"+syearId 
									+ "/pg_" + page
									+ "/lt_18/order_by_new.json?app_key="
									+ systemPara.appKey
									+ "&intf_revision=0.0.20&platform=phone";
							listTemp = JsonData.getMovieList(url);
						}
						// A null list means the fetch failed: the flags are reset so the tag grids
						// accept taps again, and INT_GET_DATA_ERROR closes the indicator. A
						// non-null list is sent as VIDEO_LIST on a fresh load or as INT_FORWORD_OK
						// when appending.
						if(listTemp == null){
							toastInfo(sGetDataError);
							isMovieUpdate = false;
							isRequesting = false;
							isForward = true;
							handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
						}else if (isMovieUpdate) {
							handler.sendEmptyMessage(VIDEO_LIST);
						} else if (isForward) {
							handler.sendEmptyMessage(Constant.INT_FORWORD_OK);
						} 
					}else{
						isRequesting = false;
						handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
					}
				
				} catch (Exception e) {
					// Any exception in the request is handled the same way as a null result.
					isMovieUpdate = false;
					isForward = true;
					isRequesting = false;
					handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
		
}
