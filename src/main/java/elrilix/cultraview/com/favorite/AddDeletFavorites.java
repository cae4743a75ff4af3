/*
 * Lets the user file the current video into one of their favorite queues, or remove it, through an
 * IFavoriteService. The constructor reads the video fields from the given map. It also reads the
 * queue list once, into parallel id and name lists with the default queue first. add shows those
 * names in a dialog; tapping a row builds the item map, sends it to the queue whose id has the
 * same index, and closes the dialog. Outcomes are reported only as empty messages to the handler.
 */
package elrilix.cultraview.com.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's favorite queues in a dialog and adds or removes the current video through
 * IFavoriteService. Outcomes reach the handler as 100 (add call returned), 101 (no queue list,
 * or the add threw), 102 (delete call returned) and 103 (delete threw).
 */
public class AddDeletFavorites extends View {

	private static final String TAG = "FavoritesDialogList";

	private Dialog addFavDialog;
	private ListView FavListView;
	private IFavoriteService iFavService;
	private Context myContext;
	/**
	 * favQueue_id and favQueue_name are parallel: entry i of each describes the same queue, and i
	 * is also that queue's row position in the dialog.
	 */
	private List<String> favQueue_name = new ArrayList<String>();
	private List<HashMap<String, String>> favQueue = new ArrayList<HashMap<String, String>>();
	private List<String> favQueue_id = new ArrayList<String>();
	private Handler myHandler;
	private String videoId;
	private String videoTitle;
	private String videoCategoryId;
	private String videoCategoryCode;
	private String videoThumbnailUrl;

	/**
	 * 构造函数
	 */
	public AddDeletFavorites(Context context, IFavoriteService iFavoriteServer,
			Handler handler, Map videoInfo) {
		super(context);
		myContext = context;
		iFavService = iFavoriteServer;
		myHandler = handler;
		analyzeVideoInfo(videoInfo);
		// The queue list is fetched only here, so a dialog opened later shows the queues as they
		// were when this object was built.
		getDialogFavQueue();
	}

	public void add() {
		// favQueue is null when the service returned null, which it does before its first
		// successful sync, or when reading the queue list threw.
		if (favQueue == null) {
			myHandler.sendEmptyMessage(Constant.ADD_FAVORITE_ERROR);
		} else {
			addFavDialog = new Dialog(myContext, R.style.my_dialog);
			addFavDialog.setContentView(R.layout.fav_list_dialog);
			FavListView = (ListView) addFavDialog.findViewById(R.id.fav_list);
			drawDelFavQueue(FavListView, favQueue_name);
			addFavDialog.show();
		}
	}

	public void delete() {
		try {
			// videoId is matched against each stored item's resource_id; every item is stored
			// with resource_type "1" (视频), as doStroe sets it.
			iFavService.deleteFavItemByClientID(videoId, "1");
			// Sent whenever the call returns, including when the service had no cached item for
			// this id and posted nothing.
			myHandler.sendEmptyMessage(Constant.DEL_FAVORITE_OK);
		} catch (RemoteException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(Constant.DEL_FAVORITE_ERROR);
		} catch (Exception e) {
			myHandler.sendEmptyMessage(Constant.DEL_FAVORITE_ERROR);
		}
	}

	/**
	 * Each name becomes one row map under the key item_name, which the adapter binds to
	 * R.id.item_title, so a click position indexes favQueue_id directly.
	 */
	private void drawDelFavQueue(ListView gridview, List<String> list) {
		int num = list.size();
		ArrayList<HashMap<String, Object>> adapter_item_list = new ArrayList<HashMap<String, Object>>();// each
																										// element
																										// in
																										// listview
																										// is
																										// a
																										// hashmap
		for (int i = 0; i < num; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_name", list.get(i));
			adapter_item_list.add(map);
		}
		SimpleAdapter delFavQueueAdapter = new SimpleAdapter(myContext,
				adapter_item_list, R.layout.fav_list_item,
				new String[] { "item_name" }, new int[] { R.id.item_title });
		gridview.setAdapter(delFavQueueAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// doStroe runs before cancel, so the dialog is still showing while the add call is
				// made.
				doStroe(position);
				addFavDialog.cancel();
			}
		});
	}

	private void getDialogFavQueue() {
		try {
			favQueue = iFavService.getFavQueue();
			// Both lists are reset before the null check, so when the service returns null they
			// end up empty.
			favQueue_id = new ArrayList<String>();
			favQueue_name = new ArrayList<String>();
			if (favQueue != null) {
				// 把默认收藏夹放到第一个
				for (Map queue : favQueue) {
					String name = (String) queue.get("name");
					// For queues named A, default and B, the two passes give the names default, A,
					// B, with ids in the same order; any queue whose name matches the default
					// string goes before all others.
					if (name.equals(getResources().getString(
							R.string.default_favorite))) {
						favQueue_id.add((String) queue.get("id"));
						favQueue_name.add((String) queue.get("name"));
					}
				}
				// 其它的显示在其后
				for (Map queue : favQueue) {
					String name = (String) queue.get("name");
					if (!name.equals(getResources().getString(
							R.string.default_favorite))) {
						favQueue_id.add((String) queue.get("id"));
						favQueue_name.add((String) queue.get("name"));
					}
				}
			}
		} catch (RemoteException e) {
			// Either catch leaves favQueue null, so add reports ADD_FAVORITE_ERROR instead of
			// opening the dialog; a queue with a null name also ends here, through the
			// NullPointerException from name.equals.
			favQueue = null;
			e.printStackTrace();
		} catch (Exception e) {
			favQueue = null;
			e.printStackTrace();
		}
	}

	private void doStroe(int position) {
		String queueId = favQueue_id.get(position);
		HashMap<String, String> map = new HashMap<String, String>();
		// client_id格式为：apk name_resource category code_resource id
		map.put("client_id", "YOUR_APP_ID_video." + videoCategoryCode
				+ "_" + videoId);
		map.put("app_id", Constant.APP_ID);
		map.put("resource_id", videoId);
		// The category id becomes the resource_category code: for example, "12" gives "4" and "3"
		// gives "2". An id outside these lists adds no resource_category key.
		if (videoCategoryId.equalsIgnoreCase("1")) {
			map.put("resource_category", "1"); // 新闻资讯videocategoryid=1

		} else if (videoCategoryId.equalsIgnoreCase("2")
				|| videoCategoryId.equalsIgnoreCase("3")) {
			map.put("resource_category", "2"); // CBO二联短片videocategoryid=2

		} else if (videoCategoryId.equalsIgnoreCase("9")
				|| videoCategoryId.equalsIgnoreCase("11")) {
			map.put("resource_category", "3"); // 栏目videocategoryid=9

		} else if (videoCategoryId.equalsIgnoreCase("7") // "电影",
				|| videoCategoryId.equalsIgnoreCase("12") // "连续剧",
				|| videoCategoryId.equalsIgnoreCase("14") // "美剧",
				|| videoCategoryId.equalsIgnoreCase("17")) { // "整片"
			map.put("resource_category", "4");
		} else if (videoCategoryId.equalsIgnoreCase("10")) {
			map.put("resource_category", "5"); // 原创videocategoryid=10

		} else if (videoCategoryId.equalsIgnoreCase("4")
				|| videoCategoryId.equalsIgnoreCase("13")) { // "预览"
			map.put("resource_category", "6");
		}
		map.put("resource_title", videoTitle);
		map.put("resource_thumbnail", videoThumbnailUrl);
		map.put("dortevex_app", "true"); // 只区分是否二期视频
		map.put("resource_type", "1"); // 视频

		try {
			// The service only hands the XML body to its handler and returns, so ADD_FAVORITE_OK
			// means the request was queued, not stored; if the service has no cached content yet,
			// it returns without queuing anything.
			iFavService.addFavItemToQueue(queueId, map);
			myHandler.sendEmptyMessage(Constant.ADD_FAVORITE_OK);
		} catch (RemoteException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(Constant.ADD_FAVORITE_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(Constant.ADD_FAVORITE_ERROR);
		}
	}

	private void analyzeVideoInfo(Map videoMap) {
		// Each field is a plain cast of the map value, so a missing key leaves that field null.
		videoId = (String) videoMap.get("video_id");
		videoTitle = (String) videoMap.get("video_title");
		videoCategoryId = (String) videoMap.get("video_category_id");
		videoCategoryCode = (String) videoMap.get("video_category_code");
		videoThumbnailUrl = (String) videoMap.get("video_thumbnail");

	}

}
