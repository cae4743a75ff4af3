/*
 * Mutable holder for one video source: its id, name, code and page URL, plus an optional decoded
 * Bitmap.
 */
package elrilix.cultraview.com.constant;

import android.graphics.Bitmap;

/**
 * @Description 每一个影片的源
 */
public class OneTvSourceInfo {
	/**影片id*/
	public String id = null;

	/**影片源对应的名称*/
	public String name = null;

	/**影片源对应的代码*/
	public String code = null;

	public Bitmap bitmapCome = null;
	/**页面地址*/
	public String url = null;
}
