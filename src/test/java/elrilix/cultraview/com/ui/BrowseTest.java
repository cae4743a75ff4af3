/*
 * Walks the browsing screens against the content server. Home and the category menu are reached by
 * launching to the tab host; list activities are started directly with a video_type extra. Loads
 * run on the app's threads and post back to the paused main looper, so each check polls the views
 * with AppDriver.idleUntil. Taps are checked through the intent each one starts, shortened by
 * route to the activity's simple name plus its type, e.g. ActivityVideoList:movie. Such an intent
 * is only read, unless a test passes it to AppDriver.start.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneVideoInfo;
import elrilix.cultraview.com.util.ImageCache;

/** Home, the category menu, the video, topic and documentary/open/news/MV lists. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		AppDriver.wifi();
	}

	/**
	 * Pops the oldest started-activity intent not yet read, so each tap needs exactly one next()
	 * or later routes shift.
	 */
	static Intent next() {
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}

	/**
	 * Keeps the text after the last dot, so a subpackage does not change the route. An intent
	 * without video_type gives just the name, e.g. ActivitySearch.
	 */
	static String route(Intent i) {
		String cls = i.getComponent().getShortClassName();
		String type = i.getStringExtra("video_type");
		return cls.substring(cls.lastIndexOf('.') + 1) + (type == null ? "" : ":" + type);
	}

	static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/**
	 * Items that are not OneVideoInfo, such as filter entries, are shown by toString.
	 */
	static List<String> titles(GridView g) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Object o = g.getAdapter().getItem(i);
			out.add(o instanceof OneVideoInfo ? ((OneVideoInfo) o).title : o.toString());
		}
		return out;
	}

	/**
	 * Needs the exact count, so a grid holding too many items also fails the wait.
	 */
	static boolean filled(GridView g, int n) {
		return g.getAdapter() != null && g.getAdapter().getCount() == n;
	}

	/**
	 * Builds a fresh view for the position because the grid may not have one laid out; the
	 * position also serves as the row id.
	 */
	static void tap(GridView g, int position) {
		View v = g.getAdapter().getView(position, null, g);
		g.performItemClick(v, position, position);
	}

	/** A finger pulls the list up past its bottom and lets go. */
	static void pullFooter(Activity a) {
		// Calls the list's touch listener directly: down at y 800, moves to 600 and then 100, up
		// at 100, all with the same time stamp, for a 700-pixel upward pull.
		View.OnTouchListener l = shadowOf((View) a.findViewById(R.id.scroll_all)).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 800 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			l.onTouch(null, MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	@Test
	public void homeShowsRowsRotatesPostersAndRoutesTaps() {
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		Activity home = AppDriver.currentTab(host);
		int[] rows = { R.id.grid_movie_recommend, R.id.grid_tv_recommend, R.id.grid_cartoon_recommend,
				R.id.grid_variety_recommend, R.id.grid_special_recommend, R.id.grid_jilu_recommend,
				R.id.grid_trailer_recommend, R.id.grid_open_recommend, R.id.grid_news_recommend };
		// Expected item count for each row, in the order of rows.
		int[] sizes = { 12, 8, 6, 6, 4, 6, 6, 5, 8 };
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery_poster);
		assertTrue(AppDriver.idleUntil(() -> {
			for (int i = 0; i < rows.length; i++) {
				if (!filled(grid(home, rows[i]), sizes[i])) {
					return false;
				}
			}
			// The poster gallery holds six entries.
			return gallery.getAdapter() != null && gallery.getAdapter().getCount() == 6;
		}, 20000));
		assertEquals("星海迷航", titles(grid(home, R.id.grid_movie_recommend)).get(0));
		assertEquals("科幻巨制", titles(grid(home, R.id.grid_special_recommend)).get(0));

		// the poster turns every five seconds
		TextView posterTitle = (TextView) home.findViewById(R.id.txt_poster_title);
		// Moves the looper clock 5.1 s, just past the first turn, so the gallery moves from
		// position 0 to 1 and the title follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("青瓦巷", posterTitle.getText().toString());

		// a tapped video opens the detail page of its category; a topic opens its list
		String[] opens = { "ActivityMovieInfo", "ActivityTvInfo", "ActivityTvInfo", "ActivityVarietyInfo",
				"ActivityVideoList:special", "ActivityVarietyInfo", "ActivityMovieInfo", "ActivityVarietyInfo" };
		// opens covers the first eight rows; the news row is not tapped.
		for (int i = 0; i < opens.length; i++) {
			GridView g = grid(home, rows[i]);
			// A null view is enough: the row routes by position, and the started intent carries
			// the item's id.
			g.performItemClick(null, 0, 0);
			Intent started = next();
			assertEquals(opens[i], route(started));
			assertEquals(((OneVideoInfo) g.getAdapter().getItem(0)).id, started.getStringExtra("id"));
		}
		gallery.performItemClick(null, 0, 0);
		assertEquals("ActivityMovieInfo", route(next()));

		// a closed home screen stops turning its posters
		ActivityController<ActivityHome> closed = Robolectric.buildActivity(ActivityHome.class).setup();
		assertTrue(AppDriver.idleUntil(() -> closed.get().handler.hasMessages(14), 20000));
		closed.pause().stop().destroy();
		assertFalse(closed.get().handler.hasMessages(14));

		// each section header opens its whole list
		int[] headers = { R.id.txt_movie_recommend, R.id.txt_tv_recommend, R.id.txt_cartoon_recommend,
				R.id.txt_variety_recommend, R.id.txt_special_recommend, R.id.txt_jilu_recommend,
				R.id.txt_trailer_recommend, R.id.txt_open_recommend, R.id.txt_news_recommend };
		String[] lists = { "ActivityVideoList:movie", "ActivityVideoList:tv", "ActivityVideoList:cartoon",
				"ActivityVideoList:variety", "ActivitySpecialList:special", "ActivityMVList:documentary",
				"ActivityVideoList:trailer", "ActivityMVList:open", "ActivityMVList:news" };
		for (int i = 0; i < headers.length; i++) {
			home.findViewById(headers[i]).performClick();
			assertEquals(lists[i], route(next()));
		}
	}

	@Test
	public void categoryTilesOpenTheirLists() {
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		// Discards one started-activity intent left over from launch, so the tile loop reads only
		// its own intents.
		next();
		((RadioGroup) host.findViewById(R.id.radiogroup)).check(R.id.radio_button2);
		// Checking the second radio button switched the host's current tab, so this builds the
		// category menu.
		Activity menu = AppDriver.currentTab(host);
		int[] tiles = { R.id.layout_hot_movie, R.id.layout_tv, R.id.layout_carton, R.id.layout_variety,
				R.id.layout_documentaries, R.id.layout_classical, R.id.layout_special, R.id.layout_trailer,
				R.id.layout_open, R.id.layout_news, R.id.layout_mv, R.id.search };
		String[] opens = { "ActivityVideoList:movie", "ActivityVideoList:tv", "ActivityVideoList:cartoon",
				"ActivityVideoList:variety", "ActivityMVList:documentary", "ActivityVideoList:classical",
				"ActivitySpecialList:special", "ActivityVideoList:trailer", "ActivityMVList:open",
				"ActivityMVList:news", "ActivityMVList:mv", "ActivitySearch" };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			assertEquals(opens[i], route(next()));
		}
	}

	/**
	 * Starts a list directly with the type extra a tile would set.
	 */
	static Activity list(Class<?> cls, String type) {
		return AppDriver.start(new Intent(AppDriver.app(), cls).putExtra("video_type", type));
	}

	@Test
	public void videoListsShowTagsFilterAndPageToTheEnd() {
		String[] types = { "tv", "cartoon", "variety", "classical", "trailer", "movie" };
		String[] titles = { "电视剧", "动漫", "综艺", "经典电影", "预告片", "电影" };
		// Items on the first page of each type; movie shows 18 because its 26 videos come in pages
		// of 18.
		int[] totals = { 8, 6, 6, 6, 6, 18 };
		// Expected entries in each type's genre grid.
		int[] genres = { 10, 6, 5, 8, 9, 10 };
		Activity a = null;
		for (int i = 0; i < types.length; i++) {
			a = list(ActivityVideoList.class, types[i]);
			GridView all = grid(a, R.id.gridshow);
			GridView genre = grid(a, R.id.grid_type);
			int n = totals[i], g = genres[i];
			assertTrue(types[i], AppDriver.idleUntil(() -> filled(all, n) && filled(genre, g), 10000));
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.txt_title_style)).getText().toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.horizontal03).getVisibility());
		}
		// Movie is the loop's last type, so the remaining checks use the movie list.
		Activity movies = a;
		GridView all = grid(movies, R.id.gridshow);
		assertEquals("全部", titles(grid(movies, R.id.grid_type)).get(0));
		assertEquals("内地", titles(grid(movies, R.id.grid_country)).get(1));

		// 26 videos make two pages of 18: the footer pulls the last one, a further pull asks nothing
		assertEquals(2, ((ActivityVideoList) movies).totalPage);
		// The second page adds 8 more, 18 + 8 = 26. The next pull is already at totalPage, so
		// nothing is requested and the count stays 26.
		pullFooter(movies);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 26), 10000));
		pullFooter(movies);
		AppDriver.idleFor(500);
		assertEquals(26, all.getAdapter().getCount());

		// a genre, then a year narrows the list from its first page
		tap(grid(movies, R.id.grid_type), 4);
		// Genre position 4 leaves four movies, one page.
		assertTrue(AppDriver.idleUntil(() -> filled(all, 4), 10000));
		assertEquals(List.of("星海迷航", "机器之城", "时间旅人", "银河往事"), titles(all));
		// Year position 3 narrows those four to one, and totalPage becomes 1.
		tap(grid(movies, R.id.grid_year), 3);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 1), 10000));
		assertEquals("机器之城", titles(all).get(0));
		assertEquals(1, ((ActivityVideoList) movies).totalPage);
		all.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals("ActivityMovieInfo", route(detail));
		assertEquals("1009", detail.getStringExtra("id"));
		// Year position 2 matches nothing: totalPage becomes 0 and the grid empties.
		tap(grid(movies, R.id.grid_year), 2);
		assertTrue(AppDriver.idleUntil(() -> ((ActivityVideoList) movies).totalPage == 0, 10000));
		assertEquals(0, all.getAdapter().getCount());

		// back to every genre and year, the footer pages again; a genre tapped meanwhile is let go
		tap(grid(movies, R.id.grid_year), 0);
		// Resetting the year keeps the genre, so the same four return; resetting the genre then
		// brings back the first page of 18.
		assertTrue(AppDriver.idleUntil(() -> filled(all, 4), 10000));
		tap(grid(movies, R.id.grid_type), 0);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 18), 10000));
		// The pull starts loading page 2 and a genre tap arrives while it loads. The tap is
		// dropped, so the grid reaches 26, not 4, and is still 26 after 300 ms.
		pullFooter(movies);
		tap(grid(movies, R.id.grid_type), 4);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 26), 10000));
		AppDriver.idleFor(300);
		assertEquals(26, all.getAdapter().getCount());
	}

	@Test
	public void aReusedCellKeepsThePictureOfItsNewVideo() {
		Activity a = list(ActivityVideoList.class, "tv");
		GridView all = grid(a, R.id.gridshow);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 8), 10000));
		// Thumbnail URLs of the first two videos, which are also their keys in
		// ImageCache.imagesCache.
		String[] urls = { ((OneVideoInfo) all.getAdapter().getItem(0)).media_thumbnail_url,
				((OneVideoInfo) all.getAdapter().getItem(1)).media_thumbnail_url };
		assertTrue(AppDriver.idleUntil(() -> ImageCache.imagesCache.get(urls[0]) != null
				&& ImageCache.imagesCache.get(urls[1]) != null, 10000));
		// the second picture has left memory: its cell loads it again, then is reused for the first
		ImageCache.imagesCache.remove(urls[1]);
		// A new cell for video 1 starts reloading its removed picture; the same cell is rebound to
		// video 0 before that load ends.
		View cell = all.getAdapter().getView(1, null, all);
		all.getAdapter().getView(0, cell, all);
		// The late load for video 1 completes, and the extra 100 ms lets its result post.
		assertTrue(AppDriver.idleUntil(() -> ImageCache.imagesCache.get(urls[1]) != null, 10000));
		AppDriver.idleFor(100);
		ImageView pic = (ImageView) cell.findViewById(R.id.ItemImage);
		// The cell must still show video 0's cached bitmap, so video 1's late picture was not put
		// into it.
		assertSame(ImageCache.imagesCache.get(urls[0]).get(), ((BitmapDrawable) pic.getDrawable()).getBitmap());
	}

	@Test
	public void topicsListWithDetailsAndOpenTheirVideos() {
		Activity a = list(ActivitySpecialList.class, "special");
		GridView topics = grid(a, R.id.gridshow);
		assertEquals("专题", ((TextView) a.findViewById(R.id.txt_title_style)).getText().toString());
		assertTrue(AppDriver.idleUntil(() -> filled(topics, 4), 10000));
		// Texts of a topic cell built from scratch: its title, its description and some text
		// containing 6.
		List<String> shown = AppDriver.texts(topics.getAdapter().getView(0, null, topics));
		assertTrue(shown.toString(), shown.containsAll(List.of("科幻巨制", "穿越星海与时间的想象之旅")));
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("6")));
		// All four topics fit one page, so the pull adds nothing.
		pullFooter(a);
		AppDriver.idleFor(300);
		assertEquals(4, topics.getAdapter().getCount());

		topics.performItemClick(null, 1, 1);
		// Starting the second topic's intent shows its videos, with the topic title in the list
		// header.
		Activity videos = AppDriver.start(next());
		assertEquals("温情家庭", ((TextView) videos.findViewById(R.id.txt_title_style)).getText().toString());
		GridView all = grid(videos, R.id.gridshow);
		assertTrue(AppDriver.idleUntil(() -> filled(all, 7), 10000));
		assertTrue(titles(all).containsAll(List.of("老街烟火", "青瓦巷", "樱花小镇")));
	}

	@Test
	public void documentaryOpenNewsAndMvListsKeepTheirOwnFilters() {
		String[] types = { "documentary", "open", "news", "mv" };
		// First-page item counts per type.
		int[] totals = { 6, 5, 8, 8 };
		// visible rows: genre, country, year
		boolean[][] rows = { { true, true, true }, { true, false, false }, { true, false, false },
				{ false, true, false } };
		Activity a = null;
		for (int i = 0; i < types.length; i++) {
			a = list(ActivityMVList.class, types[i]);
			GridView all = grid(a, R.id.gridshow);
			Activity cur = a;
			int n = totals[i];
			// Also waits for the country grid's adapter so the filters have loaded before the rows
			// are checked.
			assertTrue(types[i], AppDriver.idleUntil(() -> filled(all, n)
					&& grid(cur, R.id.grid_country).getAdapter() != null, 10000));
			// Per type, rows says which of genre, country and year are visible; mv, for example,
			// shows only country.
			int[] ids = { R.id.horizontal01, R.id.horizontal02, R.id.horizontal03 };
			for (int r = 0; r < 3; r++) {
				assertEquals(types[i] + r, rows[i][r], a.findViewById(ids[r]).getVisibility() == View.VISIBLE);
			}
		}
		// a is the mv list, the loop's last.
		GridView all = grid(a, R.id.gridshow);
		assertEquals(List.of("全部", "内地", "港台", "欧美", "日韩"), titles(grid(a, R.id.grid_country)));
		// after a footer pull, a country reloads under the header, which then closes; a second
		// country tapped while it loads is let go
		pullFooter(a);
		// Country position 3 is the fourth label asserted above; the tap on position 1 comes while
		// that load runs and is dropped, as the selected-country label shows.
		tap(grid(a, R.id.grid_country), 3);
		tap(grid(a, R.id.grid_country), 1);
		// The filtered list is smaller than the unfiltered 8 but not empty.
		assertTrue(AppDriver.idleUntil(() -> all.getAdapter().getCount() > 0 && all.getAdapter().getCount() < 8, 10000));
		AppDriver.idleFor(300);
		assertTrue(titles(all).contains("Running Free"));
		assertEquals(List.of("欧美"), AppDriver.texts(((ActivityMVList) a).viewSelectedCountry));
		// The header shown during the reload is hidden again.
		assertEquals(View.GONE, a.findViewById(R.id.bar_head).getVisibility());
		// An item in this list opens a web view, not a detail page.
		all.performItemClick(null, 0, 0);
		assertEquals("ActivityWebView", route(next()));
	}
}
