package elrilix.cultraview.com.constant;

import android.graphics.Bitmap;

/**
 * @Description 多个提供播放电影的源信息
 */
public class OneMovieSourceInfo {
	/**影片id*/
	public String id = null;

	/**对应的影片源*/
	public String name = null;

	/**源对应的代码*/
	public String code = null;

	public Bitmap bitmapCome = null;

	/**对应的排名*/
	public String seq = null;
	/**页面地址*/
	public String page_url = null;
	/**日期*/
	public String pub_date = null;
}
