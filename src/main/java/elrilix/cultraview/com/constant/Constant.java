/*
 * Holds the program's shared constants: server hosts, UDP discovery strings and port numbers,
 * codes for messages sent to UI handlers, event types for outgoing input messages, and key codes.
 * Every field is static, and all are final except totalCount, which is mutable global state. Final
 * primitives and string literals are inlined into callers at compile time, so changing one means
 * recompiling every user; SERVER_HOST is the exception and is read once when the class is
 * initialized. Message codes are grouped by handler and reuse values across groups, so a code has
 * meaning only together with the handler that receives it.
 */
package elrilix.cultraview.com.constant;

/**
 * @Description 常量类
 */
public class Constant {

    /**默认是否使用正式系统*/
    public static final boolean DEFAULT_IS_FORMAL_SYSTEM = true;

    /**内容服务器地址（测试/正式）*/
    public static final String URL_CONTENT_TEST_SERVER = "api.content-test.example";
    /**
     * Formal counterpart of the test content host. Configuration.isFormalSystem and
     * SystemParameter.isFormalSystem both fall back to DEFAULT_IS_FORMAL_SYSTEM, which is true, so
     * with no stored preference the formal flag reads true.
     */
    public static final String URL_CONTENT_FORMAL_SERVER = "api.content-formal.example";

    /**登录服务器地址（测试/正式）*/
    public static final String URL_LOGIN_TEST_SERVER = "api.login-test.example";
    /**
     * Formal login host, paired with its test host in the same way as the content hosts above.
     */
    public static final String URL_LOGIN_FORMAL_SERVER = "api.login-formal.example";

    /**
     * Two server type codes; the only rule this class fixes is that the two values differ.
     */
    public static final int SERVER_TYPE_C = 0;
    public static final int SERVER_TYPE_JAVA = 1;

    /**APP升级的文件名*/
    public static final String UPATE_NAME = "ElrilixVideo_update.apk";

    /**应用的版本号*/
    public static final String VERSION = "0.0.20";
    /**应用ID*/
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * UDP发送的广播消息
     */
    public static final String LOOK_FOR_SERVER="look for servers";

    /**
     * UDP发送的停止扫描的字符串
     */
    public static final String STOP_SCAN="stop scan";

    /**
     * UDP发送Dotee的响应字符串
     */
    public static final String ELRILIX_RECEIVE_MSG="Elrilix Input Server";

    /**
     * UDP发送Android的响应字符串
     */
    public static final String ANDROID_RECEIVE_MSG="Android Input Server";

    /**UDP广播地址（系统属性elrilix.broadcast.host可改，例如本机测试用127.0.0.1）*/
    public final static String SERVER_HOST = System.getProperty("elrilix.broadcast.host", "255.255.255.255");

    /**服务器的端口号*/
    public final static int SERVER_PORT = 2345;

    /**服务器接收的端口号*/
    public final static int SERVER_RECEIVE_PORT = 2347;

    /**服务器广播的端口号*/
    public final static int SERVER_BROADCAST_PORT = 2346;

    /**发送字符串的端口号*/
    public final static int STRINGSEND_PORT = 2348;

    /**
     * Second receive and broadcast port pair, 2350 and 2351, which does not overlap the first
     * group of ports, 2345 to 2348.
     */
    public final static int SERVER2_RECEIVE_PORT = 2350;

    /**
     * Broadcast port of the second pair, one above its receive port.
     */
    public final static int SERVER2_BROADCAST_PORT = 2351;

    /**向界面发送的消息，连接失败*/
    public final static int MSG_CONNECT_SERVER_ERROR = 0;

    /**向界面发送的消息，连接成功*/
    public final static int MSG_CONNECT_SERVER_SUCCESS = 1;

    /**向界面发送的消息，下载图片*/
    public final static int MSG_GET_PICTURE_SUCCESS = 2;

	/**
	 * Scan progress codes take the values 0 to 3 (begin, find, end, stop). These repeat values
	 * already used by the MSG_CONNECT_*, MSG_GET_PICTURE_SUCCESS, INT_DELAY_FOR_BG and INT_LIST_OK
	 * constants, so they are unique only among themselves.
	 */
	public final static int HANLER_ELRILIX_SCAN_BEGIN = 0;

	public final static int HANLER_ELRILIX_SCAN_FIND = 1;

	public final static int HANLER_ELRILIX_SCAN_END = 2;

	public final static int HANLER_ELRILIX_SCAN_STOP = 3;

	public final static int INT_PAGE_LIMIT = 4;

	public final static int INT_PAGE_COUNT = 18;

    /**
     * The only non-final field: one count shared by the whole process, starting at 0, that any
     * code can read or overwrite. It is not synchronized, so updates from several threads can
     * interleave.
     */
    public static int totalCount = 0;

    /**更新列表，本周最新需要*/
    public final static int INT_LIST_OK = 1;

    /**更新列表，完成更多补发*/
    public final static int INT_VIDEO_LIST_UPDATE_OK = 2;

    /**
     * 更新列表，切换页面的消息
     */
    public final static int INT_VIDEO_LIST_CHANGE_OK = 3;

    /**更新列表*/
    public final static int INT_TYPE_COUNTRY_YEAR_OK = 4;

    /**推荐视频的广告页自动切换*/
    public final static int INT_POSTER_CHANGE_TIME = 5000;

    /**更新首页的广告列表*/
    public final static int INT_VIDEO_LIST_OK = 5;

    /**更新首页推荐*/
    public final static int INT_MAIN_RECOMMEND_OK = 6;

    /**更新电影页面的广告页*/
    public final static int INT_MOVIE_RECOMMEND_OK = 7;

    /**更新电视页面的广告页*/
    public final static int INT_TV_RECOMMEND_OK = 8;

    /**更新综艺页面的广告页*/
    public final static int INT_VARIETY_RECOMMEND_OK = 9;

    /**电影，显示海报功能*/
    public final static int INT_SHOW = 10;

    /**漫画，推荐*/
    public final static int INT_CARTOON_RECOMMEND_OK = 10;

    /**电影，删除片源等信息*/
    public final static int INT_DELETE = 11;
    /**电影，显示片源对应的图片*/
    public final static int INT_MOVIE_PIC_OK = 11;
    /**电影，显示详细信息*/
    public final static int INT_MOVIE_DETAIL_INFO_OK = 12;
    /**电影，播放地址*/
    public final static int INT_LIST_SOURCE_OK = 13;
    /**电影，海报更换*/
    public final static int INT_POSTER_START_CHANGE = 14;
    /**电影，片源显示*/
    public final static int INT_GRID_JUJI_OK = 15;
    /**电影，片源显示*/
    public final static int INT_ONE_JUJI_OK = 16;
    /**电影，切换片源*/
    public final static int INT_LIST_JUJI_OK = 15;
    /**剧集，下一集*/
    public final static int INT_FORWORD_OK = 17;
    /**监测关键字加载完成*/
    public final static int INT_KEYWORD_OK = 17;
    /**剧集，上一集*/
    public final static int INT_BACKWORD_OK = 18;
    /**剧集，无片源信息*/
    public final static int INT_NO_RESOURCE = 18;
    /**历史记录，加载完成*/
    public final static int INT_HISTORY_OK = 18;


    /**电视剧，详细信息*/
    public final static int INT_TV_DETAIL_INFO_OK = 12;
    /**综艺，详细信息*/
    public final static int INT_VARIETY_DETAIL_INFO_OK = 12;

    /**
     * The value 18 is also used by INT_BACKWORD_OK, INT_NO_RESOURCE, INT_HISTORY_OK and
     * INT_PAGE_COUNT, while 19 to 21 are new. A switch on these codes cannot tell same-valued
     * constants apart, so which meaning applies depends on the handler that receives the code.
     */
    public final static int INT_DELETE_OK = 18;
    public final static int INT_DELETE_BEGIN = 19;
    public final static int INT_DELETE_WAIT = 20;
    public final static int INT_GET_DATA_ERROR = 21;

    /**特别推荐*/
    public final static int INT_SPECIAL_RECOMMEND_OK = 2011;
    /**记录推荐*/
    public final static int INT_JILU_RECOMMEND_OK = 2012;
    /**预告片*/
    public final static int INT_TRAILER_RECOMMEND_OK = 2013;
    /**开放*/
    public final static int INT_OPEN_RECOMMEND_OK = 2014;
    /**新闻*/
    public final static int INT_NEWS_RECOMMEND_OK = 2015;

    /**更新失败*/
    public final static int INT_UPDATE_ERROR = 113;
    /**更新成功*/
    public final static int INT_UPDATE_SUCCESS = 112;
    /**开始检查版本*/
    public final static int INT_CHECK_VERSION_BEGIN = 114;
    /**有最新版本*/
    public final static int INT_CHECK_VERSION_NEW = 110;
    /**不需要更新*/
    public final static int INT_CHECK_VERSION_NOR = 111;

    /**延迟进入后台*/
    public final static int INT_DELAY_FOR_BG = 0;
    /**显示Logo界面*/
    public final static int INT_FINISH_SHOW_LOGO = 115;


    /**收藏夹，添加收藏成功*/
    public final static int ADD_FAVORITE_OK = 100;

    /**收藏夹，添加收藏失败*/
    public final static int ADD_FAVORITE_ERROR = 101;

    /**收藏夹，取消收藏成功*/
    public final static int DEL_FAVORITE_OK = 102;

    /**收藏夹，取消收藏失败*/
    public final static int DEL_FAVORITE_ERROR = 103;



    /**发送msg的key事件*/
    public static final int KEY_EVENT = 0x0001;

    /**发送msg的鼠标左建点击*/
    public static final int MOUSE_EVENT = 0x0002;

    /**发送msg滚轮事件*/
    public static final int MOUSE_WHEEL = 0x0003;

    /**发送msg的key长按事件*/
    public static final int LONGKEY_EVENT = 0x0004;

    /**发送msg的string事件*/
    public static final int STRING_EVENT = 0x0005;

    /**发送msg的设置音量事件*/
    public static final int VOL_EVENT = 0x0006;

    /**发送msg的加载视频事件*/
    public static final int VIDEO_EVENT = 0x0007;

    // 按键码
    public static final int KEY_HOME        =   0x01be;
    public static final int KEY_MENU        =   0x01bf;
    public static final int KEY_BACK        =   0x01C0;
    /**
     * Navigation and editing codes. KEY_SPACE is 0x20, the ASCII space, and the others fall
     * between 0x108 and 0x1E1, with no two equal.
     */
    public static final int KEY_DELETE      =   0x108;
    public static final int KEY_SPACE       =   0x20;
    public static final int KEY_UP          =   0x152;
    public static final int KEY_DOWN        =   0x154;
    public static final int KEY_LEFT        =   0x151;
    public static final int KEY_RIGHT       =   0x153;
    public static final int KEY_LSHIFT      =   0x1E1;
    public static final int KEY_ENTER       =   0x10d;

    // media keys
    public static final int KEY_PLAY        =   0x140;
    /**
     * Transport keys use the consecutive values 0x140 to 0x147, from KEY_PLAY through
     * KEY_PREVIOUS, so their order here matches their numeric order.
     */
    public static final int KEY_STOP        =   0x141;
    public static final int KEY_PAUSE       =   0x142;
    public static final int KEY_PLAYPAUSE   =   0x143;
    public static final int KEY_FASTFORWARD =   0x144;
    public static final int KEY_REWIND      =   0x145;
    public static final int KEY_NEXT        =   0x146;
    public static final int KEY_PREVIOUS    =   0x147;
    /**
     * KEY_MUTE, KEY_INFO and KEY_POWER are consecutive at 0x172 to 0x174. The volume keys, 0x1c1
     * and 0x1c2, follow directly after KEY_BACK (0x1C0).
     */
    public static final int KEY_MUTE        =   0x172;
    public static final int KEY_INFO        =   0x173;
    public static final int KEY_POWER       =   0x174;
    public static final int KEY_VOLUME_UP   =   0x1c1;
    public static final int KEY_VOLUME_DOWN =   0x1c2;
}
