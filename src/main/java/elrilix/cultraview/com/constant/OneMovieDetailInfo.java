package elrilix.cultraview.com.constant;

/**
 * @Description 电影某个影片的详细信息
 */
public class OneMovieDetailInfo {
	/**描述*/
	public String summary = null;

	/**导演*/
	public String director = null;

	/**演员*/
	public String starring = null;

	/**国家*/
	public String country = null;

	/**评分*/
	public String rating = null;

	/**时长*/
	public String runtime = null;

	/**类型*/
	public String genres = null;

	/**发布日期*/
	public String release_date = null;

	/**分类id*/
	public String category_id = null;

	/**分类代码*/
	public String category_code = null;
	/**视频网页地址*/
	public String page_url = null;
	/**海报*/
	public String media_thumbnail_url = null;
}
