package elrilix.cultraview.com.favorite;

/**
 * 收藏服务的接口，由FavoriteService实现。
 * 条目和收藏夹都以Map(字段名->值)传递，列表为Map的List。
 */
interface IFavoriteService {
	boolean isItemInFavoriteQueueByClientID(String resourceID, String resource_type);

	List getFavItemsFromDefaultQueue();

	List getFavItemsFromQueue(String strQueueID);

	void addFavItemToDefaultQueue(in Map favItem);

	void addFavItemToQueue(String strQueueID, in Map favItem);

	void deleteFavItemByClientID(String resourceID, String resource_type);

	void deleteAllFavItemsOfDefaulteQueue();

	void deleteAllFavItemsOfOneQueueByQueueClientID(String queueClientID);

	List getFavQueue();

	void deleteFavQueueByID(String id);

	void addFavQueue(in Map favQueue);

	void updateAll();

	boolean isTimerTaskBusy();

	boolean isGetCollectOk();
}
