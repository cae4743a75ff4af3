package elrilix.cultraview.com.constant;

/**
 * @Description 电视剧影片的信息
 */
public class OneTvDetailInfo {
	/**影片id*/
	public String id = null;

	/**影片标题*/
	public String title = null;

	/**影片描述*/
	public String summary = null;

	/**影片导演*/
	public String director = null;

	/**影片演员*/
	public String starring = null;

	/**影片地区*/
	public String country = null;

	/**影片评分*/
	public String rating = null;

	/**影片时长*/
	public String runtime = null;

	/**影片分类*/
	public String genres = null;

	/**影片发行时间*/
	public String release_date = null;

	/**影片集数*/
	public String episode = null;

	/**影片更新时间*/
	public String update_at = null;

	/**影片分类ID*/
	public String category_id = null;

	/**影片分类代码*/
	public String category_code = null;
	/**海报*/
	public String media_thumbnail_url = null;
}
