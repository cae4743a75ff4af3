/*
 * Shows the signed-in user's favorite lists in up to six rows, each a horizontally scrolling grid
 * of videos, with all data coming from a bound favorites service. onCreate binds the service. Once
 * it connects, a background thread polls until the service's collection is ready and then posts
 * INT_LIST_OK; every later reload goes through that same handler message, which fetches the lists
 * and rebuilds each row. In delete mode, tapping an item queues its id instead of opening it.
 * Leaving delete mode runs a handler-driven chain that deletes the queued ids one at a time on a
 * Timer thread, then reloads. Creating, removing or refreshing lists calls the service and then
 * reloads after a fixed 4-second delay.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.adapter.AdapterForMovieList;
import elrilix.cultraview.com.adapter.AdapterForMovieListDelete;
import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.favorite.FavoritesContent;
import elrilix.cultraview.com.favorite.IFavoriteService;
import elrilix.cultraview.com.favorite.InitQueueData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the shared click listener for the search icon, the header texts, the six row headers and
 * the table delete buttons.
 */
public class ActivityMyElrilix extends Activity implements View.OnClickListener {
	protected static final String TAG = "ActivityMyElrilix";

	SystemParameter app;
	TextView txtUpdate;
	TextView txtCreate;
	TextView txtOK;
	ImageView imgSearch;

	/**
	 * Per-row views, indexed 0 to 5 in screen order; row i shows entry i of listQueue.
	 */
	TextView[] txtItem = new TextView[6];
	TextView[] txtCollectName = new TextView[6];
	RelativeLayout[] layoutCollect = new RelativeLayout[6];
	LinearLayout[] linear = new LinearLayout[6];
	HorizontalScrollView[] horizontal = new HorizontalScrollView[6];
	GridView[] grid = new GridView[6];
	Button btnDeleteTable01;
	Button btnDeleteTable02;
	Button btnDeleteTable03;
	Button btnDeleteTable04;
	Button btnDeleteTable05;
	Button btnDeleteTable06;
	/**
	 * True means the row is expanded. initCollectItems leaves rows with items expanded and empty
	 * rows collapsed, and each header tap flips the flag.
	 */
	boolean[] isLayoutClick = new boolean[6];
	/**
	 * Cleared by the connect thread once the service reports its data ready; until then onResume
	 * leaves the first load to that thread.
	 */
	boolean isFirstTime = true;
	/**
	 * True while in delete mode; decides whether rebuilt rows use gridForDelete or gridOKShow.
	 */
	boolean isOK = false;

	/**
	 * Number of lists the service last returned. Rows 0 to collectItem-1 are shown, and at six the
	 * create action is refused.
	 */
	int collectItem = 1;

	/**
	 * Ids tapped in delete mode. The delete chain reads them by index from the last one backwards
	 * and clears the list when the chain ends.
	 */
	ArrayList<String> listDeleteId = new ArrayList<String>();
	/**
	 * Lists from getFavQueue, each map read for its "name" and "id"; the table delete buttons
	 * index into it.
	 */
	ArrayList<HashMap<String, String>> listQueue = null;

	int screenW;
	int screenH;
	int columnWidth;
	int columnWidth2;
	int horizontalSpacing;
	int horizontalSpacing2;

	IFavoriteService iFavorite;
	ArrayList<HashMap<String, String>> listItem = null;
	/**
	 * Per-row video lists. The same list objects back the grid adapters, so delete-mode taps
	 * remove items from them directly. Entries for rows never filled stay null, which both grid
	 * builders skip.
	 */
	ArrayList[] listTemp = new ArrayList[6];

	TextWatcher txtWatcher;
	View.OnClickListener onClickListener;
	/**
	 * Latest text of the create dialog's field, written by txtWatcher and read by onClickListener.
	 */
	String tableName;

	DialogUtil dialogUtil;
	String sOK;
	String sDelete;
	String sNotBlank;
	String sItemHas;
	String sItemItem;
	String sCreateError;
	String sGetDataError;

	FavoriteService favoriteService;
	FavoritesContent favorite;

	/**
	 * A single timer thread runs every RequestTimerTask. The handler schedules the next one only
	 * after the previous step leads to INT_DELETE_OK, so deletes never overlap.
	 */
	private Timer timer = new Timer();
	private TimerTask task = null;
	private Thread thread = null;
	
	/**
	 * Steps left in the delete chain. While it is nonzero, onResume holds back its reload;
	 * INT_LIST_OK resets it to zero.
	 */
	protected int deleteCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_elrilix);
		// getViews runs first so the row views exist before the service bind in initSomeData can
		// lead to a reload.
		getViews();

		initSomeData();
	}

	/**
	 * Rebuilds the rows from listQueue. It hides all rows, then for each list fetches its items
	 * from the service, converts them into listTemp[i] and builds the grid for the current mode.
	 * It touches views, so it must run on the main thread, and it expects getCollectData to have
	 * set listQueue and collectItem.
	 */
	@SuppressWarnings("unchecked")
	private void initCollectItems() {

		// Hiding every row first keeps rows beyond the current list count hidden after a list is
		// removed.
		linear[0].setVisibility(android.view.View.GONE);
		linear[1].setVisibility(android.view.View.GONE);
		linear[2].setVisibility(android.view.View.GONE);
		linear[3].setVisibility(android.view.View.GONE);
		linear[4].setVisibility(android.view.View.GONE);
		linear[5].setVisibility(android.view.View.GONE);

		// 默认收藏列表始终放在第一位
		for (int k = 0; k < collectItem; k++) {
			// Moves the entry whose name equals this literal to index 0, which no table delete
			// button points at.
			if (listQueue.get(k).get("name")
					.equals("\u9ed8\u8ba4\u6536\u85cf\u5217\u8868") && k != 0) {
				HashMap<String, String> tmp = listQueue.get(k);
				listQueue.remove(k);
				listQueue.add(0, tmp);
			}
		}

		try {

			for (int i = 0; i < collectItem; i++) {
				listTemp[i] = new ArrayList<OneVideoInfo>();
				linear[i].setVisibility(android.view.View.VISIBLE);
				txtCollectName[i].setText(listQueue.get(i).get("name") + "");
				// One synchronous service call per list. A RemoteException stops the loop and
				// leaves later rows as they were; the loading dialog is still hidden below.
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) iFavorite
						.getFavItemsFromQueue(listQueue.get(i).get("id") + "");
				int size = list.size();
				if (size > 0) {
					txtItem[i].setText(sItemHas + size + sItemItem);
					InitQueueData.initQueue(list, listTemp[i]);
					isLayoutClick[i] = false;
				} else {
					isLayoutClick[i] = true;
					if (listTemp[i] != null) {
						listTemp[i].clear();
					}
				}

				if (isOK) {
					gridForDelete(grid[i], listTemp[i], horizontal[i]);
				} else {
					gridOKShow(grid[i], listTemp[i], horizontal[i]);
				}

				// Flips the flag set above. A list with 0 items enters with true and ends
				// collapsed with false; a list with 3 items enters with false and ends expanded
				// with true, showing its count.
				if (isLayoutClick[i]) {
					layoutCollect[i]
							.setBackgroundResource(R.drawable.collect_line_unclick);
					isLayoutClick[i] = false;
					txtItem[i].setVisibility(android.view.View.GONE);
					horizontal[i].setVisibility(android.view.View.GONE);
				} else {
					layoutCollect[i]
							.setBackgroundResource(R.drawable.collect_line_click);
					isLayoutClick[i] = true;
					txtItem[i].setVisibility(android.view.View.VISIBLE);
					horizontal[i].setVisibility(android.view.View.VISIBLE);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Runs even when a RemoteException ended the loop.
		dialogUtil.showDialogLoading(false);
	}

	private void initSomeData() {

		Intent intent = new Intent(this, FavoriteService.class);
		// Bound through the application context, so onDestroy unbinds through the same context.
		this.getApplicationContext().bindService(intent, conn,
				Context.BIND_AUTO_CREATE);

		dialogUtil = new DialogUtil(this);// Dialog共通类
		sOK = getResources().getString(R.string.ok);
		sDelete = getResources().getString(R.string.delete_confirm_title);
		sItemHas = getResources().getString(R.string.this_item_has);
		sItemItem = getResources().getString(R.string.item_item);
		sNotBlank = getResources().getString(R.string.not_be_blank);
		sCreateError = getResources().getString(R.string.create_error);
		sGetDataError = getResources().getString(R.string.get_data_error);

		// ★列表上面显示缩略图，所以必须计算屏幕的长宽
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		screenH = getWindowManager().getDefaultDisplay().getHeight();
		// Sizes are scaled from a 480-pixel-wide design. On a 1920-pixel screen the column widths
		// come out as 556 and 520, and the spacing as 24.
		columnWidth = (int) getNewX(139);// 横向显示的列表的每个Item的宽
		columnWidth2 = (int) getNewX(130);
		horizontalSpacing = (int) getNewX(6);// 横向显示的列表中每个Item的间隔

		// Records every edit, so the confirm listener sees the current text without reading the
		// field itself.
		txtWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tableName = s + "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty name only shows a toast and leaves the dialog open.
				if (tableName == null || tableName.length() == 0) {
					ToastInfo.ShowToastTips(sNotBlank, ActivityMyElrilix.this);
					return;
				} else {
					dialogUtil.showDialogCreateTable(false, null, null);
					HashMap<String, String> items;
					items = new HashMap<String, String>();
					items.put("name", tableName);
					try {
						dialogUtil.showDialogLoading(true);

						// The call's result is not read. The new list appears through the
						// INT_LIST_OK reload posted 4 seconds later, which also hides the loading
						// dialog.
						iFavorite.addFavQueue(items);

						handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);

					} catch (RemoteException e) {
						ToastInfo.ShowToastTips(sCreateError,
								ActivityMyElrilix.this);
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Sets the header icon by login state. When signed out, all rows are hidden and neither a
	 * reload nor page tracking starts.
	 */
	@Override
	protected void onResume() {
		ImageView imgElrilix = (ImageView) this.findViewById(R.id.img_elrilix);
		SystemParameter app = (SystemParameter) this.getApplication();
		if (app.isLogin == false) {
			imgElrilix.setImageResource(R.drawable.elrilix_hide);
		} else {
			imgElrilix.setImageResource(R.drawable.elrilix_bright);
		}

		super.onResume();

		if (app.isLogin == false) {
			linear[0].setVisibility(android.view.View.GONE);
			linear[1].setVisibility(android.view.View.GONE);
			linear[2].setVisibility(android.view.View.GONE);
			linear[3].setVisibility(android.view.View.GONE);
			linear[4].setVisibility(android.view.View.GONE);
			linear[5].setVisibility(android.view.View.GONE);
		} else {
			// Until the connect thread has seen the service ready, it owns the first load;
			// afterwards every resume reloads, except while a delete chain still counts down
			// (its end reloads).
			if (isFirstTime == false && deleteCounter == 0) {
				handler.sendEmptyMessage(Constant.INT_LIST_OK);
			}
			TCAgent.onPageStart(this, getResources().getString(R.string.my_elrilix));
		}
	}

	/**
	 * Created on the main thread along with the activity, so every case runs there; background
	 * code reaches the UI only by posting these messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.INT_LIST_OK: // 收藏列表数据就绪
				Log.d(TAG, "INT_LIST_OK");
				// getCollectData makes blocking service calls on the main thread while the loading
				// dialog shows.
				dialogUtil.showDialogLoading(true);
				getCollectData();
				
				// Reset here so that after any reload, including one from create or update,
				// onResume can reload again.
				deleteCounter = 0;

				dialogUtil.showDialogLoading(false);
				break;
				
			case Constant.INT_DELETE_OK: // 一项删除完成
				Log.d(TAG, "INT_DELETE_OK");
				
				Log.d(TAG, "deleteCounter=" + deleteCounter);
				
				// Example with three queued ids: BEGIN sets 3, schedules index 2 and leaves 2. The
				// next two OKs schedule index 1 and then 0, leaving 0. The fourth OK finds 0,
				// clears the ids and reloads.
				if ( deleteCounter == 0 ) {
					listDeleteId.clear();
					handler.sendEmptyMessage(Constant.INT_LIST_OK);
				} else {
					task = new RequestTimerTask(deleteCounter-1);
					timer.schedule(task, 0);
					
					deleteCounter--;
				}
				break;
		    
			case Constant.INT_DELETE_BEGIN: // 开始删除
				Log.d(TAG, "INT_DELETE_BEGIN");
				// Starts the chain from the confirm tap, beginning with the last index.
				int size = listDeleteId.size();
				if (listDeleteId != null && size != 0) {
					deleteCounter = size;
					
					Log.d(TAG, "deleteCounter=" + deleteCounter);
					
					task = new RequestTimerTask(deleteCounter-1);
					timer.schedule(task, 0);
					
					deleteCounter--;
				}
				break;
				
			// Re-posts itself every 100 ms while the service reports a busy timer task; a
			// RemoteException ends the chain with nothing further posted, and so does a step
			// that was still running when onDestroy set task to null.
			case Constant.INT_DELETE_WAIT: // 等待Service的删除任务结束
				if (task == null) {
					break;
				}
				try {
					if ( iFavorite.isTimerTaskBusy() ) {
						handler.sendEmptyMessageDelayed(Constant.INT_DELETE_WAIT, 100);
					} else {
						
						handler.sendEmptyMessage(Constant.INT_DELETE_OK);
					
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	};

	/**
	 * Holds the service handle; iFavorite is null while the service is disconnected.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iFavorite = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iFavorite = IFavoriteService.Stub.asInterface(service);
			if (iFavorite != null) {
				// 不断询问Service是否获得收藏的所有信息了
				thread = new Thread() {
					@Override
					public void run() {
						try {
							// Checks once immediately, then every 4 seconds. Any exception,
							// including the interrupt from onDestroy during the sleep, ends the
							// thread without a load.
							while (true) {
								if (iFavorite.isGetCollectOk() == true) {
									break;
								}

								Thread.sleep(4000L);
							}

							// Written on this thread and read by onResume on the main thread; the
							// message posted next performs the first load.
							isFirstTime = false;
							handler.sendEmptyMessage(Constant.INT_LIST_OK); // 通知更新数据
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}
		}
	};

	// ★全面获得收藏表的信息，存放在listTemp里面
	@SuppressWarnings("unchecked")
	private void getCollectData() {
		try {
			listQueue = (ArrayList<HashMap<String, String>>) iFavorite
					.getFavQueue();
			if (listQueue != null) {
				collectItem = listQueue.size(); // 收藏表的Item的个数，就是收藏表的个数
				initCollectItems();
			}
		} catch (RemoteException e) {
			dialogUtil.showDialogLoading(false);
		}
	}

	private void getViews() {
		// btnDeleteTable01 is never assigned; buttons 02 to 06 delete the lists at indexes 1 to 5.
		app = (SystemParameter) this.getApplication();

		imgSearch = (ImageView) findViewById(R.id.search);
		imgSearch.setOnClickListener(this);

		txtUpdate = (TextView) findViewById(R.id.txt_update);
		txtCreate = (TextView) findViewById(R.id.txt_build);
		txtOK = (TextView) findViewById(R.id.txt_ok);
		txtUpdate.setOnClickListener(this);
		txtCreate.setOnClickListener(this);
		txtOK.setOnClickListener(this);

		btnDeleteTable02 = (Button) findViewById(R.id.btn_delete_collect02);
		btnDeleteTable03 = (Button) findViewById(R.id.btn_delete_collect03);
		btnDeleteTable04 = (Button) findViewById(R.id.btn_delete_collect04);
		btnDeleteTable05 = (Button) findViewById(R.id.btn_delete_collect05);
		btnDeleteTable06 = (Button) findViewById(R.id.btn_delete_collect06);

		btnDeleteTable02.setOnClickListener(this);
		btnDeleteTable03.setOnClickListener(this);
		btnDeleteTable04.setOnClickListener(this);
		btnDeleteTable05.setOnClickListener(this);
		btnDeleteTable06.setOnClickListener(this);

		layoutCollect[0] = (RelativeLayout) findViewById(R.id.layout_collect01);
		layoutCollect[0].setOnClickListener(this);
		layoutCollect[1] = (RelativeLayout) findViewById(R.id.layout_collect02);
		layoutCollect[1].setOnClickListener(this);
		layoutCollect[2] = (RelativeLayout) findViewById(R.id.layout_collect03);
		layoutCollect[2].setOnClickListener(this);
		layoutCollect[3] = (RelativeLayout) findViewById(R.id.layout_collect04);
		layoutCollect[3].setOnClickListener(this);
		layoutCollect[4] = (RelativeLayout) findViewById(R.id.layout_collect05);
		layoutCollect[4].setOnClickListener(this);
		layoutCollect[5] = (RelativeLayout) findViewById(R.id.layout_collect06);
		layoutCollect[5].setOnClickListener(this);

		txtItem[0] = (TextView) findViewById(R.id.txt_item01);
		txtItem[1] = (TextView) findViewById(R.id.txt_item02);
		txtItem[2] = (TextView) findViewById(R.id.txt_item03);
		txtItem[3] = (TextView) findViewById(R.id.txt_item04);
		txtItem[4] = (TextView) findViewById(R.id.txt_item05);
		txtItem[5] = (TextView) findViewById(R.id.txt_item06);

		txtCollectName[0] = (TextView) findViewById(R.id.txt_collect01);
		txtCollectName[1] = (TextView) findViewById(R.id.txt_collect02);
		txtCollectName[2] = (TextView) findViewById(R.id.txt_collect03);
		txtCollectName[3] = (TextView) findViewById(R.id.txt_collect04);
		txtCollectName[4] = (TextView) findViewById(R.id.txt_collect05);
		txtCollectName[5] = (TextView) findViewById(R.id.txt_collect06);

		linear[0] = (LinearLayout) findViewById(R.id.top01);
		linear[1] = (LinearLayout) findViewById(R.id.top02);
		linear[2] = (LinearLayout) findViewById(R.id.top03);
		linear[3] = (LinearLayout) findViewById(R.id.top04);
		linear[4] = (LinearLayout) findViewById(R.id.top05);
		linear[5] = (LinearLayout) findViewById(R.id.top06);

		horizontal[0] = (HorizontalScrollView) findViewById(R.id.horizontal01);
		horizontal[0].setSmoothScrollingEnabled(true);
		horizontal[1] = (HorizontalScrollView) findViewById(R.id.horizontal02);
		horizontal[1].setSmoothScrollingEnabled(true);
		horizontal[2] = (HorizontalScrollView) findViewById(R.id.horizontal03);
		horizontal[2].setSmoothScrollingEnabled(true);
		horizontal[3] = (HorizontalScrollView) findViewById(R.id.horizontal04);
		horizontal[3].setSmoothScrollingEnabled(true);
		horizontal[4] = (HorizontalScrollView) findViewById(R.id.horizontal05);
		horizontal[4].setSmoothScrollingEnabled(true);
		horizontal[5] = (HorizontalScrollView) findViewById(R.id.horizontal06);
		horizontal[5].setSmoothScrollingEnabled(true);

		grid[0] = (GridView) findViewById(R.id.grid_collect01);
		grid[1] = (GridView) findViewById(R.id.grid_collect02);
		grid[2] = (GridView) findViewById(R.id.grid_collect03);
		grid[3] = (GridView) findViewById(R.id.grid_collect04);
		grid[4] = (GridView) findViewById(R.id.grid_collect05);
		grid[5] = (GridView) findViewById(R.id.grid_collect06);
	}

	// 正常状态下的收藏表项列表
	private void gridOKShow(GridView gridview,
			final ArrayList<OneVideoInfo> listVideoInfo,
			HorizontalScrollView horizontal) {
		// A null list, from a row never filled, leaves the grid untouched.
		if (listVideoInfo != null) {
			if (listVideoInfo.size() == 0) {
				gridview.setVisibility(android.view.View.INVISIBLE);
			} else {
				gridview.setVisibility(android.view.View.VISIBLE);
			}
			final AdapterForMovieList adapter = new AdapterForMovieList(this,
					listVideoInfo, false);
			gridview.setAdapter(adapter);
			gridview.setColumnWidth(columnWidth);

			// All items sit in one row, one column per item, and the grid is widened to fit so the
			// scroll view can scroll it. For example, 3 items at width 556 with spacing 24 give
			// 3*556 + 2*24 = 1716.
			int ColumnCounts = listVideoInfo.size();
			gridview.setNumColumns(ColumnCounts);
			gridview.setHorizontalSpacing(horizontalSpacing);
			int width = ColumnCounts * columnWidth
					+ (ColumnCounts - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview.setLayoutParams(params);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					String id = listVideoInfo.get(position).id;
					String title = listVideoInfo.get(position).title;
					String media_thumbnail_url = listVideoInfo.get(position).media_thumbnail_url;

					Intent intent = new Intent();
					// Categories "1", "2" and "6" open the movie, TV and variety screens; any
					// other value opens nothing.
					String resource_category = listVideoInfo.get(position).resource_category;
					Log.d(TAG, "resource_category:" + resource_category);
					// 如果选择的影片，跳转到电影或电视剧的Activity里
					if (resource_category.equals("1")) {
						intent.setClass(ActivityMyElrilix.this,
								ActivityMovieInfo.class);// 电影信息类
					} else if (resource_category.equals("2")) {
						intent.setClass(ActivityMyElrilix.this,
								ActivityTvInfo.class);// 电视剧信息类
					} else if (resource_category.equals("6")) {
						intent.setClass(ActivityMyElrilix.this,
								ActivityVarietyInfo.class);
					} else {
						return;
					}

					intent.putExtra("id", id);
					intent.putExtra("title", title);
					intent.putExtra("media_thumbnail_url",
							media_thumbnail_url);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			});

			PullScrollViewLeftRight pullRight = new PullScrollViewLeftRight();
			pullRight.setPullRight(horizontal, screenW, width);
		}
	}

	// 删除状态下的收藏表项列表
	private void gridForDelete(GridView gridview,
			final ArrayList<OneVideoInfo> listVideoInfo,
			HorizontalScrollView horizontal) {
		// Same layout as gridOKShow but with the narrower columnWidth2 and the delete adapter;
		// here taps mark items instead of opening them.
		if (listVideoInfo != null) {
			if (listVideoInfo.size() == 0) {
				gridview.setVisibility(android.view.View.INVISIBLE);
			} else {
				gridview.setVisibility(android.view.View.VISIBLE);
			}
			final AdapterForMovieListDelete adapter = new AdapterForMovieListDelete(
					this, listVideoInfo);
			gridview.setAdapter(adapter);
			gridview.setColumnWidth(columnWidth2);

			int ColumnCounts = listVideoInfo.size();
			gridview.setNumColumns(ColumnCounts);
			gridview.setHorizontalSpacing(horizontalSpacing);
			int width = ColumnCounts * columnWidth2
					+ (ColumnCounts - 1) * horizontalSpacing;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview.setLayoutParams(params);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					try {
						// ★加到要删除的ID列表中去
						String id = listVideoInfo.get(position).id;
						// The id is queued and the item is dropped from the shared listTemp row at
						// once, so the row shrinks before the service deletes anything. A later
						// reload brings back whatever the service still holds. A removed item
						// cannot be tapped again within the same build.
						listDeleteId.add(id);
						// ★在显示的收藏表中删除这个项
						listVideoInfo.remove(position);
						// 刷新数据数组
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			PullScrollViewLeftRight pullRight = new PullScrollViewLeftRight();
			pullRight.setPullRight(horizontal, screenW, width);
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap requires a login; each branch below matches the tapped view by identity.
		if (app.isLogin == false) {
			ToastInfo.ShowToastTips("登陆才可使用", this);
			return;
		}

		if (v == imgSearch) {// 跳转到搜索界面
			Intent intent = new Intent(this, ActivitySearch.class);
			startActivity(intent);

		} else if (v == txtUpdate) {// 更新按钮
			dialogUtil.showDialogLoading(true); // 显示菊花转圈图案
			try {
				// The update is not awaited; the reload 4 seconds later shows whatever the service
				// holds by then.
				iFavorite.updateAll();
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);
			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);// 隐藏进度条
				ToastInfo.ShowToastTips(sGetDataError, ActivityMyElrilix.this);
			}
		} else if (v == txtCreate) {// 创建一个新的收藏表，弹出一个对话框
			// With six lists every row is used, so no more can be created.
			if (collectItem == 6) {
				ToastInfo.ShowToastTips("最多建立五个收藏列表", ActivityMyElrilix.this);
			} else {
				dialogUtil.showDialogCreateTable(true, txtWatcher,
						onClickListener);
			}
		} else if (v == txtOK) {
			// Leaving delete mode rebuilds the rows for browsing from the already-trimmed lists,
			// then starts the delete chain if ids are queued. The reload at the chain's end hides
			// the loading dialog.
			if (isOK) {
				isOK = false;
				txtOK.setText(sDelete);
				initOK();
				int size = listDeleteId.size();
				if (listDeleteId != null && size != 0) {
					dialogUtil.showDialogLoading(true);
					handler.sendEmptyMessage(Constant.INT_DELETE_BEGIN);
				}
			} else {
				// Entering delete mode shows the table delete buttons and rebuilds every row for
				// marking.
				isOK = true;
				txtOK.setText(sOK);
				initDelete();
			}
		} else if (v == layoutCollect[0]) {// 多项不同的收藏表显示打开或者关闭
			// Each row header toggles its row open or closed and flips its flag, the same way
			// initCollectItems does.
			if (isLayoutClick[0]) {
				layoutCollect[0]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[0] = false;
				txtItem[0].setVisibility(android.view.View.GONE);
				horizontal[0].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[0]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[0] = true;
				txtItem[0].setVisibility(android.view.View.VISIBLE);
				horizontal[0].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == layoutCollect[1]) {
			if (isLayoutClick[1]) {
				layoutCollect[1]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[1] = false;
				txtItem[1].setVisibility(android.view.View.GONE);
				horizontal[1].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[1]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[1] = true;
				txtItem[1].setVisibility(android.view.View.VISIBLE);
				horizontal[1].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == layoutCollect[2]) {
			if (isLayoutClick[2]) {
				layoutCollect[2]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[2] = false;
				txtItem[2].setVisibility(android.view.View.GONE);
				horizontal[2].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[2]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[2] = true;
				txtItem[2].setVisibility(android.view.View.VISIBLE);
				horizontal[2].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == layoutCollect[3]) {
			if (isLayoutClick[3]) {
				layoutCollect[3]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[3] = false;
				txtItem[3].setVisibility(android.view.View.GONE);
				horizontal[3].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[3]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[3] = true;
				txtItem[3].setVisibility(android.view.View.VISIBLE);
				horizontal[3].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == layoutCollect[4]) {
			if (isLayoutClick[4]) {
				layoutCollect[4]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[4] = false;
				txtItem[4].setVisibility(android.view.View.GONE);
				horizontal[4].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[4]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[4] = true;
				txtItem[4].setVisibility(android.view.View.VISIBLE);
				horizontal[4].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == layoutCollect[5]) {
			if (isLayoutClick[5]) {
				layoutCollect[5]
						.setBackgroundResource(R.drawable.collect_line_unclick);
				isLayoutClick[5] = false;
				txtItem[5].setVisibility(android.view.View.GONE);
				horizontal[5].setVisibility(android.view.View.GONE);
			} else {
				layoutCollect[5]
						.setBackgroundResource(R.drawable.collect_line_click);
				isLayoutClick[5] = true;
				txtItem[5].setVisibility(android.view.View.VISIBLE);
				horizontal[5].setVisibility(android.view.View.VISIBLE);
			}
		} else if (v == btnDeleteTable02) { // 删除收藏表1
			dialogUtil.showDialogLoading(true);
			try {
				// Index 1 is the first list after the one kept at index 0.
				String id = listQueue.get(1).get("id");
				iFavorite.deleteFavQueueByID(id);
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);

			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);
				e.printStackTrace();
			}
		} else if (v == btnDeleteTable03) { // 删除收藏表2
			dialogUtil.showDialogLoading(true);
			try {
				String id = listQueue.get(2).get("id");
				iFavorite.deleteFavQueueByID(id);
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);
			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);
				e.printStackTrace();
			}
		} else if (v == btnDeleteTable04) { // 删除收藏表3
			dialogUtil.showDialogLoading(true);
			try {
				String id = listQueue.get(3).get("id");
				iFavorite.deleteFavQueueByID(id);
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);
			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);
				e.printStackTrace();
			}
		} else if (v == btnDeleteTable05) { // 删除收藏表4
			dialogUtil.showDialogLoading(true);
			try {
				String id = listQueue.get(4).get("id");
				iFavorite.deleteFavQueueByID(id);
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);
			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);
				e.printStackTrace();
			}
		} else if (v == btnDeleteTable06) { // 删除收藏表5
			dialogUtil.showDialogLoading(true); // 显示滚动条
			try {
				String id = listQueue.get(5).get("id");
				iFavorite.deleteFavQueueByID(id);
				handler.sendEmptyMessageDelayed(Constant.INT_LIST_OK, 4000L);
			} catch (RemoteException e) {
				dialogUtil.showDialogLoading(false);// 隐藏滚动条
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loops over all six rows; gridForDelete skips null entries for rows never filled.
	 */
	private void initDelete() {
		btnDeleteTable02.setVisibility(android.view.View.VISIBLE);
		btnDeleteTable03.setVisibility(android.view.View.VISIBLE);
		btnDeleteTable04.setVisibility(android.view.View.VISIBLE);
		btnDeleteTable05.setVisibility(android.view.View.VISIBLE);
		btnDeleteTable06.setVisibility(android.view.View.VISIBLE);

		for (int i = 0; i < 6; i++) {
			gridForDelete(grid[i], listTemp[i], horizontal[i]);
		}
	}

	/**
	 * Counterpart of initDelete: hides the table delete buttons and rebuilds every row for
	 * browsing.
	 */
	private void initOK() {
		btnDeleteTable02.setVisibility(android.view.View.INVISIBLE);
		btnDeleteTable03.setVisibility(android.view.View.INVISIBLE);
		btnDeleteTable04.setVisibility(android.view.View.INVISIBLE);
		btnDeleteTable05.setVisibility(android.view.View.INVISIBLE);
		btnDeleteTable06.setVisibility(android.view.View.INVISIBLE);

		for (int i = 0; i < 6; i++) {
			gridOKShow(grid[i], listTemp[i], horizontal[i]);
		}
	}

	// 按480像素宽的设计稿换算成当前屏幕宽度下的尺寸
	private float getNewX(int oldX) {
		// screenW * oldX is an int product taken before the float division. For example, on a
		// 720-pixel screen 139 maps to 720*139/480 = 208.5, which callers cut to 208.
		return screenW * oldX / 480f;
	}

	@Override
	protected void onDestroy() {
		// Unbinds first, then drops pending messages so no queued delete step or reload runs
		// afterwards, then cancels the task and the timer so nothing scheduled starts.
		this.getApplicationContext().unbindService(conn);
		handler.removeCallbacksAndMessages(null);
		if (task != null){
			task.cancel();
			task = null;
		}
		timer.cancel();
		// Ends the poll for the service's collection data, which sleeps between asks.
		if (thread != null) {
			thread.interrupt();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen drops delete mode without deleting; ids already picked stay in
		// listDeleteId and are sent with the next confirmed delete.
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(R.string.my_elrilix));
		if (isOK) {
			isOK = false;
			txtOK.setText(sDelete);
			initOK();
		}
	}

	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of the default finish.
		dialogUtil.showDialogExit(true);
	}
	
	/**
	 * One delete step, run on the Timer thread. It waits for the service to go idle, deletes the
	 * id at its index in listDeleteId, then posts INT_DELETE_WAIT so the handler checks idleness
	 * again before the next step.
	 */
	private class RequestTimerTask extends TimerTask {

    	private final int counter;

    	public RequestTimerTask(int item) {
    		counter = item;
    		Log.d(TAG, "RequestTimerTask("+item + ")" );
    	}

		@Override
		public void run() {
			try {
				// 等待Service空闲
				while (true) {
					// Asks the service again with no pause until it reports idle. A
					// RemoteException from this check skips the delete but still posts the wait
					// message.
					if (iFavorite.isTimerTaskBusy() == true) {
					} else {
						break;
					}
				}

				try {
					iFavorite.deleteFavItemByClientID(listDeleteId.get(counter), "1");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			// Posted whether or not the delete call failed, so a failed step still moves the chain
			// on.
			handler.sendEmptyMessageDelayed(Constant.INT_DELETE_WAIT, 100);
		}
    }
}
