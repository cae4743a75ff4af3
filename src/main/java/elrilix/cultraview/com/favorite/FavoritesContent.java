/*
 * Holds one parsed sync result: a list of favorite items and a list of favorite queues, each entry
 * a map of string fields. The package-private lookups scan these lists in order and return the
 * first match. Items are matched by resource_id with resource_type, or by favorite_queue_id, and
 * queues by name. Both lists must be set before a lookup, since each loop reads them without a
 * null check.
 */
package elrilix.cultraview.com.favorite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏信息的POJO
 */
public class FavoritesContent {

	private static final String TAG = "FavoritesContent";

	/** 默认收藏夹名字 */
	private static final String strDefaultFavQuereName = "默认收藏列表";

	/** 是否成功获取收藏列表 */
	private boolean isSuccess = false;

	/** 收藏条目,每个收藏条目对应一个HashMap */
	private ArrayList<HashMap<String, String>> arrFavoriteItems = null;

	/** 收藏夹列表,每个收藏夹对应一个HashMap */
	private ArrayList<HashMap<String, String>> arrFavoriteQueues = null;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public ArrayList<HashMap<String, String>> getArrFavoriteItems() {
		return arrFavoriteItems;
	}

	public void setArrFavoriteItems(
			ArrayList<HashMap<String, String>> arrFavoriteItems) {
		this.arrFavoriteItems = arrFavoriteItems;
	}

	public ArrayList<HashMap<String, String>> getArrFavoriteQueues() {
		return arrFavoriteQueues;
	}

	public void setArrFavoriteQueues(
			ArrayList<HashMap<String, String>> arrFavoriteQueues) {
		this.arrFavoriteQueues = arrFavoriteQueues;
	}

	/**
	 * 检查当前条目是否已经存在于收藏列表中
	 */
	boolean isItemInFavoriteQueue(String resourceID, String resource_type) {
		// Both fields must match: an item with resource_id "42" and resource_type "1" matches
		// ("42", "1") but not ("42", "2").
		boolean bResult = false;
		// 如果传入的资源id和资源类型在收藏列表中，则返回true
		for (HashMap<String, String> map : arrFavoriteItems) {
			if (resourceID.equals(map.get("resource_id")) && resource_type.equals(map.get("resource_type")) ) {
				bResult = true;
				break;
			}
		}

		return bResult;
	}

	/**
	 * 获取收藏夹id
	 * 
	 * @return 收藏夹id
	 */
	String getFavQueueIDByName(String strName) {
		String id = null;
		String name = strName;

		for (HashMap<String, String> map : arrFavoriteQueues) {
			if (name.equals(map.get("name"))) {
				id = map.get("id");
				break;
			}
		}

		return id;
	}

	/**
	 * 获取默认收藏夹id
	 * 
	 * @return 默认收藏夹id
	 */
	String getDefaultFavQueueID() {
		// Queues are matched by exact equality with the fixed default name, so this returns null
		// when no queue carries it.
		String id = null;
		id = getFavQueueIDByName(strDefaultFavQuereName);
		return id;
	}

	/**
	 * 获取默认收藏夹中的所有收藏条目
	 */
	ArrayList<HashMap<String, String>> getFavItemsFromDefaultQueue() {
		ArrayList<HashMap<String, String>> arrFavItems = new ArrayList<HashMap<String, String>>();
		final String strDefaultQueueID = getFavQueueIDByName(strDefaultFavQuereName);
		for (HashMap<String, String> map : arrFavoriteItems) {
			if (strDefaultQueueID.equals(map.get("favorite_queue_id"))) {
				// 如果当前收藏夹与指定的收藏夹相同，则加入此条目
				arrFavItems.add(map);
			}
		}
		return arrFavItems;
	}

	/**
	 * 获取指定收藏夹中的所有收藏条目
	 */
	ArrayList<HashMap<String, String>> getFavItemsFromQueue(String strID) {
		// The returned list is new, but it holds the same map objects as arrFavoriteItems.
		ArrayList<HashMap<String, String>> arrFavItems = new ArrayList<HashMap<String, String>>();
		final String strFavQueueID = strID;
		for (HashMap<String, String> map : arrFavoriteItems) {
			if (strFavQueueID.equals(map.get("favorite_queue_id"))) {
				// 如果当前收藏夹与指定的收藏夹相同，则加入此条目
				arrFavItems.add(map);
			}
		}
		return arrFavItems;
	}

	/**
	 * 根据资源id和资源类型获取收藏条目id
	 */
	String getFavItemIDByClientID(String resourceID,String resource_type) {
		String strID = null;
		// Returns the first matching item's "id", the value the service puts in a delete body, or
		// null when none matches.
		for (HashMap<String, String> map : arrFavoriteItems) {
			if (resourceID.equals(map.get("resource_id")) && resource_type.equals(map.get("resource_type"))) {
				strID = map.get("id");
				break;
			}
		}
		return strID;
	}

}
