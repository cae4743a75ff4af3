/*
 * Shows a paged grid of videos for one category chosen by the launching intent, with optional rows
 * of genre, country and year tags that filter it. onCreate wires the views, strings,
 * pull-to-refresh helper and grid adapter, then receiveIntent picks the API path and starts two
 * background threads: one loads the tag rows and one loads the first page. Worker threads fill
 * shared fields (listTemp, the tag lists, mapTypeId) and post message codes to the handler, which
 * updates the adapter and the pull indicators on the UI thread. The flags isMovieUpdate,
 * isForward, isRequesting and isHeaderUpdating, with page, carry each request's mode from the
 * point it starts to the handler that finishes it.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityVideoList extends Activity implements View.OnClickListener {
	private static final String TAG = "ActivityVideoList";
    public static List<Map<String, String>> list_all = new ArrayList<Map<String, String>>();

	/**
	 * Message codes handled by the handler next to the shared ones in Constant: VIDEO_LIST
	 * replaces the grid contents, and FOCUS_VIDEO highlights the first tag in each row.
	 */
	static final int VIDEO_LIST = 5;
	static final int FOCUS_VIDEO = 0;

	GridView gridCountry, gridType, gridYear, gridMovieAll;
	Button btnShowType;
	View viewSelectedCountry, viewSelectedType, viewSelectedYear;
	ImageView imgBack, imgSearch;
	AdapterForMovieList adapterMovie;
	TextView txtTitleStyle;
	LinearLayout layoutType, layoutInner;
	HorizontalScrollView horView01, horView02, horView03;
	ScrollView scrollAll;
	TranslateAnimation animationIn, animationOut;
	
	// 加载中，精选电影，电视剧，动漫，记录片，综艺，老电影，专题，预告片,开播表, news, mv
	String sLoading, sHotMovie, sTv, sCartoon, sDocumentary, sClassical, sVariety, sSpecial, sTrailer, sOpen, sNews, sMV, sGetDataError;
	
	int screenW, screenH;
	int columnWidth;
    int horizontalSpacing;
	int totalCount;
	/**
	 * Pull helper over scrollAll/layoutInner: a pull at the top reloads page one, and a pull at
	 * the bottom asks forwardMovieList for the next page.
	 */
	PullDownUpForUpdate puller;
	boolean isTypeShow = false;
	/**
	 * When isMovieUpdate is true, the next result replaces the list (VIDEO_LIST). When it is false
	 * and isForward is true, the result is appended (INT_FORWORD_OK).
	 */
	boolean isMovieUpdate = true;
	boolean isForward = true;
	/**
	 * Starts true, so tag taps are ignored until the first page has arrived or failed.
	 */
	boolean isRequesting = true;
	/**
	 * Chooses which pull indicator (header or footer) the handler completes when a request ends.
	 */
	boolean isHeaderUpdating = true;
	int countryNum = 0;
	int typeNum = 0;
	int yearsNum = 0;
	/**
	 * Last page number shown; only INT_FORWORD_OK increments it, and startUpdateMovieList resets
	 * it to 1.
	 */
	int page = 1;
	int totalPage = 0;
	/**
	 * Tag ids placed in the list URL; each is replaced by mapTypeId's id for the tag name the user
	 * taps.
	 */
	String sTypeId = "1";
	String scountryId = "1";
	String syearId = "1";
	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();
	ArrayList<String> listCountry, listType, listYears;
	ArrayList<OneVideoInfo> listMovie, listTemp;
	/**
	 * Tag display name to server id, filled by getTypeCountryYear for all three tag kinds in one
	 * map.
	 */
	HashMap<String, String> mapTypeId;
	ArrayList<Map<String , String >> listAllType;

	private SystemParameter systemPara;

	String video_type;
	String video_types;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		systemPara = (SystemParameter)getApplication();
		// Order matters: getViews must run before initSomeData, because the puller wraps scrollAll
		// and layoutInner. initMovieList must run before receiveIntent, because
		// startUpdateMovieList clears listMovie and notifies adapterMovie.
		getViews();
		initSomeData();
		initAnimation();
		initMovieList();
		receiveIntent();
	}

	private void receiveIntent() {
		Intent intent = getIntent();
		// equals is called on this extra, so the launching intent must supply video_type.
		video_type = intent.getStringExtra("video_type");
		if (video_type.equals("movie")) {// 热点电影
			video_types = "videos/movies";
			txtTitleStyle.setText(sHotMovie);
		} else if (video_type.equals("tv")) {// 电视
			video_types = "videos/tv";
			txtTitleStyle.setText(sTv);
		} else if (video_type.equals("cartoon")) {// 动漫
			video_types = "videos/cartoon";
			txtTitleStyle.setText(sCartoon);
		} else if (video_type.equals("variety")) {// 综艺
			video_types = "videos/varieties";
			txtTitleStyle.setText(sVariety);
		} else if (video_type.equals("classical")) {// 经典
			video_types = "video_recommendation_types/classical";
			txtTitleStyle.setText(sClassical);
		} else if (video_type.equals("documentary")) {// 记录
			video_types = "videos/documentaries";
			txtTitleStyle.setText(sDocumentary);
		} else if (video_type.equals("special")) {// 专题
			video_types = "special_topic/recommendation_videos/cid_"
					+ intent.getStringExtra("id");
			txtTitleStyle.setText(intent.getStringExtra("title"));
		} else if (video_type.equals("trailer")) {// 预告
			// Rewriting video_type here changes the tag request to trailers_tags.json. It also
			// means onResume and onPause see "trailers".
			video_type = "trailers";
			video_types = "videos/trailers";
			txtTitleStyle.setText(sTrailer);
		} else if (video_type.equals("open")) {// 开播表
			video_types = "videos/open";
			txtTitleStyle.setText(sOpen);
		} else if (video_type.equals("news")) {//新闻
			video_types = "videos/news";
			txtTitleStyle.setText(sNews);
		} else if (video_type.equals("mv")) {//MV
			video_types = "videos/mv";
			txtTitleStyle.setText(sMV);
		}
		// The three tag rows stay hidden until gridTypeOK, gridCountryOK or gridYearOK finds at
		// least one tag for that row.
		horView01.setVisibility(View.GONE);
		horView02.setVisibility(View.GONE);
		horView03.setVisibility(View.GONE);
		getTypeCountryYear();
		startUpdateMovieList();
		
	}

	private void initMovieList() {
		listMovie = new ArrayList<OneVideoInfo>();
		adapterMovie = new AdapterForMovieList(this, listMovie, false);
		gridMovieAll.setAdapter(adapterMovie);
		gridMovieAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {

				// All fields come from the tapped item and are forwarded unchanged as extras. The
				// target screen is chosen from video_category_code, not from this list's
				// video_type.
				String id = listMovie.get(position).id;
				String title = listMovie.get(position).title;
				String media_thumbnail_url = listMovie.get(position).media_thumbnail_url;
				String video_category_id = listMovie.get(position).video_category_id;
				String video_category_code = listMovie.get(position).video_category_code;
				String release_date = listMovie.get(position).release_date;
				String rating = listMovie.get(position).rating;
				Intent intent = new Intent();
				
				if (video_category_code.equals("movie") || video_category_code.equals("trailer")) {// 电影,预告
					intent.setClass(ActivityVideoList.this,
							ActivityMovieInfo.class);
				} else if (video_category_code.equals("YINYUETAI") || video_category_code.equals("news")) {// 音乐台
					intent.setClass(ActivityVideoList.this,
							ActivityWebView.class);
				} else if (video_category_code.equals("tv") || video_category_code.equals("cartoon")) {// 电视,动漫
					intent.setClass(ActivityVideoList.this,
							ActivityTvInfo.class);
				} else if (video_category_code.equals("variety") || video_category_code.equals("DOCUMENTARY") || video_category_code.equals("open") || video_category_code.equals("OPEN")) {// 综艺
					intent.setClass(ActivityVideoList.this,
							ActivityVarietyInfo.class);
				} else {
					return;
				}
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

	private void initSomeData() {
        sLoading = getResources().getString(R.string.loading);
		sHotMovie = getResources().getString(R.string.ic_movie);
		sTv = getResources().getString(R.string.ic_theater);
		sCartoon = getResources().getString(R.string.ic_comic);
		sDocumentary = getResources().getString(R.string.ic_jilu);
		sClassical = getResources().getString(R.string.ic_douban);
		sVariety = getResources().getString(R.string.ic_variety);
		sSpecial = getResources().getString(R.string.ic_special);
		sTrailer = getResources().getString(R.string.ic_trailer);
		sOpen = getResources().getString(R.string.ic_open);
		sNews = getResources().getString(R.string.ic_news);
		sMV = getResources().getString(R.string.ic_mv);
		sGetDataError = getResources().getString(R.string.get_data_error);
		mapTypeId = new HashMap<String, String>();
		listAllType = new ArrayList<Map<String, String>>();
		// Screen width drives getNewX, so the tag column width and spacing scale with the device.
		screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		// On a 720-pixel-wide screen this is 720*70/480 = 105 pixels, and the spacing below is
		// 720*8/480 = 12.
		columnWidth = (int) getNewX(70);
        horizontalSpacing = (int)getNewX(8);
		puller = new PullDownUpForUpdate(scrollAll, layoutInner, this, true, true);
		puller.setOnHeaderUpdatingListener(new PullDownUpForUpdate.OnUpdatingListener() {
			@Override
			public void onHeaderUpdating(PullDownUpForUpdate puller) {
				// A top pull always restarts from page one with the current tag ids.
				isHeaderUpdating = true;
				startUpdateMovieList();
			}

			@Override
			public void onFooterUpdating(PullDownUpForUpdate puller) {
				// Cleared before forwardMovieList, so the request that follows completes the
				// footer indicator rather than the header.
				isHeaderUpdating = false;
				forwardMovieList();
			}
		});

	}

	private void initAnimation() {
		animationIn = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.show_type_comein);
		// The overshoot makes the tag panel slide past its end position and settle back; only the
		// incoming animation uses it.
		animationIn.setInterpolator(new OvershootInterpolator(2.0f));
		animationOut = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.show_type_comeout);
	}

	private void getViews() {
		 txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);
		 imgBack = (ImageView) findViewById(R.id.img_back);
		 gridCountry = (GridView) findViewById(R.id.grid_country);
		 gridType = (GridView) findViewById(R.id.grid_type);
		 gridYear = (GridView) findViewById(R.id.grid_year);
		 gridMovieAll = (GridView) findViewById(R.id.gridshow);
		 layoutType = (LinearLayout) findViewById(R.id.layout_type_bg);
		 btnShowType = (Button) findViewById(R.id.btn_show_type);
		 // Kept hidden until FOCUS_VIDEO confirms that tags were loaded.
		 btnShowType.setVisibility(View.INVISIBLE);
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
		//elrilix login after show it
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		// The image reflects systemPara.isLogin each time the screen returns to the foreground.
		if(!systemPara.isLogin){
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		}else{
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		super.onResume();
		// Special-topic lists are reported under one fixed page name, because their titles come
		// from the intent. The name built here must match the one passed to onPageEnd in onPause.
		if(video_type.equals("special")){
			TCAgent.onPageStart(this, getResources().getString(R.string.sp_list));
		} else{
			TCAgent.onPageStart(this, txtTitleStyle.getText().toString()+getResources().getString(R.string.list));
		}
        
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(video_type.equals("special")){
			TCAgent.onPageEnd(this, getResources().getString(R.string.sp_list));
		} else{
			TCAgent.onPageEnd(this, txtTitleStyle.getText().toString()+getResources().getString(R.string.list));
		}
        
	}

	public void getTypeCountryYear() {
		new Thread(new Runnable() {
					public void run() {
						try {
							String serverUrl = null;
							if(systemPara.isFormalSystem){
								serverUrl = "api.prod.example";
							}else{
								serverUrl = "api.test.example";
							}
							// The tag file name is built from video_type, so each category loads
							// its own tag set.
							String url = "http://" + serverUrl + "/mobile/api/v1/video_tags/"
									+ video_type + "_tags.json?intf_revision=0.0.20&platform=phone";
							// Fresh empty lists are created before the fetch, so the grid builders
							// always get non-null lists even if the fetch fails.
							listCountry = new ArrayList<String>();
							listType = new ArrayList<String>();
							listYears = new ArrayList<String>();
							listAllType = JsonData.getJsonVideoTypeData(url);
							if(listAllType!=null){
							    int size = listAllType.size();
							    for (int i = 0; i < size; i++) {
								    String type = listAllType.get(i).get("type");
								    String name = listAllType.get(i).get("name");
								    String id = listAllType.get(i).get("id");
								    // Entries whose type is none of country, genre or year are
								    // left out of the rows. They are still added to mapTypeId.
								    if (type.equals("country")) {//国家
									    listCountry.add(listAllType.get(i).get("name"));
								    } else if (type.equals("genre")) {//类型
									    listType.add(listAllType.get(i).get("name"));
								    } else if (type.equals("year")) {//年代
								    	listYears.add(listAllType.get(i).get("name"));
                                    }
								    // One map serves all kinds, so a name used by two kinds keeps
								    // the id of the later entry.
								    mapTypeId.put(name, id);
							    }
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posted even after an exception, so the grids are still built from
						// whatever was collected.
						handler.sendEmptyMessage(Constant.INT_TYPE_COUNTRY_YEAR_OK);
					}
				}).start();
	}

	public void gridCountryOK() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> adapterCountry = new ArrayAdapter(this,
				R.layout.item_for_type, R.id.txt_string_type, listCountry);
		gridCountry.setAdapter(adapterCountry);
		gridCountry.setColumnWidth(columnWidth);
        // With no tags the row keeps the GONE state set in receiveIntent and gets no click
        // listener.
        int size = listCountry.size();
		if (size > 0) {
			horView02.setVisibility(View.VISIBLE);
			gridCountry.setNumColumns(size);
			gridCountry.setHorizontalSpacing(horizontalSpacing);
			// Fixed width so that all tags sit in one horizontal line inside the scroll view: for
			// example, 4 tags at 105 wide with 12 spacing give 105*4 + 3*12 = 456.
			int width = columnWidth * size + (size - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridCountry.setLayoutParams(params);
			gridCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tag tapped while a page is still loading is let go, so that only one request
					// at a time fills listTemp and moves the flags and page.
					if (isRequesting) {
						return;
					}
					String name = listCountry.get(position);
					try {
						scountryId = mapTypeId.get(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only one country tag is highlighted at a time; the previous view loses its
					// background before the tapped one gets it.
					if (viewSelectedCountry != null) {
						viewSelectedCountry.setBackgroundDrawable(null);
					}
					view.setBackgroundResource(R.drawable.type_checked_bg);
					viewSelectedCountry = view;
					startUpdateMovieList();
				}
			});
		}
	}

	public void gridYearOK() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> adapterYear = new ArrayAdapter(this,
				R.layout.item_for_type, R.id.txt_string_type, listYears);
		gridYear.setAdapter(adapterYear);
		gridYear.setColumnWidth(columnWidth);
        int size = listYears.size();
		if (size > 0) {
			horView03.setVisibility(View.VISIBLE);
			gridYear.setNumColumns(size);
			gridYear.setHorizontalSpacing(horizontalSpacing);
			int width = columnWidth * size + (size - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridYear.setLayoutParams(params);
			gridYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same early return as the country row, for the same reason.
					if (isRequesting) {
						return;
					}
					String name = listYears.get(position);
					try {
						syearId = mapTypeId.get(name);
						Log.e("", "yearid=" + syearId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (viewSelectedYear != null) {
						viewSelectedYear.setBackgroundDrawable(null);
					}
					view.setBackgroundResource(R.drawable.type_checked_bg);
					viewSelectedYear = view;
					startUpdateMovieList();
				}
			});
		}

	}

	public void gridTypeOK() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<String> adapterType = new ArrayAdapter(this,
				R.layout.item_for_type, R.id.txt_string_type, listType);
		gridType.setAdapter(adapterType);
		gridType.setColumnWidth(columnWidth);
        int size = listType.size();
		if (size > 0) {
			horView01.setVisibility(View.VISIBLE);
			gridType.setNumColumns(size);
			gridType.setHorizontalSpacing(horizontalSpacing);
			int width = columnWidth * size + (size - 1) * horizontalSpacing;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridType.setLayoutParams(params);
			gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (isRequesting) {
						return;
					}
					String name = listType.get(position);
					try {
						sTypeId = mapTypeId.get(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (viewSelectedType != null) {
						viewSelectedType.setBackgroundDrawable(null);
					}
					// Remembered so that the next tap in this row can clear its highlight.
					viewSelectedType = view;
					view.setBackgroundResource(R.drawable.type_checked_bg);
					startUpdateMovieList();
				}
			});
		}
	}

	private void startUpdateMovieList() {
		// Shows the header indicator even when the reload comes from a tag tap rather than a pull.
		puller.headerUpdating(true);
		isHeaderUpdating = true;
		// The grid is emptied at once, and page and the mode flags are reset so the handler takes
		// the VIDEO_LIST path.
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
		if (v == btnShowType) {
			if (isTypeShow) {
				// The panel is made invisible as the slide-out starts; the slide-in starts only
				// after it is made visible.
				layoutType.startAnimation(animationOut);
				layoutType.setVisibility(View.INVISIBLE);
				isTypeShow = false;
			} else {
				layoutType.setVisibility(View.VISIBLE);
				layoutType.startAnimation(animationIn);
				isTypeShow = true;
			}
		}else if (v == imgSearch) {
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		}else if (v == imgBack) {
			this.finish();
		}
	}

	// 按 480 宽度基准缩放横坐标
	private float getNewX(int x) {
		// Scales a value laid out for a 480-wide screen to the real width; the float division
		// keeps the fraction until the caller casts it.
		return screenW * x / 480.0f;
	}


	private void toastInfo(String str) {
		ToastInfo.ShowToastTips(str, this);
	}

	// 更新列表 前进
	public void forwardMovieList() {
		// totalPage is only known after a first VIDEO_LIST result. Before that it is 0, so a
		// bottom pull just closes the indicator.
		if (page < totalPage) {
			try {
				isMovieUpdate = false;
				isForward = true;
				isRequesting = true;
				getMovieList(page + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// At the last page nothing is fetched, and whichever indicator is showing is closed.
			if (isHeaderUpdating) {
				puller.setHeaderUpdatingComplete();
			} else {
				puller.setFooterUpdatingComplete();
			}
		}
	}

	/**
	 * Runs on the UI thread and applies results that the worker threads left in listTemp and the
	 * tag lists. Any exception while handling a message is printed and dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    try{
			switch (msg.what) {
			case Constant.INT_TYPE_COUNTRY_YEAR_OK:// 更新国家,类 年  OK
				gridCountryOK();
				gridTypeOK();
				gridYearOK();
				// The short delay lets the grids lay out their children first. getChildAt(0) can
				// still return null, and each use is checked.
				handler.sendEmptyMessageDelayed(FOCUS_VIDEO, 10);
				break;
			case FOCUS_VIDEO:// 选中国家,类 年的第一项
				// Highlights the first cell of each row to match the default ids, but only when
				// the tag fetch returned entries.
				if(listAllType!=null && listAllType.size()>0){
				    btnShowType.setVisibility(View.VISIBLE);
				    viewSelectedType = gridType.getChildAt(0);
				    if (viewSelectedType != null) {
					    viewSelectedType.setBackgroundResource(R.drawable.type_checked_bg);
				    }
				    viewSelectedCountry = gridCountry.getChildAt(0);
				    if (viewSelectedCountry != null) {
					     viewSelectedCountry.setBackgroundResource(R.drawable.type_checked_bg);
				    }
				    viewSelectedYear = gridYear.getChildAt(0);
				    if (viewSelectedYear != null) {
					     viewSelectedYear.setBackgroundResource(R.drawable.type_checked_bg);
				    }
				}
				break;
			case VIDEO_LIST:// 全部内容
				// Replaces rather than appends, so a reload or a tag change starts the grid from
				// the new first page.
				listMovie.clear();
				listMovie.addAll(listTemp);
				Log.e("INT_VIDEO_LIST_OK", "size=" + listMovie.size());
				// Ceiling division of the total by the page size: for example, with a page size of
				// 20, a total of 40 gives 2 pages and 41 gives 3.
				if (Constant.totalCount % Constant.INT_PAGE_COUNT == 0) {
					totalPage = Constant.totalCount / Constant.INT_PAGE_COUNT;
				} else {
					totalPage = (Constant.totalCount / Constant.INT_PAGE_COUNT) + 1;
				}
				adapterMovie.notifyDataSetChanged();
				isRequesting = false;
				if (isHeaderUpdating) {
					puller.setHeaderUpdatingComplete();
				} else {
					puller.setFooterUpdatingComplete();
				}
				break;
			case Constant.INT_FORWORD_OK:// 追加下一页
				listMovie.addAll(listTemp);
				adapterMovie.notifyDataSetChanged();
				// page advances only once the appended data is in the grid, so a failed next-page
				// request keeps the same page.
				page++;
				isRequesting = false;
				if (isHeaderUpdating) {
					puller.setHeaderUpdatingComplete();
				} else {
					puller.setFooterUpdatingComplete();
				}
				break;
			case Constant.INT_BACKWORD_OK:// 更新顺序后退
				Log.e("isForward=false", "isForward=false");
				// Builds the list again from listTemp, followed by the older entries kept in
				// listOld. The loop trims listOld from index 54 and lowers page by one for each
				// removal.
				ArrayList<OneVideoInfo> listOld = new ArrayList<OneVideoInfo>();
				listOld.addAll(listMovie);
				listMovie.clear();
				int size = listOld.size();
				for (int i = 54; i < size; i++) {
					listOld.remove(i);
					page--;
				}
				listMovie.addAll(listTemp);
				listMovie.addAll(listOld);
				adapterMovie.notifyDataSetChanged();
				isRequesting = false;
				Log.e("INT_BACKWORD_OK", "size=" + listMovie.size());
				break;
			case Constant.INT_GET_DATA_ERROR:// 获取失败
				// No data is changed on failure; only the active pull indicator is closed, so the
				// user can pull again.
				if (isHeaderUpdating) {
					puller.setHeaderUpdatingComplete();
				} else {
					puller.setFooterUpdatingComplete();
				}
				break;
			}
			super.handleMessage(msg);
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	};

	
	public void getMovieList(final int pageNum) {
		new Thread(new Runnable() {
					public void run() {
						try {
							// Set again on the worker thread, because forwardMovieList and
							// startUpdateMovieList set it before the thread starts, but a direct
							// caller might not.
							isRequesting = true;
							// The app key is fetched once and cached in systemPara. If it is still
							// null, the request ends with INT_GET_DATA_ERROR.
							if(systemPara.appKey==null){
								systemPara.appKey = JsonData.getAppKey();
							}
							if(systemPara.appKey!=null){
								String serverUrl = null;
								if(systemPara.isFormalSystem){
									serverUrl = "api.prod.example";
								}else{
									serverUrl = "api.test.example";
								}
								// The path depends on the category: open and news filter by type
								// only, mv by country only, special by neither (parsed with
								// getSpecialMovieList), and every other category by type, country
								// and year.
								if(video_type.equals("open")||video_type.equals("news")){
									String url = "http://" + serverUrl + "/mobile/api/v1/"
											+ video_types + "/type_" + sTypeId + "/pg_"
											+ pageNum + "/lt_18/order_by_new.json?app_key="
											+ systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
									listTemp = JsonData.getMovieList(url);
								}else if (video_type.equals("mv")){
									String url = "http://" + serverUrl + "/mobile/api/v1/"
											+ video_types + "/country_" + scountryId + "/pg_"
											+ pageNum + "/lt_18/order_by_new.json?app_key="
											+ systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
									listTemp = JsonData.getMovieList(url);
								}else if(video_type.equals("special")){//专题
									String url = "http://" + serverUrl + "/mobile/api/v1/"
											+ video_types + "/pg_"
											+ pageNum + "/lt_18/order_by_new.json?app_key="
											+ systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
									listTemp = JsonData.getSpecialMovieList(url);
								}else { 
									String url = "http://" + serverUrl + "/mobile/api/v1/"
											+ video_types + "/type_" + sTypeId + "/country_"
											+ scountryId + "/year_" + syearId + "/pg_" + pageNum
											+ "/lt_18/order_by_new.json?app_key="
											+ systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
									listTemp = JsonData.getMovieList(url);
								}
								// A null list counts as failure. The toast is issued from this
								// worker thread, and the flags are reset so the next pull starts a
								// forward request.
								if (listTemp == null) {
									toastInfo(sGetDataError);
									isMovieUpdate = false;
									isRequesting = false;
									isForward = true;
									handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
								} else {
									// isMovieUpdate is true only for a request started by
									// startUpdateMovieList; forwardMovieList clears it so its
									// results are appended.
									if (isMovieUpdate) {// first time run
										handler.sendEmptyMessage(VIDEO_LIST);
									} else {
										if (isForward) {
											handler.sendEmptyMessage(Constant.INT_FORWORD_OK);
										}
									}
								}
							}else{
								// Ends the request without any toast when no app key could be
								// obtained.
								isRequesting = false;
								handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
							}
						} catch (Exception e) {
							// An exception anywhere in the fetch is reported to the handler like a
							// null result, so the pull indicator does not stay open.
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
