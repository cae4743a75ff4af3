/*
 * Robolectric tests that open the movie, TV and variety detail screens and the web playback screen
 * with intents shaped like a list screen's. Each test waits on the main looper through AppDriver
 * until adapters fill, then checks labels, source and episode lists, tab switching, and the device
 * dialog that a play tap brings up. setUp binds a freshly created GetElrilixService and turns on
 * Wi-Fi before each test, so every screen started later can reach that service. Small helpers read
 * views by id, and count treats a view with no adapter as empty so waits can poll before data
 * arrives. tapSources and assertEpisodesOf together check that rapid source switches leave only
 * the last source's episodes.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneJujiInfo;
import elrilix.cultraview.com.constant.OneMovieSourceInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.getdotee.GetElrilixService;

/** The movie, TV and variety pages and web playback, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	@Before
	public void setUp() {
		// The service is built and created here so AppDriver.bindable can hand out its binder;
		// Robolectric would otherwise bind a null binder, and the detail screens would have no
		// service to talk to.
		AppDriver.bindable(Robolectric.buildService(GetElrilixService.class).create().get());
		AppDriver.wifi();
	}

	/** The intent a list screen builds for a tapped item. */
	private static Intent item(Class<?> page, String id, String title, String catId, String code) {
		// Release date and rating are the same for every item; only id, title, category id and
		// code vary per call. For example, id "1001" gives the thumbnail
		// ".../images/thumb/1001.png".
		return new Intent(AppDriver.app(), page).putExtra("id", id).putExtra("title", title)
				.putExtra("media_thumbnail_url", "http://api.prod.example/images/thumb/" + id + ".png")
				.putExtra("video_category_id", catId).putExtra("video_category_code", code)
				.putExtra("release_date", "2013-01-01").putExtra("rating", "8");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// Returns 0 while no adapter is set, so idleUntil conditions can poll before loading
		// finishes without a NullPointerException.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static OneJujiInfo episode(Activity a, int list, int i) {
		// Unlike count, this expects an adapter and a row at index i; callers only reach it after
		// a count check has passed, either earlier or on the left of an &&.
		return (OneJujiInfo) ((AdapterView<?>) a.findViewById(list)).getAdapter().getItem(i);
	}

	/** Taps these sources one right after the other, as a quick finger does. */
	private static void tapSources(Activity a, int... positions) {
		AdapterView<?> sources = (AdapterView<?>) a.findViewById(R.id.grid_comefrom);
		for (int p : positions) {
			// Each click passes the view the adapter builds for that position, and no idling
			// happens between clicks, so loads for earlier taps are still pending when the next
			// tap comes.
			sources.performItemClick(sources.getAdapter().getView(p, null, sources), p, p);
		}
	}

	/** After a quick run of taps: only the last source's episodes, and they stay. */
	private static void assertEpisodesOf(Activity a, int list, int n, String page) {
		// Waits until the list has n rows whose first url belongs to page. For example, n=30 with
		// "/pages/letv/2001" needs a first url ending in "/pages/letv/2001_1.html".
		assertTrue(AppDriver.idleUntil(() -> count(a, list) == n && episode(a, list, 0).url.endsWith(page + "_1.html"), 10000));
		// The extra half second lets a late reply from an earlier tap arrive; if such a reply
		// replaced the list, the checks below fail.
		AppDriver.idleFor(500);
		assertEquals(n, count(a, list));
		// The last row must end in page + "_" + n, such as "_30.html", so the list is that
		// source's full set and not a mix.
		assertTrue(episode(a, list, n - 1).url.endsWith(page + "_" + n + ".html"));
	}

	/** The device dialog, with no TV box found. */
	private static void assertNoDeviceDialog(Activity a) {
		// Reads only the most recently shown AlertDialog, so callers check right after the tap
		// that opens it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.select_device), shadowOf(d).getTitle().toString());
		assertEquals(a.getString(R.string.scan_server), shadowOf(d).getMessage().toString());
	}

	@Test
	public void moviePage() {
		Activity a = AppDriver.start(item(ActivityMovieInfo.class, "1001", "星海迷航", "1", "movie"));
		// Waits for both the you-like list and the source grid, because the checks below read
		// both.
		assertTrue(AppDriver.idleUntil(() -> count(a, R.id.list_you_like) > 0 && count(a, R.id.grid_comefrom) > 0, 10000));
		assertEquals("电影", text(a, R.id.txt_title_style));
		assertEquals("评分： 8.3", text(a, R.id.txt_movie_rating));
		assertEquals("导演： 林克", text(a, R.id.txt_movie_director));
		assertEquals("片长： 126分钟", text(a, R.id.txt_movie_time));
		Spanned rating = (Spanned) ((TextView) a.findViewById(R.id.txt_movie_rating)).getText();
		// The rating text must carry exactly two ForegroundColorSpans with different colours, not
		// one plain string.
		ForegroundColorSpan[] spans = rating.getSpans(0, rating.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertNotEquals(spans[0].getForegroundColor(), spans[1].getForegroundColor());
		assertTrue(text(a, R.id.txt_movie_intro).contains("《星海迷航》"));

		AdapterView<?> sources = (AdapterView<?>) a.findViewById(R.id.grid_comefrom);
		// The movie has three sources, the first with code "youku".
		assertEquals(3, sources.getAdapter().getCount());
		assertEquals("youku", ((OneMovieSourceInfo) sources.getAdapter().getItem(0)).code);
		AdapterView<?> like = (AdapterView<?>) a.findViewById(R.id.list_you_like);
		assertEquals("movie", ((OneVideoInfo) like.getAdapter().getItem(0)).video_category_code);

		View intro = a.findViewById(R.id.scroll_intro);
		// Switching tabs hides the intro as INVISIBLE rather than GONE; tapping the intro tab
		// shows it again.
		a.findViewById(R.id.txt_you_like).performClick();
		assertEquals(View.VISIBLE, like.getVisibility());
		assertEquals(View.INVISIBLE, intro.getVisibility());
		a.findViewById(R.id.txt_intro).performClick();
		assertEquals(View.VISIBLE, intro.getVisibility());

		// No TV box is found in the test, so the play button ends in the device dialog.
		a.findViewById(R.id.btn_play_now).performClick();
		assertNoDeviceDialog(a);
	}

	@Test
	public void tvPage() {
		Activity a = AppDriver.start(item(ActivityTvInfo.class, "2001", "青瓦巷", "2", "tv"));
		// Waits for exactly 30 episodes from the first source together with a filled you-like
		// list.
		assertTrue(AppDriver.idleUntil(() -> count(a, R.id.grid_juji) == 30 && count(a, R.id.list_you_like) > 0, 10000));
		assertEquals("电视剧", text(a, R.id.txt_title_style));
		assertEquals("集数： 30集", text(a, R.id.txt_movie_jishu));
		assertEquals(3, count(a, R.id.grid_comefrom));
		// Before any source tap, the episode urls come from the qiyi pages.
		assertTrue(episode(a, R.id.grid_juji, 0).url.endsWith("/pages/qiyi/2001_1.html"));

		// the second source (tapped on the view the grid makes for it; Robolectric lays the row out
		// 0 high): its own episodes replace the first one's
		AdapterView<?> sources = (AdapterView<?>) a.findViewById(R.id.grid_comefrom);
		sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
		assertTrue(AppDriver.idleUntil(() -> count(a, R.id.grid_juji) == 30
				&& episode(a, R.id.grid_juji, 0).url.endsWith("/pages/sohu/2001_1.html"), 10000));
		// Episode titles follow the list position, so row 1 is the second episode.
		assertEquals("第2集", episode(a, R.id.grid_juji, 1).title);
		// Taps the first and third sources back to back; only the third source's letv pages may
		// remain.
		tapSources(a, 0, 2);
		assertEpisodesOf(a, R.id.grid_juji, 30, "/pages/letv/2001");

		a.findViewById(R.id.txt_juji).performClick();
		AdapterView<?> juji = (AdapterView<?>) a.findViewById(R.id.grid_juji);
		assertEquals(View.VISIBLE, juji.getVisibility());
		// The click passes no view, only position and id 1.
		juji.performItemClick(null, 1, 1);
		// The wait's result is not asserted; it only gives the dialog up to 2 s to appear before
		// assertNoDeviceDialog checks it.
		AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		assertNoDeviceDialog(a);
	}

	@Test
	public void varietyPage() {
		Activity a = AppDriver.start(item(ActivityVarietyInfo.class, "4001", "快乐星期六", "4", "variety"));
		// The variety item has 21 issues and two sources.
		assertTrue(AppDriver.idleUntil(() -> count(a, R.id.list_juji) == 21 && count(a, R.id.grid_comefrom) == 2, 10000));
		assertEquals("综艺", text(a, R.id.txt_title_style));
		assertEquals("主演： 何洁/李伟", text(a, R.id.txt_movie_protagonist));
		assertEquals("更新至2013-05-25 第21期", text(a, R.id.txt_new_update));
		assertEquals("2013-01-05 第1期", episode(a, R.id.list_juji, 0).title);
		// Taps both sources quickly; the second one's letv episodes must remain.
		tapSources(a, 0, 1);
		assertEpisodesOf(a, R.id.list_juji, 21, "/pages/letv/4001");

		a.findViewById(R.id.txt_juji).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_juji).getVisibility());
		// Showing the episode list hides the summary as INVISIBLE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_summary).getVisibility());
		AdapterView<?> juji = (AdapterView<?>) a.findViewById(R.id.list_juji);
		juji.performItemClick(null, 2, 2);
		assertNoDeviceDialog(a);
	}

	/** Collect tapped by a logged-in user as the page opens, before its sources have come: no crash, and with
	 *  no favourites service bound the page tells that collecting failed. */
	@Test
	public void collectBeforeSourcesLoad() {
		((SystemParameter) AppDriver.app()).isLogin = true;
		// Each page gets its own id, so the two runs do not share a loaded item.
		collectAtOnce(ActivityMovieInfo.class, "1002", "1", "movie");
		collectAtOnce(ActivityTvInfo.class, "2002", "2", "tv");
	}

	private static void collectAtOnce(Class<? extends Activity> page, String id, String catId, String code) {
		// Only create runs here, so the collect tap lands while the page is still loading its
		// sources.
		Activity a = Robolectric.buildActivity(page, item(page, id, "片" + id, catId, code)).create().get();
		// Clearing earlier toasts makes the toast awaited below the one this tap raised.
		ShadowToast.reset();
		a.findViewById(R.id.layout_collect).performClick();
		assertTrue(AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		// The toast uses a custom view whose R.id.tips text carries the message.
		assertEquals(a.getString(R.string.no_fav_info), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips)).getText());
		// Both pages still receive their two sources after the failed collect, so the early tap
		// did not stop loading.
		assertTrue(AppDriver.idleUntil(() -> count(a, R.id.grid_comefrom) == 2, 10000));
	}

	/** Opens the list of video_type and taps its first item: the web page it starts. */
	private static ActivityWebView openFirst(String type) {
		Activity list = AppDriver.start(new Intent(AppDriver.app(), ActivityMVList.class).putExtra("video_type", type));
		assertTrue(AppDriver.idleUntil(() -> count(list, R.id.gridshow) > 0, 10000));
		AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gridshow);
		grid.performItemClick(null, 0, 0);
		// Waits up to 5 s for the activity the grid tap started.
		ActivityWebView w = (ActivityWebView) AppDriver.followStarted(5000);
		// The web page must be opened for the tapped item's id.
		assertEquals(((OneVideoInfo) grid.getAdapter().getItem(0)).id, w.getIntent().getStringExtra("id"));
		// page_url set on oneMovieDetailInfo marks the detail reply as handled.
		assertTrue(AppDriver.idleUntil(() -> w.oneMovieDetailInfo.page_url != null, 10000));
		return w;
	}

	@Test
	public void webPlayback() {
		ActivityWebView mv = openFirst("mv");
		String id = mv.getIntent().getStringExtra("id");
		assertEquals("MV", text(mv, R.id.txt_title_style));
		assertTrue(mv.oneMovieDetailInfo.page_url.endsWith("/pages/yinyuetai/" + id + ".html"));
		// the page was loaded, then the play script that follows it
		WebView web = (WebView) mv.findViewById(R.id.webview);
		// The last URL the WebView loaded is a javascript: URL, so a script load followed the
		// page.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));

		// news: its page comes from the second request; no parser.jar -> the missing-plug-in message
		ActivityWebView news = openFirst("news");
		// News detail is read from the ifeng pages for the tapped id.
		assertTrue(news.oneMovieDetailInfo.page_url.endsWith("/pages/ifeng/" + news.getIntent().getStringExtra("id") + ".html"));
		assertTrue(AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		Toast toast = ShadowToast.getLatestToast();
		// The news error message arrives in the toast's tips view.
		assertEquals(news.getString(R.string.decode_file_error), ((TextView) toast.getView().findViewById(R.id.tips)).getText());
	}

	/** An MV opened straight from its item: its label and page both come. */
	@Test
	public void mvOpenedDirectly() {
		// Category code "YINYUETAI" must still label the page "MV" when no list screen came first.
		ActivityWebView mv = (ActivityWebView) AppDriver.start(item(ActivityWebView.class, "15001", "夏日微风", "15", "YINYUETAI"));
		assertTrue(AppDriver.idleUntil(() -> mv.oneMovieDetailInfo.page_url != null, 10000));
		assertEquals("MV", text(mv, R.id.txt_title_style));
	}

	@Test
	public void newsWithPluginGoesOnToLoadIt() throws Exception {
		File jar = new File(AppDriver.app().getDir("files", 0), "parser.jar");
		// Files.copy without REPLACE_EXISTING throws if parser.jar already exists, so this needs
		// an app directory with no earlier copy.
		java.nio.file.Files.copy(AppDriver.app().getAssets().open("parser.jar"), jar.toPath());
		ActivityWebView news = (ActivityWebView) AppDriver.start(item(ActivityWebView.class, "8002", "新闻", "8", "news"));
		assertTrue(AppDriver.idleUntil(() -> news.oneMovieDetailInfo.page_url != null, 10000));
		assertTrue(news.oneMovieDetailInfo.page_url.endsWith("/pages/sohu/8002.html"));
		// DexClassLoader finds no class here: the parse failure is told, the page stays
		assertTrue(AppDriver.idleUntil(() -> AppDriver.toast() != null, 5000));
		// AppDriver.toast() gives the latest toast's text, compared here with the decode_error
		// string.
		assertEquals(news.getString(R.string.decode_error), AppDriver.toast());
		// The parse failure leaves the page open rather than finishing it.
		assertFalse(news.isFinishing());
	}
}
