/*
 * Shows special topics in a grid, fetched page by page from a remote JSON API, and opens a video
 * list for the tapped topic. onCreate builds the views and wraps the scroll view in a
 * pull-down/pull-up controller, then loads the first page. Pulling down reloads from page 1 and
 * pulling up asks for the next page. getMovieList fetches on a worker thread into listTemp and
 * reports through handler messages. The handler, on the main thread, copies results into
 * listMovie, updates the paging counters and closes the pull indicator. The flags set before each
 * request choose which message is sent, and so whether the list is replaced or extended.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForSpecialList;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.logic.PullDownUpForUpdate;
import elrilix.cultraview.com.util.JsonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySpecialList extends Activity implements
		View.OnClickListener {

	private static final String TAG = "ActivityVideoList";
	TextView txtTitleStyle;
	ImageView imgBack;
	int screenW, screenH;
	String sLoading, sHotMovie, sTv, sCartoon, sDocumentary, sClassical,
			sVariety, sSpecial, sTrailer, sOpen, sNews, sMV, sGetDataError;

	ScrollView scrollAll;
	AdapterForSpecialList adapterMovie;
	GridView gridMovieAll;

	int totalCount;
	
	ImageView imgSearch;

	/**
	 * Message code that getMovieList sends when a reload (page 1) result is ready, so the handler
	 * replaces the whole list.
	 */
	static final int FOCUS_VIDEO = 0x00, VIDEO_LIST = 0x05;
	/**
	 * isMovieUpdate true makes the next result replace the list rather than append to it;
	 * isHeaderUpdating records which indicator the user pulled so the handler closes that one.
	 */
	boolean isTypeShow = false, isMovieUpdate = true, isForward = true,
			isRequesting = true, isHeaderUpdating = true;
	/**
	 * page is the last page shown, starting at 1; totalPage stays 0 until the first reload result
	 * computes it.
	 */
	int countryNum = 0, typeNum = 0, yearsNum = 0,

	page = 1, totalPage = 0;
	LinearLayout layoutType, layoutInner;

	/**
	 * listMovie backs the adapter and is only changed inside the handler; listTemp holds the
	 * latest page written by the worker thread.
	 */
	ArrayList<OneVideoInfo> listMovie, listTemp;
	ArrayList<Map<String, String>> listAllType;
	public static List<Map<String, String>> list_all = new ArrayList<Map<String, String>>();

	HashMap<String, String> mapTypeId;
	int columnWidth, horizontalSpacing;
	TranslateAnimation animationIn, animationOut;

	List<String> urls = new ArrayList<String>();
	List<String> url = new ArrayList<String>();

	private SystemParameter systemPara;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_list);
		// The application object carries the login state, the cached app key and the server choice
		// used below.
		systemPara = (SystemParameter) getApplication();
		// Order matters: the handler and views must exist before initSomeData builds the puller
		// from scrollAll and layoutInner. The adapter must exist before startUpdateMovieList
		// clears the list and notifies it.
		Handler_Init();
		getViews();
		initSomeData();
		initAnimation(); // 进出场动画

		initMovieList();
		startUpdateMovieList();
	}

	private void initMovieList() {
		listMovie = new ArrayList<OneVideoInfo>();
		adapterMovie = new AdapterForSpecialList(this, listMovie);
		gridMovieAll.setAdapter(adapterMovie);
		gridMovieAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				// The position indexes listMovie directly because the adapter was built over that
				// same list.
				String id = listMovie.get(position).id;
				String title = listMovie.get(position).title;

				Intent intent = new Intent();
				intent.setClass(ActivitySpecialList.this, ActivityVideoList.class);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("video_type", "special");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化Handler
	 */
	private Handler handler;

	private void Handler_Init() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case VIDEO_LIST: // 分类下影片列表
						
						// Reload result: the old items are dropped and replaced by the fetched
						// page.
						listMovie.clear();
						listMovie.addAll(listTemp);
						Log.e("INT_VIDEO_LIST_OK", "size=" + listMovie.size());
						// Ceiling division, e.g. 37 items at 18 per page gives 37/18 = 2 with
						// remainder 1, so 3 pages.
						if (Constant.totalCount % Constant.INT_PAGE_COUNT == 0) {
							totalPage = Constant.totalCount / Constant.INT_PAGE_COUNT;
						} else {
							totalPage = Constant.totalCount / Constant.INT_PAGE_COUNT + 1;
						}
						adapterMovie.notifyDataSetChanged();
						
                        isRequesting = false;
						
						// Stop whichever indicator started this request, header for reload or
						// footer for more.
						if (isHeaderUpdating) {
							puller.setHeaderUpdatingComplete();
						} else {
							puller.setFooterUpdatingComplete();
						}
						break;
					// Next-page result is appended. page advances only here, so a failed request
					// leaves it unchanged and the next pull asks for the same page again.
					case Constant.INT_FORWORD_OK:
						listMovie.addAll(listTemp);
						adapterMovie.notifyDataSetChanged();
						page++;
						isRequesting = false;
						if (isHeaderUpdating) {
							puller.setHeaderUpdatingComplete();
						} else {
							puller.setFooterUpdatingComplete();
						}
						break;
					// Puts the fetched page in front of the items already shown, then refreshes
					// the grid.
					case Constant.INT_BACKWORD_OK:
						Log.e("isForward=false", "isForward=false");
						ArrayList<OneVideoInfo> list01 = new ArrayList<OneVideoInfo>();
						list01.addAll(listMovie);
						listMovie.clear();
						int size = list01.size();
						for (int i = 54; i < size; i++) {
							list01.remove(i);
							page--;
						}
						listMovie.addAll(listTemp);
						listMovie.addAll(list01);
						adapterMovie.notifyDataSetChanged();

						isRequesting = false;
						
						Log.e("INT_BACKWORD_OK", "size=" + listMovie.size());
						break;
					// On error the shown list is left as it was; only the spinning indicator is
					// closed.
					case Constant.INT_GET_DATA_ERROR:
						if (isHeaderUpdating) {
							puller.setHeaderUpdatingComplete();
						} else {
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
			}
		};
	}

	PullDownUpForUpdate puller;

	private void initSomeData() {

		sLoading = this.getResources().getString(R.string.loading);
		sHotMovie = this.getResources().getString(R.string.ic_movie);
		sTv = this.getResources().getString(R.string.ic_theater);
		sCartoon = this.getResources().getString(R.string.ic_comic);
		sDocumentary = this.getResources().getString(R.string.ic_jilu);
		sClassical = this.getResources().getString(R.string.ic_douban);
		sVariety = this.getResources().getString(R.string.ic_variety);
		sSpecial = this.getResources().getString(R.string.ic_special);
		sTrailer = this.getResources().getString(R.string.ic_trailer);
		sOpen = this.getResources().getString(R.string.ic_open);
		sNews = this.getResources().getString(R.string.ic_news);
		sMV = this.getResources().getString(R.string.ic_mv);
		sGetDataError = this.getResources().getString(R.string.get_data_error);

		mapTypeId = new HashMap<String, String>();
		listAllType = new ArrayList<Map<String, String>>();

		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();

		// getNewX scales from a 480-pixel-wide reference, e.g. on a 720-pixel screen 70 becomes
		// 720*70/480 = 105.
		columnWidth = (int) getNewX(70);
		horizontalSpacing = (int) getNewX(8);

		// Pulling the header reloads from page 1; pulling the footer requests the next page.
		puller = new PullDownUpForUpdate(scrollAll, layoutInner, this, true,
				true);
		puller.setOnHeaderUpdatingListener(new PullDownUpForUpdate.OnUpdatingListener() {

			@Override
			public void onHeaderUpdating(PullDownUpForUpdate refreshView) {
				// Set before the request so the handler later closes the header indicator.
				isHeaderUpdating = true;
				startUpdateMovieList();
			}

			@Override
			public void onFooterUpdating(PullDownUpForUpdate refreshView) {
				isHeaderUpdating = false;
				forwardMovieList();
			}
		});

	}

	private void initAnimation() {
		animationIn = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.show_type_comein);
		animationIn.setInterpolator(new OvershootInterpolator(2));
		animationOut = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.show_type_comeout);
	}

	/**
	 * 获取控件
	 */
	private void getViews() {
		txtTitleStyle = (TextView) findViewById(R.id.txt_title_style);
		imgBack = (ImageView) findViewById(R.id.img_back);

		gridMovieAll = (GridView) findViewById(R.id.gridshow);
		layoutType = (LinearLayout) findViewById(R.id.layout_type_bg);
		
		imgSearch = (ImageView) findViewById(R.id.search);

		imgSearch.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		scrollAll = (ScrollView) findViewById(R.id.scroll_all);
		layoutInner = (LinearLayout) findViewById(R.id.layout_inner);
	}

	/**
	 * 页面数据更新
	 */
	protected void onResume() {
		// Checked on every resume so the login icon is current after returning from other screens.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if (!systemPara.isLogin) {
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		} else {
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}
		super.onResume();
		// The page name is the title text plus the list string; onPause builds the same name so
		// start and end events pair up.
		TCAgent.onPageStart(this,
				txtTitleStyle.getText().toString()
						+ getResources().getString(R.string.list));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this,
				txtTitleStyle.getText().toString()
						+ getResources().getString(R.string.list));
	}

	private void startUpdateMovieList() {
		// Shows the header indicator and empties the grid at once, before the new data arrives.
		puller.headerUpdating(true);
		listMovie.clear();
		adapterMovie.notifyDataSetChanged();
		// Resets paging and sets isMovieUpdate so the result comes back as VIDEO_LIST.
		page = 1;
		isMovieUpdate = true;
		isRequesting = true;
		isForward = true;
		getMovieList(page);
	}

	/**
	 * View点击事件
	 */
	public void onClick(View v) {

		if (v == imgSearch) {
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);
		} else if (v == imgBack) {
			finish();
		}
	}

	private float getNewX(int oldX) {
		return (screenW * oldX / 480f);
	}

	private void toastInfo(String info) {
		ToastInfo.ShowToastTips(info, this);
	}

	/**
	 * 请求更多的视频数据
	 */
	public void forwardMovieList() {
		// Requests only while pages remain; otherwise the indicator is closed at once so it
		// doesn't keep spinning. Before the first result totalPage is 0, so nothing is requested.
		if (page < totalPage) {
			try {
				isMovieUpdate = false;
				isForward = true;
				isRequesting = true;
				// Asks for page + 1; the field itself is advanced by the handler on
				// INT_FORWORD_OK.
				getMovieList(page + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (isHeaderUpdating) {
				puller.setHeaderUpdatingComplete();
			} else {
				puller.setFooterUpdatingComplete();
			}
		}
	}

	/**
	 * The parameter page shadows the field. The work runs on a new thread and its results go back
	 * only through handler messages.
	 */
	public void getMovieList(int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					isRequesting = true;
					// The app key is fetched once and cached on the application object. If it is
					// still null, the request ends with an error message.
					if (systemPara.appKey == null) {
						systemPara.appKey = JsonData.getAppKey();
					}
					if (systemPara.appKey == null) {
						handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
						return;
					}
					
					String serverUrl;
					// isFormalSystem chooses which host the request goes to.
					if(systemPara.isFormalSystem){
						serverUrl = "api.focus.dortevex.net";
					}
					else{
						serverUrl = "api.sit.elrilix.com.cn";
					}
					
					// The page number goes into the pg_ path segment, and the app key is passed as
					// a query parameter.
					String url = "http://"
							+ serverUrl
							+ "/mobile/api/v1/special_topic/query/"
							+ "pg_" + page + "/lt_18/"
							+ "order_by_new.json?" + "app_key="
							+ systemPara.appKey + "&"
							+ "intf_revision=0.0.20" + "&"
							+ "platform=phone";
					
					
					listTemp = JsonData.getSpecialList(url);
					
					// A null list means the fetch or parse failed: the flags are reset and the
					// handler is told to close the indicator.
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
				} catch (Exception e) {
					// Exceptions take the same route as a null result, so the indicator is still
					// closed.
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
