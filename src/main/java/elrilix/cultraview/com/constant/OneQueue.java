package elrilix.cultraview.com.constant;

/**
 * @Description 某个设备上加入收藏夹的某个影片
 */
public class OneQueue {
	/**影片id*/
	public String id = null;

	/**影片名称*/
	public String name = null;

	/**客户端id*/
	public String client_id = null;
}
