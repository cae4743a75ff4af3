/*
 * Shows search results for a keyword passed in the intent. Results are fetched 20 per page on a
 * worker thread, and each page is appended to a grid through the handler. onCreate binds the views
 * and the puller and builds the result adapter, then receiveIntent requests page 1. Messages 5 and
 * 18 end every request that posts a message, whether it succeeded or failed: each closes the
 * puller's header or footer and clears isRequesting. The first success also builds the row of
 * category tabs from listType. Pulling the footer loads the next page, and tapping a tab clears
 * the list and restarts at page 1 for that category.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForMovieList;
import elrilix.cultraview.com.adapter.AdapterForSearchType;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneSearchInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.logic.PullDownUpForUpdate;
import elrilix.cultraview.com.util.JsonData;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ActivitySearchResult extends Activity {
	AdapterForMovieList adapterResult;
	AdapterForSearchType adapterType;
	GridView gridSearchResult, gridSearchType;
	ArrayList<OneVideoInfo> listResult;
	ArrayList<OneSearchInfo> listType;
	String keyword;
	/**
	 * Category id sent as the ca_ segment of the request URL; it stays "0" until a tab is tapped.
	 */
	String type = "0";
	/**
	 * page is the last page appended, and allPages is derived from Constant.totalCount. A footer
	 * pull only loads while page < allPages.
	 */
	int page = 0, allPages = 0, screenW, screenH;
	/**
	 * isRequesting starts true, so tab taps and footer loads are ignored until the first reply
	 * arrives.
	 */
	boolean isRequesting = true, isAll = true;
	Handler handler;
	ImageView imgBack;
	ScrollView scrollAll;
	int columnWidth, horizontalSpacing;
	PullDownUpForUpdate puller;
	/**
	 * Decides which end of the puller gets closed when a request finishes.
	 */
	boolean isHeaderUpdating = true;
	String sNoResource, sLoading, sGetDataError, sReadyData;
	LinearLayout layoutInner;
	/**
	 * Set once the tabs are built, so later pages don't rebuild them.
	 */
	boolean isGridTypeOK = false;
	private SystemParameter systemPara;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		systemPara = ((SystemParameter) getApplication());
		// Order matters here: getViews creates the grids and the puller that initSomeData and
		// receiveIntent use, and the handler must exist before the first request posts to it.
		getViews();
		initHandler();
		initSomeData();
		receiveIntent();
	}

	private void receiveIntent() {
		// screenW must be set before getNewX is called. On a 720 px wide screen, 88 scales to 132
		// and 14 scales to 21.
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		columnWidth = (int) getNewX(88);
		horizontalSpacing = (int) getNewX(14);
		String temp = getIntent().getStringExtra("keyword");
		// The keyword is encoded because it goes into the k_ path segment of the URL.
		keyword = URLEncoder.encode(temp);

		puller.headerUpdating(true);
		isHeaderUpdating = true;
		getMovieList(page + 1);
	}

	private void initSomeData() {
		sNoResource = getResources().getString(R.string.no_resource);
		sLoading = getResources().getString(R.string.loading);
		sGetDataError = getResources().getString(R.string.get_data_error);
		sReadyData = getResources().getString(R.string.prepare_now);

		listResult = new ArrayList<OneVideoInfo>();
		listType = new ArrayList<OneSearchInfo>();
		initGridSearchResult();
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Sent with a 10 ms delay after the tab adapter is set, so the grid has had a
					// chance to create its first child. getChildAt returns null before layout, and
					// then no tab is marked.
					selectedView = gridSearchType.getChildAt(0);
					if (selectedView != null)
						selectedView.setBackgroundResource(R.drawable.type_checked_bg);
					break;
				case 5:
					if (isHeaderUpdating)
						puller.setHeaderUpdatingComplete();
					else
						puller.setFooterUpdatingComplete();
					// page advances only on success, so after a message 18 the next footer pull
					// asks for the same page again.
					page++;
					// Page count rounds up at 20 per page, the lt_20 of the request, e.g. 41
					// results give 2 + 1 = 3 pages, and 40 give exactly 2.
					if (Constant.totalCount % 20 == 0) {
						allPages = Constant.totalCount / 20;
					} else {
						allPages = Constant.totalCount / 20 + 1;
					}
					// msg.obj is the list that getMovieList posted with what = 5.
					listResult.addAll((ArrayList<OneVideoInfo>) msg.obj);
					adapterResult.notifyDataSetChanged();
					isRequesting = false;
					// Only the first successful page builds the tab row; later pages just append
					// results.
					if (listType != null && !isGridTypeOK) {
						intiGridTypeOK();
						handler.sendEmptyMessageDelayed(0, 10);
					}
					break;
				// A failure or a missing list leaves page and listResult unchanged.
				case 18:
					if (isHeaderUpdating)
						puller.setHeaderUpdatingComplete();
					else
						puller.setFooterUpdatingComplete();
					isRequesting = false;
					break;
				default:
					break;
				}
			}
		};

	}

	private void forwardMovieList() {
		// Past the last page, or while a tab's request is still running, the footer is still
		// marked complete so the pull indicator is released.
		if (page < allPages && !isRequesting) {
			try {
				isRequesting = true;
				getMovieList(page + 1);
			} catch (Exception e) {
				if (isHeaderUpdating)
					puller.setHeaderUpdatingComplete();
				else
					puller.setFooterUpdatingComplete();
			}
		} else {
			if (isHeaderUpdating)
				puller.setHeaderUpdatingComplete();
			else
				puller.setFooterUpdatingComplete();
		}
	}

	private void getViews() {
		gridSearchResult = (GridView) findViewById(R.id.grid_search_result);
		gridSearchType = (GridView) findViewById(R.id.grid_result_type);
		imgBack = (ImageView) findViewById(R.id.img_back);

		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		scrollAll = (ScrollView) findViewById(R.id.scroll_all);
		layoutInner = (LinearLayout) findViewById(R.id.layout_inner);

		puller = new PullDownUpForUpdate(scrollAll, layoutInner, this, false,
				true);
		puller.setOnHeaderUpdatingListener(new PullDownUpForUpdate.OnUpdatingListener() {

			@Override
			public void onHeaderUpdating(PullDownUpForUpdate puller) {
				// A header pull only records the direction; no request is made here.
				isHeaderUpdating = true;
			}

			@Override
			public void onFooterUpdating(PullDownUpForUpdate puller2) {
				isHeaderUpdating = false;
				forwardMovieList();
			}

		});
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume, so a login made on another screen shows when the user comes
		// back.
		ImageView imgElrilix = (ImageView) findViewById(R.id.img_elrilix);
		if (!systemPara.isLogin)
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		else
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		super.onResume();
		TCAgent.onPageStart(this,getResources().getString(R.string.search_result));
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this,getResources().getString(R.string.search_result));
	}
	/**
	 * The tab column width follows the character count of the first tab's count string, e.g. "123"
	 * gives 106 scaled. Lengths outside 1 to 4 keep the 88-based width set in receiveIntent.
	 */
	private void intiGridTypeOK() {
		isGridTypeOK = true;
		adapterType = null;
		adapterType = new AdapterForSearchType(this, listType);
		gridSearchType.setAdapter(adapterType);
		int allStringSize = listType.get(0).count.length();
		if (allStringSize == 1) {
			columnWidth = (int) getNewX(88);
		} else if (allStringSize == 2) {
			columnWidth = (int) getNewX(88);

		} else if (allStringSize == 3) {
			columnWidth = (int) getNewX(106);
		} else if (allStringSize == 4) {
			columnWidth = (int) getNewX(120);
		}
		gridSearchType.setColumnWidth(columnWidth);
		int size = listType.size();
		gridSearchType.setNumColumns(size);
		gridSearchType.setHorizontalSpacing(horizontalSpacing);
		// Total grid width for all tabs in one row, e.g. 3 tabs of 132 px with 21 px spacing give
		// 396 + 42 = 438 px.
		int width = columnWidth * size + (size - 1) * horizontalSpacing;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridSearchType.setLayoutParams(params);
		gridSearchType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// A tab tapped while a page is still loading is let go, so that one request at a
				// time fills listResult.
				if (isRequesting)
					return;
				type = listType.get(position).category_id;
				// The tab's own count replaces the total, so the page limit fits the chosen
				// category.
				Constant.totalCount = Integer.parseInt(listType.get(position).count);
				if (Constant.totalCount % 20 == 0) {
					allPages = Constant.totalCount / 20;
				} else {
					allPages = Constant.totalCount / 20 + 1;
				}
				// The highlight moves from the previously marked tab to the tapped one.
				view.setBackgroundResource(R.drawable.type_checked_bg);
				if (selectedView != null) {
					selectedView.setBackgroundDrawable(null);
				}
				selectedView = view;
				chooseResultType();

			}
		});
	}

	View selectedView;
	
	/**
	 * Restarts paging for the new type: the list is emptied and shown empty, page goes back to 0
	 * and page 1 is requested. isRequesting is set first so further taps are ignored meanwhile.
	 */
	private void chooseResultType() {
		isHeaderUpdating = true;
		puller.headerUpdating(true);
		listResult.clear();
		isRequesting = true;
		adapterResult.notifyDataSetChanged();
		page = 0;
		getMovieList(page + 1);
	}

	private void initGridSearchResult() {
		// The adapter is given listResult itself, so the addAll and clear calls elsewhere show up
		// once notifyDataSetChanged runs.
		adapterResult = new AdapterForMovieList(this, listResult, false);
		gridSearchResult.setAdapter(adapterResult);
		gridSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long ids) {
				String id = listResult.get(position).id;
				String title = listResult.get(position).title;
				String media_thumbnail_url = listResult.get(position).media_thumbnail_url;
				String video_category_id = listResult.get(position).video_category_id;
				String video_category_code = listResult.get(position).video_category_code;
				String release_date = listResult.get(position).release_date;
				String rating = listResult.get(position).rating;
				Intent intent = new Intent();
				// The category code picks the detail screen. Matching is case-sensitive, and any
				// code not listed makes the tap do nothing.
				if (video_category_code.equals("movie")) {
					intent.setClass(ActivitySearchResult.this, ActivityMovieInfo.class);
				} else if (video_category_code.equals("tv")
						|| video_category_code.equals("cartoon")) {
					intent.setClass(ActivitySearchResult.this, ActivityTvInfo.class);
				} else if (video_category_code.equals("variety")
						|| video_category_code.equals("DOCUMENTARY")) {
					intent.setClass(ActivitySearchResult.this, ActivityVarietyInfo.class);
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
				// If the detail activity is already in the task, the activities above it are
				// removed and that instance receives the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
	}

	/**
	 * The page parameter shadows the field; the field itself is only advanced by the handler.
	 */
	public void getMovieList(final int page) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on a worker thread. Results are handed to the handler, which appends them
					// and refreshes the grid on the UI thread.
					isRequesting = true;
					if (systemPara.appKey == null) {
						systemPara.appKey = JsonData.getAppKey();
					}
					if (systemPara.appKey != null) {
						String serverUrl = "";
						// isFormalSystem chooses which host the request goes to.
						if (systemPara.isFormalSystem)
							serverUrl = "api.production.example";
						else
							serverUrl = "api.test.example";
						// For example, page 2 with type "0" gives .../pg_2/lt_20/ca_0/k_ followed
						// by the encoded keyword and .json.
						String url = "http://"
								+ serverUrl
								+ "/mobile/api/v1/query/pg_"
								+ page
								+ "/lt_20/ca_"
								+ type
								+ "/k_"
								+ keyword
								+ ".json?intf_revision=0.0.20&platform=phone";
						ArrayList<OneVideoInfo> listTemp = JsonData
								.getResultList(url, listType);
						if (listTemp == null) {
							handler.sendEmptyMessage(18);
							return;
						}
						// The handler was created on the UI thread in onCreate, so the list is
						// appended there, not on this worker.
						handler.obtainMessage(5, listTemp).sendToTarget();
					}
				} catch (Exception e) {
					// An exception ends the same way as a missing result list: 18 closes the puller.
					isRequesting = false;
					handler.sendEmptyMessage(18);
					e.printStackTrace();
				}

			}
		}).start();

	}

	// Scales an x value laid out for a 480px-wide screen to the current width
	private float getNewX(int oldX) {
		return ((float) screenW * oldX) / 480;
	}

}
