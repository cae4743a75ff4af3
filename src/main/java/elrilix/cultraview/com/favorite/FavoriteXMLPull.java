package elrilix.cultraview.com.favorite;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 把收藏请求的XML以POST发送到同步地址，并用XmlPullParser解析服务器返回的全部收藏夹和收藏条目。
 * <p>
 * 服务器应答(UTF-8, HTTP 200)，即同步后该用户的全部状态：
 * <pre>
 * &lt;response&gt;&lt;data&gt;
 *   &lt;favorite_queues&gt;
 *     &lt;favorite_queue&gt;&lt;id&gt;1&lt;/id&gt;&lt;name&gt;默认收藏列表&lt;/name&gt;&lt;client_id&gt;…&lt;/client_id&gt;&lt;/favorite_queue&gt;
 *     …
 *   &lt;/favorite_queues&gt;
 *   &lt;favorite_items&gt;
 *     &lt;favorite_item&gt;&lt;id&gt;7&lt;/id&gt;&lt;favorite_queue_id&gt;1&lt;/favorite_queue_id&gt;
 *       &lt;resource_id&gt;…&lt;/resource_id&gt;&lt;resource_type&gt;1&lt;/resource_type&gt;&lt;resource_title&gt;…&lt;/resource_title&gt;
 *       &lt;resource_thumbnail&gt;…&lt;/resource_thumbnail&gt;&lt;resource_category&gt;1&lt;/resource_category&gt;
 *       &lt;client_id&gt;…&lt;/client_id&gt;…&lt;/favorite_item&gt;
 *     …
 *   &lt;/favorite_items&gt;
 * &lt;/data&gt;&lt;/response&gt;
 * </pre>
 * 每个favorite_queue / favorite_item的每个子元素按"元素名-文本"放进一个HashMap，其它元素忽略。
 * 没有favorite_queues元素的应答、非200的应答及任何异常都视为失败，返回null。
 */
public class FavoriteXMLPull {

	private static final String TAG = "FavoriteXMLPull";

	/**
	 * 发送收藏请求并解析应答
	 * 
	 * @param url
	 *            收藏同步地址(https)
	 * @param xml
	 *            请求的XML内容
	 * @return 收藏信息，失败时为null
	 */
	public static FavoritesContent getFavoriteContent(String url, String xml) {
		FavoritesContent content = null;
		HttpURLConnection http = null;
		try {
			// https地址得到HttpsURLConnection，使用JVM默认的证书验证
			http = (HttpURLConnection) new URL(url).openConnection();
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);
			http.setRequestMethod("POST");
			http.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
			byte[] body = xml.getBytes("UTF-8");
			http.setFixedLengthStreamingMode(body.length);
			OutputStream out = http.getOutputStream();
			out.write(body);
			out.close();

			if (http.getResponseCode() == 200) {
				InputStream input = http.getInputStream();
				content = parseFavoriteContent(input);
				input.close();
			} else {
				Log.e(TAG, "收藏同步失败，应答码：" + http.getResponseCode());
			}
		} catch (Exception e) {
			content = null;
			e.printStackTrace();
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
		return content;
	}

	/** 解析收藏应答 */
	private static FavoritesContent parseFavoriteContent(InputStream is)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		ArrayList<HashMap<String, String>> arrQueues = null;
		ArrayList<HashMap<String, String>> arrItems = new ArrayList<HashMap<String, String>>();
		// 当前正在读取的收藏夹或收藏条目
		HashMap<String, String> map = null;
		String endTag = null;

		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("favorite_queues".equals(name)) {
					arrQueues = new ArrayList<HashMap<String, String>>();
				} else if ("favorite_queue".equals(name)
						|| "favorite_item".equals(name)) {
					map = new HashMap<String, String>();
					endTag = name;
				} else if (map != null) {
					map.put(name, parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (map != null && parser.getName().equals(endTag)) {
					if ("favorite_queue".equals(endTag)) {
						if (arrQueues == null) {
							arrQueues = new ArrayList<HashMap<String, String>>();
						}
						arrQueues.add(map);
					} else {
						arrItems.add(map);
					}
					map = null;
				}
				break;
			}
			type = parser.next();
		}

		// 没有收藏夹列表的应答不是收藏同步的结果
		if (arrQueues == null) {
			return null;
		}
		FavoritesContent content = new FavoritesContent();
		content.setArrFavoriteQueues(arrQueues);
		content.setArrFavoriteItems(arrItems);
		content.setSuccess(true);
		return content;
	}
}
