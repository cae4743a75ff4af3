/*
 * Home screen that shows a rotating poster gallery and nine horizontal rows of recommended videos,
 * each row one category. onCreate looks up the views, creates the empty lists and the dialog
 * helper, then starts a worker thread. That thread fetches an app key if none is cached, then
 * requests the category recommendations and the poster list from a host chosen by
 * systemPara.isFormalSystem. Results come back only as message codes to the handler, which binds
 * each list on the UI thread through GridOK or galleryMainOK, or shows a toast on failure. Clicks
 * on posters, grid items, section headers and the search icon start other activities with the
 * video's fields as extras.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForMainRecommend;
import elrilix.cultraview.com.adapter.AdapterForMovieList;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.util.JsonData;

import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick method serves the search icon and all nine section
 * headers.
 */
public class ActivityHome extends Activity implements OnClickListener {
	private static final String TAG = "ActivityHome";

	/**
	 * Display size in pixels; columnWidth and horizontalSpacing are derived from screenW through
	 * getNewX in initSomeData.
	 */
	int screenW;
	int screenH;
	int columnWidth;
	int horizontalSpacing;
	
	ImageView imgSearch;
	GridView gridMovieRecommend;
	GridView gridTvRecommend;
	GridView gridCartoonRecommend;
	GridView gridVarietyRecommend;
	GridView gridSpecialRecommend;
	GridView gridJiluRecommend;
	GridView gridTrailerRecommend;
	GridView gridOpenRecommend;
	GridView gridNewsRecommend;
	/**
	 * Section header layouts; clicking one opens the full list for that category in onClick.
	 */
	RelativeLayout txtMovieRecommend;
	RelativeLayout txtTvRecommend;
	RelativeLayout txtCartoonRecommend;
	RelativeLayout txtVarietyRecommend;
	RelativeLayout txtSpecialRecommend;
	RelativeLayout txtJiluRecommend;
	RelativeLayout txtTrailerRecommend;
	RelativeLayout txtOpenRecommend;
	RelativeLayout txtNewsRecommend;
	Gallery galleryPoster;
	TextView txtPosterTitle;
	ImageView imgPosterWhere;
	ScrollView scrollAll;
	LinearLayout layoutInner;
	ImageView imgUp;
	ImageView imgDown;
	
	/**
	 * Each grid sits inside one of these scroll views; onResume scrolls them all back to the left
	 * edge.
	 */
	HorizontalScrollView horView01;
	HorizontalScrollView horView02;
	HorizontalScrollView horView03;
	HorizontalScrollView horView04;
	HorizontalScrollView horView05;
	HorizontalScrollView horView06;
	HorizontalScrollView horView07;
	HorizontalScrollView horView08;
	HorizontalScrollView horView09;

	/**
	 * Created empty in initSomeData and handed, together with the handler, to
	 * JsonData.getAllRecommendList; the handler binds each list to its grid when the matching
	 * message arrives.
	 */
	ArrayList<OneVideoInfo> listMovie;
	ArrayList<OneVideoInfo> listTv;
	ArrayList<OneVideoInfo> listCartoon;
	ArrayList<OneVideoInfo> listVariety;
	ArrayList<OneVideoInfo> listSpecial;
	ArrayList<OneVideoInfo> listJilu;
	ArrayList<OneVideoInfo> listTrailer;
	ArrayList<OneVideoInfo> listOpen;
	ArrayList<OneVideoInfo> listNews;
	/**
	 * Not created in initSomeData; it is assigned the result of JsonData.getMovieList and stays
	 * null until that call returns.
	 */
	ArrayList<OneVideoInfo> listPoster;
	
	/**
	 * Loaded from resources once, so the error branch only has to show it.
	 */
	String sGetDataError;

	private SystemParameter systemPara;
	private Configuration config;
	DialogUtil dialogUtil;
	/**
	 * Position of the poster currently shown; the gallery's selection listener keeps it in step
	 * and the rotation tick advances it.
	 */
	int posterIndex = 0;
	
	/**
	 * Position indicator images indexed by gallery position; the six entries match the six posters
	 * the top_video size_6 request asks for.
	 */
	int[] idPosterFocus = { R.drawable.poster01_focus,
			R.drawable.poster02_focus, R.drawable.poster03_focus,
			R.drawable.poster04_focus, R.drawable.poster05_focus,
			R.drawable.poster06_focus, };

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread; the worker thread only posts codes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.INT_MAIN_RECOMMEND_OK:
				galleryMainOK();
				// Only the poster result and the movie result dismiss the loading dialog; the
				// other sections fill in without touching it.
				dialogUtil.showDialogLoading(false);
				break;
			case Constant.INT_MOVIE_RECOMMEND_OK:
				GridOK(gridMovieRecommend, listMovie, horView01, false);
				dialogUtil.showDialogLoading(false);
				break;
			case Constant.INT_TV_RECOMMEND_OK:
				GridOK(gridTvRecommend, listTv, horView02, false);
				break;
			case Constant.INT_CARTOON_RECOMMEND_OK:
				GridOK(gridCartoonRecommend, listCartoon, horView03, false);
				break;
			case Constant.INT_VARIETY_RECOMMEND_OK:
				GridOK(gridVarietyRecommend, listVariety, horView04, false);
				break;
			case Constant.INT_SPECIAL_RECOMMEND_OK:
				GridOK(gridSpecialRecommend, listSpecial, horView05, true);
				break;
			case Constant.INT_JILU_RECOMMEND_OK:
				GridOK(gridJiluRecommend, listJilu, horView06, false);
				break;
			case Constant.INT_TRAILER_RECOMMEND_OK:
				GridOK(gridTrailerRecommend, listTrailer, horView07, false);
				break;
			case Constant.INT_OPEN_RECOMMEND_OK:
				GridOK(gridOpenRecommend, listOpen, horView08, false);
				break;
			case Constant.INT_NEWS_RECOMMEND_OK:
				GridOK(gridNewsRecommend, listNews, horView09, false);
				break;

			case Constant.INT_POSTER_START_CHANGE:
				// Rotate the poster gallery every 5 seconds, wrapping at the end
				if (posterIndex == listPoster.size() - 1) {
					posterIndex = 0;
					galleryPoster.setSelection(0);
				} else {
					posterIndex += 1;
					galleryPoster.setSelection(posterIndex);
				}
				// Reposting from inside the handler keeps the tick running; onDestroy and the
				// gallery's touch listener remove pending ticks.
				handler.sendEmptyMessageDelayed(Constant.INT_POSTER_START_CHANGE, Constant.INT_POSTER_CHANGE_TIME);
				break;

			case Constant.INT_GET_DATA_ERROR:
				dialogUtil.showDialogLoading(false);
				ToastInfo.ShowToastTips(sGetDataError, ActivityHome.this);
				break;
			}
		}
	};

	/**
	 * initSomeData must run before showDialogLoading and before the thread starts, because it
	 * creates dialogUtil and the lists the thread fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// 获取Application实例 
		systemPara = (SystemParameter) ActivityHome.this.getApplication();
		getViews();
		initSomeData();
		dialogUtil.showDialogLoading(true);

		// Network requests run off the main thread; their results reach the UI only through
		// handler messages.
		new Thread() {
			public void run() {
				try {
					// The key is cached on the application object, so a recreated home screen
					// skips this fetch.
					if (systemPara.appKey == null) {
						systemPara.appKey = JsonData.getAppKey();
					}
					
					String sServer;
					// isFormalSystem decides which host both requests below are sent to.
					if (systemPara.isFormalSystem) {
						sServer = "api.production.example";
					} else {
						sServer = "api.staging.example";
					}
					
					String getRecommendUrl = "http://" + sServer + "/mobile/api/v1/video_recommendation_types/home_recommendation/pg_1/lt_12.json?app_key="
							+ systemPara.appKey + "&intf_revision=0.0.20&platform=phone";
					// The per-category OK codes are not posted anywhere in this class, so they
					// come from this call, which receives the handler.
					JsonData.getAllRecommendList(handler, getRecommendUrl,
							listMovie, listTv, listCartoon, listVariety,
							listSpecial, listJilu, listTrailer, listOpen,
							listNews);

					String recommendUrl = "http://" + sServer + "/mobile/api/v1/top_video/size_6.json?intf_revision=0.0.20&platform=phone";
					listPoster = JsonData.getMovieList(recommendUrl);
					// If getMovieList returns null, no message is sent and the gallery is never
					// filled.
					if (listPoster != null) {
						handler.sendEmptyMessage(Constant.INT_MAIN_RECOMMEND_OK);
					}
				} catch (Exception e) {
					// An exception from either request ends the thread and reports through
					// INT_GET_DATA_ERROR, which dismisses the dialog and shows a toast.
					handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Example: on a 720-pixel-wide screen, columnWidth = 720 * 139 / 480 = 208.5, cast to 208, and
	 * horizontalSpacing = 720 * 14 / 480 = 21.
	 */
	private void initSomeData() {
		config = Configuration.getInstance(this);
		dialogUtil = new DialogUtil(this);
		listMovie = new ArrayList<OneVideoInfo>();
		listTv = new ArrayList<OneVideoInfo>();
		listCartoon = new ArrayList<OneVideoInfo>();
		listVariety = new ArrayList<OneVideoInfo>();
		listSpecial = new ArrayList<OneVideoInfo>();
		listJilu = new ArrayList<OneVideoInfo>();
		listTrailer = new ArrayList<OneVideoInfo>();
		listOpen = new ArrayList<OneVideoInfo>();
		listNews = new ArrayList<OneVideoInfo>();
		sGetDataError = getResources().getString(R.string.get_data_error);
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();
		// Must follow the screenW assignment above, since getNewX scales by screenW.
		columnWidth = (int) getNewX(139);
		horizontalSpacing = (int) getNewX(14);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; it opens the exit dialog instead.
		dialogUtil.showDialogExit(true);
	}

	/**
	 * Looks up every view, turns on smooth scrolling for the nine rows, registers this activity as
	 * the click listener for the search icon and headers, and attaches the vertical pull helper.
	 */
	private void getViews() {
		txtPosterTitle = (TextView) findViewById(R.id.txt_poster_title);
		imgPosterWhere = (ImageView) findViewById(R.id.img_where);
		galleryPoster = (Gallery) findViewById(R.id.gallery_poster);
		gridMovieRecommend = (GridView) findViewById(R.id.grid_movie_recommend);
		gridTvRecommend = (GridView) findViewById(R.id.grid_tv_recommend);
		gridCartoonRecommend = (GridView) findViewById(R.id.grid_cartoon_recommend);
		gridVarietyRecommend = (GridView) findViewById(R.id.grid_variety_recommend);
		gridSpecialRecommend = (GridView) findViewById(R.id.grid_special_recommend);
		gridJiluRecommend = (GridView) findViewById(R.id.grid_jilu_recommend);
		gridTrailerRecommend = (GridView) findViewById(R.id.grid_trailer_recommend);
		gridOpenRecommend = (GridView) findViewById(R.id.grid_open_recommend);
		gridNewsRecommend = (GridView) findViewById(R.id.grid_news_recommend);
		horView01 = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horView02 = (HorizontalScrollView) findViewById(R.id.horizontal02);
		horView03 = (HorizontalScrollView) findViewById(R.id.horizontal03);
		horView04 = (HorizontalScrollView) findViewById(R.id.horizontal04);
		horView05 = (HorizontalScrollView) findViewById(R.id.horizontal05);
		horView06 = (HorizontalScrollView) findViewById(R.id.horizontal06);
		horView07 = (HorizontalScrollView) findViewById(R.id.horizontal07);
		horView08 = (HorizontalScrollView) findViewById(R.id.horizontal08);
		horView09 = (HorizontalScrollView) findViewById(R.id.horizontal09);
		horView01.setSmoothScrollingEnabled(true);
		horView02.setSmoothScrollingEnabled(true);
		horView03.setSmoothScrollingEnabled(true);
		horView04.setSmoothScrollingEnabled(true);
		horView05.setSmoothScrollingEnabled(true);
		horView06.setSmoothScrollingEnabled(true);
		horView07.setSmoothScrollingEnabled(true);
		horView08.setSmoothScrollingEnabled(true);
		horView09.setSmoothScrollingEnabled(true);
		imgSearch = (ImageView) findViewById(R.id.search);
		imgSearch.setOnClickListener(this);
		txtMovieRecommend = (RelativeLayout) findViewById(R.id.txt_movie_recommend);
		txtTvRecommend = (RelativeLayout) findViewById(R.id.txt_tv_recommend);
		txtCartoonRecommend = (RelativeLayout) findViewById(R.id.txt_cartoon_recommend);
		txtVarietyRecommend = (RelativeLayout) findViewById(R.id.txt_variety_recommend);
		txtSpecialRecommend = (RelativeLayout) findViewById(R.id.txt_special_recommend);
		txtJiluRecommend = (RelativeLayout) findViewById(R.id.txt_jilu_recommend);
		txtTrailerRecommend = (RelativeLayout) findViewById(R.id.txt_trailer_recommend);
		txtOpenRecommend = (RelativeLayout) findViewById(R.id.txt_open_recommend);
		txtNewsRecommend = (RelativeLayout) findViewById(R.id.txt_news_recommend);
		txtMovieRecommend.setOnClickListener(this);
		txtTvRecommend.setOnClickListener(this);
		txtCartoonRecommend.setOnClickListener(this);
		txtVarietyRecommend.setOnClickListener(this);
		txtSpecialRecommend.setOnClickListener(this);
		txtJiluRecommend.setOnClickListener(this);
		txtTrailerRecommend.setOnClickListener(this);
		txtOpenRecommend.setOnClickListener(this);
		txtNewsRecommend.setOnClickListener(this);
		scrollAll = (ScrollView) findViewById(R.id.scroll_all);
		layoutInner = (LinearLayout) findViewById(R.id.layout_inner);
		PullScrollViewUpDown pullUpdown = new PullScrollViewUpDown();
		// The helper is given the outer scroll view together with its inner content layout.
		pullUpdown.setPullUpDown(scrollAll, layoutInner);
	}

	@Override
	protected void onResume() {
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		// The logo shows the dimmed image while systemPara.isLogin is false and the bright one
		// once it is true.
		if (!systemPara.isLogin) {
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		} else {
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		
		if (horView01 != null) {
			// Each row returns to its left edge, so a row scrolled before leaving starts from its
			// first item again.
			horView01.scrollTo(0, 0);
		}
		if (horView02 != null) {
			horView02.scrollTo(0, 0);
		}
		if (horView03 != null) {
			horView03.scrollTo(0, 0);
		}
		if (horView04 != null) {
			horView04.scrollTo(0, 0);
		}
		if (horView05 != null) {
			horView05.scrollTo(0, 0);
		}
		if (horView06 != null) {
			horView06.scrollTo(0, 0);
		}
		if (horView07 != null) {
			horView07.scrollTo(0, 0);
		}
		if (horView08 != null) {
			horView08.scrollTo(0, 0);
		}
		if (horView09 != null) {
			horView09.scrollTo(0, 0);
		}
		
	    super.onResume();
	    // Page start here and page end in onPause use the same string resource, so TCAgent can
	    // pair the two events.
	    TCAgent.onPageStart(this, getResources().getString(R.string.start_home));
	}
	
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(R.string.start_home));
	}

	@Override
	protected void onDestroy() {
		// The rotation tick reposts itself, so it is removed here or it would keep the finished
		// screen alive.
		handler.removeMessages(Constant.INT_POSTER_START_CHANGE);
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread after listPoster is set. It binds the adapter, wires the selection,
	 * click and touch listeners, and finally schedules the first rotation tick.
	 */
	public void galleryMainOK() {
		AdapterForMainRecommend adapterMain = new AdapterForMainRecommend(this,
				listPoster, screenW);
		galleryPoster.setAdapter(adapterMain);
        
		galleryPoster.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps posterIndex equal to the shown poster, so the next tick advances from here
				// even after a manual swipe.
				posterIndex = position;
				txtPosterTitle.setText(listPoster.get(position).title);
				// position indexes both listPoster and idPosterFocus, so the poster count must not
				// exceed the six focus images.
				imgPosterWhere.setImageResource(idPosterFocus[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		galleryPoster.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String id_value = listPoster.get(position).id;
				String title = listPoster.get(position).title;
				String media_thumbnail_url = listPoster.get(position).media_thumbnail_url;
				String video_category_id = listPoster.get(position).video_category_id;
				String video_category_code = listPoster.get(position).video_category_code;
				String release_date = listPoster.get(position).release_date;
				String rating = listPoster.get(position).rating;

				Intent intent = new Intent();
				// Codes are compared exactly and case-sensitively; for example, only the uppercase
				// DOCUMENTARY opens the variety screen, and an unmatched code returns without
				// starting anything.
				if (video_category_code.equals("movie") || video_category_code.equals("trailer")) {
					intent.setClass(ActivityHome.this, ActivityMovieInfo.class);
				} else if (video_category_code.equals("tv") || video_category_code.equals("cartoon")) {
					intent.setClass(ActivityHome.this, ActivityTvInfo.class);
				} else if (video_category_code.equals("variety") || video_category_code.equals("DOCUMENTARY") || 
						   video_category_code.equals("open") || video_category_code.equals("OPEN")) {
					intent.setClass(ActivityHome.this, ActivityVarietyInfo.class);
				} else {
					return;
				}
				intent.putExtra("id", id_value);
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
		
		// Touching the gallery restarts the auto-rotation delay
		galleryPoster.setOnTouchListener(new OnTouchListener() {
			 @Override 
			 public boolean onTouch(View v, MotionEvent event) {  
				 try {
					 // Removing the pending tick before reposting keeps only one tick queued;
					 // returning false leaves the touch for the gallery to handle.
					 handler.removeMessages(Constant.INT_POSTER_START_CHANGE);
					 handler.sendEmptyMessageDelayed(Constant.INT_POSTER_START_CHANGE, Constant.INT_POSTER_CHANGE_TIME); 
				 } catch (Exception e) {
				 }
				  
	             return false;  
			 }
		});
				
		// The first tick; after this, the INT_POSTER_START_CHANGE case reposts itself.
		handler.sendEmptyMessageDelayed(Constant.INT_POSTER_START_CHANGE, Constant.INT_POSTER_CHANGE_TIME);
	}

	/**
	 * Lays out one category as a single row: the grid is made exactly wide enough for all its
	 * items, so the surrounding HorizontalScrollView does the scrolling.
	 */
	public void GridOK(GridView gridRecommend,
			ArrayList<OneVideoInfo> video_list, HorizontalScrollView horView, boolean isSpecial) {
		AdapterForMovieList adapterMovie = new AdapterForMovieList(this,
				video_list, isSpecial);
		gridRecommend.setAdapter(adapterMovie);
		
		int width = 0;
		int videoCount = video_list.size();
		if (isSpecial) {
			// Special items use a wider column, 180 instead of 139 on a 480-pixel-wide screen.
			int columnWidthSpecial = (int) getNewX(180);
			gridRecommend.setColumnWidth(columnWidthSpecial);
			// Example on a 480-pixel-wide screen with 12 normal videos: 139 * 12 + 11 * 14 = 1668
			// + 154 = 1822 pixels.
			width = columnWidthSpecial * videoCount + (videoCount - 1)
					   * horizontalSpacing;
		} else {
			gridRecommend.setColumnWidth(columnWidth);
			width = columnWidth * videoCount + (videoCount - 1)
					* horizontalSpacing;
		}

		// One row: every video gets its own column
		gridRecommend.setNumColumns(videoCount);
		gridRecommend.setHorizontalSpacing(horizontalSpacing);
		// The width is fixed to the computed row width, and the height follows the content.
		LayoutParams params = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		gridRecommend.setLayoutParams(params);

		gridRecommend.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String id_value = video_list.get(position).id;
				String title = video_list.get(position).title;
				String media_thumbnail_url = video_list.get(position).media_thumbnail_url;
				String video_category_id = video_list.get(position).video_category_id;
				String video_category_code = video_list.get(position).video_category_code;
				String release_date = video_list.get(position).release_date;
				String rating = video_list.get(position).rating;

				Intent intent = new Intent();
				// Special items open the special video list whatever their category code, but
				// still pass all the detail extras below.
				if (isSpecial) {
					intent.setClass(ActivityHome.this, ActivityVideoList.class);
					intent.putExtra("video_type", "special");
				} else {
					if (video_category_code.equals("movie") || video_category_code.equals("trailer")) {
						intent.setClass(ActivityHome.this, ActivityMovieInfo.class);
					} else if (video_category_code.equals("tv") || video_category_code.equals("cartoon")) {
						intent.setClass(ActivityHome.this, ActivityTvInfo.class);
					} else if (video_category_code.equals("variety") || video_category_code.equals("DOCUMENTARY") || 
							   video_category_code.equals("open") || video_category_code.equals("OPEN")) {
						intent.setClass(ActivityHome.this, ActivityVarietyInfo.class);
					} else {
						return;
					}
				}
				intent.putExtra("id", id_value);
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
		
		PullScrollViewLeftRight pullright = new PullScrollViewLeftRight();
		// Set up last, because the helper needs the row width computed above.
		pullright.setPullRight(horView, screenW, width);
	}

	// Scales a size from a 480-pixel-wide layout to the current screen width
	private float getNewX(int oldX) {
		// Dividing by 480.0F keeps the fraction, and callers truncate it with an int cast; for
		// example, 139 on a 1080-pixel screen gives 312.75, which becomes 312.
		return screenW * oldX / 480.0F;
	}

	@Override
	public void onClick(View v) {
		if (v == imgSearch) {
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		} else if (txtMovieRecommend == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "movie");
			startActivity(intent);
		} else if (txtTvRecommend == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "tv");
			startActivity(intent);
		} else if (txtCartoonRecommend == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "cartoon");
			startActivity(intent);
		} else if (txtVarietyRecommend == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "variety");
			startActivity(intent);
		} else if (txtSpecialRecommend == v) {
			Intent intent = new Intent(this, ActivitySpecialList.class);
			intent.putExtra("video_type", "special");
			startActivity(intent);
		} else if (txtJiluRecommend == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "documentary");
			startActivity(intent);
		} else if (txtTrailerRecommend == v) {
			Intent intent = new Intent(this, ActivityVideoList.class);
			intent.putExtra("video_type", "trailer");
			startActivity(intent);
		} else if (txtOpenRecommend == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "open");
			startActivity(intent);
		} else if (txtNewsRecommend == v) {
			Intent intent = new Intent(this, ActivityMVList.class);
			intent.putExtra("video_type", "news");
			startActivity(intent);
		}
	}
}
