package elrilix.cultraview.com.constant;

/**
 * @Description 一部影片的信息
 */
public class OneVideoInfo {
	/**影片id*/
	public String id = null;

	/**影片名称*/
	public String title = null;

    /**影片海报URL*/
    public String media_thumbnail_url = null;

    /**影片海报URL*/
    public String poster_url = null;

	/**影片分类*/
	public String video_category_id = null;

	/**影片分类代码*/
	public String video_category_code = null;

	/**发布时间*/
	public String release_date = null;

	/**评分*/
	public String rating = null;

	/**客户端ID*/
	public String client_id = null;

	/**源*/
	public String resource_category = null;

	/**类型ID*/
	public String category_id = null;

	/**源代码*/
	public String code = null;

	/**创建时间*/
	public String created_at = null;

	/**描述*/
	public String description_text = null;

	/**集数*/
	public String count = null;
}
