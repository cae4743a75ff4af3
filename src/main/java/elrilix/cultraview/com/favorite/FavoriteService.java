/*
 * Keeps a cached copy of the user's favorite queues and items in step with a server, and turns
 * binder calls into XML request bodies. Reads answer from the cache in favContent, and writes
 * return silently until the first successful fetch. Each write builds one body and posts it to
 * handler. The handler cancels any pending task and schedules a RequestTimerTask on timer. On the
 * timer thread the task sends the body and reports back: success stores the parsed content and
 * schedules an empty refresh, while failure retries the same body.
 */
package elrilix.cultraview.com.favorite;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import elrilix.cultraview.com.db.SystemParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FavoriteService extends Service {
	private final String TAG = "FavoriteService";

	/** 系统参数 */
	private SystemParameter systemPara;
	/** 收藏URL */
	private String strFavoriteURL = null;
	/** 终端的Session Key */
	private String strTerminalSessionKey = null;
	/** 用户的Session Key */
	private String strUserSessionKey = null;
	/** 请求的XML的头 */
	private final String XML_POST_HEAD = "<request><data>";
	/** 请求的XML的尾 */
	private final String XML_POST_TAIL = "</data></request>";
	/** 请求的XML为空 */
	private final String XML_POST_EMPTY = "<request><data></data></request>";
	/**
	 * 10分钟
	 */
	private final long PERIOD_GET_XML_SUCCESS = 600000;

	/**
	 * 30秒
	 */
	private final long PERIOD_GET_XML_FAIL = 30000;

	/**
	 * Replaced whole by the timer thread after each successful fetch, and read by binder calls; it
	 * stays null until the first success.
	 */
	private FavoritesContent favContent = null;

	/**
	 * 收藏更新线程是否空闲，false-空闲,true-正在向服务器请求数据
	 */
	private boolean timerTaskIsBusy = false;
	/**
	 * isGetCollectOk is true from a handled success until the next body is posted or a failure is
	 * handled. timerTaskIsBusy is set only when a body is posted, so the delayed refresh and retry
	 * tasks run with it false.
	 */
	private boolean isGetCollectOk = false;

	private final IFavoriteService.Stub mBinder = new IFavoriteService.Stub() {

		@Override
		public boolean isItemInFavoriteQueueByClientID(String resourceID,
				String resource_type) throws RemoteException {
			boolean bResult = false;
			if (favContent == null) {
				return false;
			}
			bResult = favContent.isItemInFavoriteQueue(resourceID, resource_type);
			return bResult;
		}

		@Override
		public List getFavItemsFromDefaultQueue() throws RemoteException {
			ArrayList<HashMap<String, String>> arrFavItems = null;
			if (favContent == null) {
				return null;
			}
			arrFavItems = favContent.getFavItemsFromDefaultQueue();
			return arrFavItems;
		}

		@Override
		public List getFavItemsFromQueue(String strQueueID)
				throws RemoteException {
			ArrayList<HashMap<String, String>> arrFavItems = null;
			if (favContent == null) {
				return null;
			}
			arrFavItems = favContent.getFavItemsFromQueue(strQueueID);
			return arrFavItems;
		}

		@Override
		public void addFavItemToDefaultQueue(Map favItem)
				throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			// Each entry becomes an element named by its key and holding the escaped value, in
			// HashMap iteration order. For example, resource_id "42" gives
			// <resource_id>42</resource_id>. Keys are written as they are.
			HashMap<String, String> map = (HashMap<String, String>) favItem;
			// The default queue is looked up in the cache by its fixed name at call time.
			final String strDefaultQueueID = favContent.getDefaultFavQueueID();
			Set set;
			Iterator iterator;

			sbXMLContent.append(XML_POST_HEAD);

			sbXMLContent.append("<favorite_items><favorite_item><operation>add"
					+ "</operation>");
			sbXMLContent.append("<favorite_queue_id>" + strDefaultQueueID
					+ "</favorite_queue_id>");

			set = map.entrySet();
			iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
						.next();
				String key = entry.getKey();
				String value = escapeXml(entry.getValue());
				sbXMLContent.append("<" + key + ">" + value + "</" + key + ">");
			}

			sbXMLContent.append("</favorite_item></favorite_items>");
			sbXMLContent.append(XML_POST_TAIL);
			// Posting replaces any pending refresh or retry, so the new body is sent at once.
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void addFavItemToQueue(String strQueueID, Map favItem)
				throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			HashMap<String, String> map = (HashMap<String, String>) favItem;
			Set set;
			Iterator iterator;

			sbXMLContent.append(XML_POST_HEAD);

			sbXMLContent.append("<favorite_items><favorite_item><operation>add"
					+ "</operation>");
			sbXMLContent.append("<favorite_queue_id>" + strQueueID
					+ "</favorite_queue_id>");

			set = map.entrySet();
			iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
						.next();
				String key = entry.getKey();
				String value = escapeXml(entry.getValue());
				sbXMLContent.append("<" + key + ">" + value + "</" + key + ">");

			}

			sbXMLContent.append("</favorite_item></favorite_items>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void deleteFavItemByClientID(String resourceID, String resource_type)
				throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			// The cache maps the pair of resource id and type to the server's item id; with no
			// match nothing is posted.
			final String strID = favContent.getFavItemIDByClientID(resourceID, resource_type);
			if (strID == null) {
				return;
			}

			sbXMLContent.append(XML_POST_HEAD);
			sbXMLContent
					.append("<favorite_items><favorite_item><operation>delete"
							+ "</operation><id>");
			sbXMLContent.append(strID);
			sbXMLContent.append("</id></favorite_item></favorite_items>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void deleteAllFavItemsOfDefaulteQueue() throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			final ArrayList<HashMap<String, String>> arrFavItems = favContent
					.getFavItemsFromDefaultQueue();
			// Each cached item of the default queue gets its own delete operation in one body; for
			// example, items with ids 5 and 9 give two favorite_item elements. An empty queue
			// sends nothing.
			if (arrFavItems.isEmpty()) {
				return;
			}

			sbXMLContent.append(XML_POST_HEAD);
			sbXMLContent.append("<favorite_items>");
			for (HashMap<String, String> map : arrFavItems) {
				sbXMLContent
						.append("<favorite_item><operation>delete</operation><id>");
				sbXMLContent.append(map.get("id"));
				sbXMLContent.append("</id></favorite_item>");
			}
			sbXMLContent.append("</favorite_items>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void deleteAllFavItemsOfOneQueueByQueueClientID(
				String queueClientID) throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			// queueClientID is compared with each cached item's favorite_queue_id.
			final ArrayList<HashMap<String, String>> arrFavItems = favContent
					.getFavItemsFromQueue(queueClientID);
			if (arrFavItems.isEmpty()) {
				return;
			}

			sbXMLContent.append(XML_POST_HEAD);
			sbXMLContent.append("<favorite_items>");
			for (HashMap<String, String> map : arrFavItems) {
				sbXMLContent
						.append("<favorite_item><operation>delete</operation><id>");
				sbXMLContent.append(map.get("id"));
				sbXMLContent.append("</id></favorite_item>");
			}
			sbXMLContent.append("</favorite_items>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public List getFavQueue() throws RemoteException {
			ArrayList<HashMap<String, String>> arrFavQueue = null;
			if (favContent == null) {
				return null;
			}
			// Returns the list object held in favContent, not a copy built here.
			arrFavQueue = favContent.getArrFavoriteQueues();
			return arrFavQueue;
		}

		@Override
		public void deleteFavQueueByID(String id) throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();

			sbXMLContent.append(XML_POST_HEAD);
			sbXMLContent
					.append("<favorite_queues><favorite_queue><operation>delete</operation><id>");
			sbXMLContent.append(id);
			sbXMLContent
					.append("</id></favorite_queue></favorite_queues>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void addFavQueue(Map favQueue) throws RemoteException {
			if (favContent == null) {
				return;
			}
			StringBuilder sbXMLContent = new StringBuilder();
			HashMap<String, String> map = (HashMap<String, String>) favQueue;
			favContent.getDefaultFavQueueID();
			Set set;
			Iterator iterator;

			sbXMLContent.append(XML_POST_HEAD);
			sbXMLContent
					.append("<favorite_queues><favorite_queue><operation>add"
							+ "</operation>");

			set = map.entrySet();
			iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
						.next();
				String key = entry.getKey();
				String value = escapeXml(entry.getValue());
				sbXMLContent.append("<" + key + ">" + value + "</" + key + ">");
			}

			sbXMLContent.append("</favorite_queue></favorite_queues>");
			sbXMLContent.append(XML_POST_TAIL);
			handler.obtainMessage(WHAT_POST_CONTENT, sbXMLContent.toString())
					.sendToTarget();
		}

		@Override
		public void updateAll() throws RemoteException {
			// Re-reads the session key and posts an empty body, which cancels whatever task is
			// pending and fetches at once.
			getFavoritesContentFirstTime();
		}

		@Override
		public boolean isTimerTaskBusy() {
			return timerTaskIsBusy;
		}

		@Override
		public boolean isGetCollectOk() throws RemoteException {
			return isGetCollectOk;
		}

	};

	/** 转义XML元素内容中的特殊字符 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the ampersands introduced by &lt; and &gt; are not escaped again.
		// For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, which element
		// content allows. A null value stays null, and callers then concatenate it as the text
		// "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void onCreate() {
		// The Application object must be a SystemParameter for this cast to succeed; session data
		// and the server choice come from it.
		systemPara = ((SystemParameter) this.getApplication());

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getFavoritesContentFirstTime();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A bind before any success triggers a fetch. The binder is returned either way, and its
		// cache methods answer null or false until content arrives.
		if (favContent == null) {
			getFavoritesContentFirstTime();
		}
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Messages are removed before the timer is cancelled, because scheduling on a cancelled
		// Timer throws IllegalStateException. A task still running posts its reply later; with
		// task null the handler drops it.
		handler.removeCallbacksAndMessages(null);
		if (task != null) {
			task.cancel();
			task = null;
		}
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 第一次获取收藏列表
	 */
	private void getFavoritesContentFirstTime() {
		// 从系统配置中获取用户SESSIONKEY
		strUserSessionKey = systemPara.userSessionKey;

		// 如果用户还未登录成功，则直接结束服务
		if (strUserSessionKey == null) {
			// As Android defines it, stopSelf ends only the started state, so bound clients keep
			// the binder.
			this.stopSelf();
		} else {
			String serverUrl = null;
			StringBuilder strFavURLBuilder = new StringBuilder();
			if (systemPara.isFormalSystem) {
				// 线上服务器
				serverUrl = "api.prod.example";
			} else {
				// 测试服务器
				serverUrl = "api.staging.example";
			}

			// Repeat calls do not stack the prefix, because the raw key is re-read from systemPara
			// first. For example, key abc makes the URL end in
			// &platform=phone&user_session_key=abc.
			strUserSessionKey = "user_session_key=" + strUserSessionKey;

			strFavoriteURL = strFavURLBuilder.append("https://")
					.append(serverUrl).append("/mobile/api/v1/favorite/")
					.append("favorite_queues/synchronize.xml?")
					.append("intf_revision=1.0.5&").append("platform=phone&")
					.append(strUserSessionKey).toString();
			// The empty body goes through the handler like any write, so it also cancels a pending
			// task.
			handler.obtainMessage(WHAT_POST_CONTENT, XML_POST_EMPTY)
					.sendToTarget();
		}
	}

	/** 向服务器请求数据 */
	private class RequestTimerTask extends TimerTask {
		/**
		 * strXMLContent is kept so that a failed task's body can be copied into its retry.
		 */
		private final String strURL;
		private final String strXMLContent;

		public RequestTimerTask(String strURL, String strXMLContent) {
			this.strURL = strURL;
			this.strXMLContent = strXMLContent;

		}

		@Override
		public void run() {
			FavoritesContent tempFavContent = null;
			// Runs on the timer's background thread, so the network call does not block the
			// handler's thread; a null result counts as a failure, whatever its cause.
			tempFavContent = FavoriteXMLPull.getFavoriteContent(strURL,
					strXMLContent);

			// The task passes itself as obj so the handler can tell whether it is still the
			// current task.
			if (tempFavContent == null) {
				// 更新失败，则30秒后重试
				handler.obtainMessage(WHAT_POST_FAIL,
						this)
						.sendToTarget();
			} else {
				// favContent is replaced here even when the handler later ignores this reply as
				// stale.
				favContent = tempFavContent;

				// 10分钟后再次更新数据。
				handler.obtainMessage(WHAT_POST_SUCCESS,
						this)
						.sendToTarget();
			}

		}
	}

	/**
	 * For POST_CONTENT, obj is the body string; for POST_SUCCESS and POST_FAIL, it is the
	 * reporting task.
	 */
	private final int WHAT_POST_CONTENT = 1;// 有新的XML内容需要发送到服务器

	private final int WHAT_POST_SUCCESS = 2;// 向服务器请求数据成功

	private final int WHAT_POST_FAIL = 3;// 向服务器请求数据失败

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A reply from a task that is no longer the current one (a newer body replaced it, or
			// onDestroy dropped it) is ignored, so it cannot cancel the newer task.
			if (msg.what != WHAT_POST_CONTENT && msg.obj != task)
				return;

			// At most one task is ever pending. A new body cancels the previous task, including
			// a scheduled retry with its body or the periodic refresh.
			if (task != null)
				task.cancel();

			switch (msg.what) {
			case WHAT_POST_CONTENT:
				task = new RequestTimerTask(strFavoriteURL, (String)msg.obj);

				// A delay of 0 runs the task at once, unless a cancelled task is still running on
				// the timer's one thread.
				timer.schedule(task, 0);
				timerTaskIsBusy = true;
				isGetCollectOk = false;
				break;

			case WHAT_POST_SUCCESS:
				task = new RequestTimerTask(strFavoriteURL, XML_POST_EMPTY);
				// The refresh sends an empty body after 600000 ms, which is ten minutes.
				timer.schedule(task, PERIOD_GET_XML_SUCCESS);
				timerTaskIsBusy = false;
				isGetCollectOk = true;
				break;

			case WHAT_POST_FAIL:
				// The failed task's own body is reused, so an add or delete is resent every 30000
				// ms until a fetch succeeds or a new body replaces it.
				task = new RequestTimerTask(strFavoriteURL, ((RequestTimerTask) msg.obj).strXMLContent);
				timer.schedule(task, PERIOD_GET_XML_FAIL);
				timerTaskIsBusy = false;
				isGetCollectOk = false;
				break;
			}

		}
	};

	/**
	 * Runs its tasks one after another on a single background thread; once onDestroy cancels it,
	 * nothing more can be scheduled.
	 */
	private Timer timer = new Timer();
	/**
	 * The single pending or running task; it is read and replaced only on the handler's thread.
	 */
	private TimerTask task = null;
}
