package elrilix.cultraview.com.constant;

/**
 * @Description 剧集名称和剧集名称URL
 */
public class OneJujiInfo {
	/**
	 * 剧集名称
	 */
	public String title = null;

	/**
	 * 剧集名称URL
	 */
	public String url = null;
}
