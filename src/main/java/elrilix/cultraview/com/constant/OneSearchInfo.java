package elrilix.cultraview.com.constant;

/**
 * @Description 总的搜索到的影片信息
 */
public class OneSearchInfo {
	/**影片名称*/
	public String title = null;

	/**影片分类id*/
	public String category_id = null;

	/**影片集数*/
	public String count = null;
}
