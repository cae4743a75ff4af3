package elrilix.cultraview.com.favorite;

import elrilix.cultraview.com.constant.OneVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 把收藏夹中的收藏条目转换成界面显示用的影片信息
 */
public class InitQueueData {

	/**
	 * 每个收藏条目对应一个OneVideoInfo，追加到listVideoInfo中
	 * 
	 * @param listItems
	 *            收藏条目，每个条目对应一个HashMap
	 * @param listVideoInfo
	 *            影片信息列表
	 */
	public static void initQueue(ArrayList<HashMap<String, String>> listItems,
			ArrayList<OneVideoInfo> listVideoInfo) {
		for (HashMap<String, String> map : listItems) {
			OneVideoInfo info = new OneVideoInfo();
			// id为资源id：打开详情页和按资源id删除收藏都用它
			info.id = map.get("resource_id");
			info.title = map.get("resource_title");
			info.media_thumbnail_url = map.get("resource_thumbnail");
			info.resource_category = map.get("resource_category");
			listVideoInfo.add(info);
		}
	}
}
