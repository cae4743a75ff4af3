/*
 * Covers the search screen, its results screen and the stored history, reusing BrowseTest's grid
 * and intent helpers. searchFor types a keyword and presses the search button. A blank keyword
 * only shows a toast; any other keyword starts ActivitySearchResult with that keyword as an extra.
 * The results grid shows 20 on its first page, the category tabs narrow it, and pulling the footer
 * loads the next page.
 */
package elrilix.cultraview.com.ui;

import static elrilix.cultraview.com.ui.BrowseTest.filled;
import static elrilix.cultraview.com.ui.BrowseTest.next;
import static elrilix.cultraview.com.ui.BrowseTest.route;
import static elrilix.cultraview.com.ui.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.constant.OneVideoInfo;

/** Search, its results with category tabs and pages, and the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		AppDriver.wifi();
	}

	static Activity search() {
		return AppDriver.start(new Intent(AppDriver.app(), ActivitySearch.class));
	}

	static void searchFor(Activity s, String keyword) {
		((EditText) s.findViewById(R.id.edt_search)).setText(keyword);
		s.findViewById(R.id.btn_start_search).performClick();
	}

	@Test
	public void searchShowsHotKeywordsRefusesBlankAndListsResultsByCategory() {
		Activity s = search();
		GridView hot = (GridView) s.findViewById(R.id.grid_hot_keywords);
		// Hot keywords load after the screen opens; the test waits until 10 are shown, then checks
		// the first.
		assertTrue(AppDriver.idleUntil(() -> filled(hot, 10), 10000));
		assertEquals("星海", titles(hot).get(0));

		// Two spaces count as blank, so a toast explains why and no screen starts.
		searchFor(s, "  ");
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips);
		assertEquals("搜索关键字不能为空", tip.getText().toString());
		assertNull(next());

		searchFor(s, "内地");
		Intent started = next();
		assertEquals("ActivitySearchResult", route(started));
		assertEquals("内地", started.getStringExtra("keyword"));
		Activity r = AppDriver.start(started);
		GridView tabs = (GridView) r.findViewById(R.id.grid_result_type);
		GridView found = (GridView) r.findViewById(R.id.grid_search_result);
		assertTrue(AppDriver.idleUntil(() -> filled(found, 20) && filled(tabs, 6), 10000));
		// A short idle lets the tab grid lay out before its views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		List<String> tabTexts = new ArrayList<String>();
		// The tab views are built through the adapter rather than read from the grid, so all six
		// labels are collected whether or not they are on screen.
		for (int i = 0; i < 6; i++) {
			tabTexts.addAll(AppDriver.texts(tabs.getAdapter().getView(i, null, tabs)));
		}
		// Each tab shows its category's count, and the 22 under All equals 9+4+2+3+4.
		assertEquals(List.of("全部(22)", "电影(9)", "电视剧(4)", "动漫(2)", "综艺(3)", "纪录片(4)"), tabTexts);

		// 22 found make two pages: the footer brings the second; nothing after the last
		assertEquals(2, ((ActivitySearchResult) r).allPages);
		// The first pull loads the remaining 2 of 22; the second finds no third page, so the count
		// is still 22 after 500 ms.
		BrowseTest.pullFooter(r);
		assertTrue(AppDriver.idleUntil(() -> filled(found, 22), 10000));
		BrowseTest.pullFooter(r);
		AppDriver.idleFor(500);
		assertEquals(22, found.getAdapter().getCount());

		// a tab shows its category alone, once, though the footer is pulled while it loads
		BrowseTest.tap(tabs, 1);
		BrowseTest.pullFooter(r);
		assertTrue(AppDriver.idleUntil(() -> filled(found, 9), 10000));
		AppDriver.idleFor(500);
		assertEquals(9, found.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			assertEquals("movie", ((OneVideoInfo) found.getAdapter().getItem(i)).video_category_code);
		}
		assertEquals(1, ((ActivitySearchResult) r).allPages);
		// Tapping a result opens ActivityMovieInfo.
		found.performItemClick(null, 0, 0);
		assertEquals("ActivityMovieInfo", route(next()));

		// results that come before the tabs are laid out (the screen not yet shown) show too
		Activity unshown = Robolectric.buildActivity(ActivitySearchResult.class, started).create().start().get();
		GridView more = (GridView) unshown.findViewById(R.id.grid_search_result);
		assertTrue(AppDriver.idleUntil(() -> filled(more, 20), 10000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void historyKeepsTwelveNewestFirstAndClears() {
		Activity s = search();
		// After thirteen searches and k5 again, the history holds 12, k5 moves to the front
		// without a duplicate, and k1, the oldest, is dropped.
		for (int i = 1; i <= 13; i++) {
			searchFor(s, "k" + i);
		}
		searchFor(s, "k5");
		List<String> expected = List.of("k5", "k13", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2");
		assertEquals(expected, titles((GridView) s.findViewById(R.id.grid_history)));
		// A new search screen shows the same list, so the history is stored and not only held by
		// the screen.
		Activity again = search();
		assertEquals(expected, titles((GridView) again.findViewById(R.id.grid_history)));
		again.findViewById(R.id.txt_clear).performClick();
		assertEquals(0, ((GridView) again.findViewById(R.id.grid_history)).getAdapter().getCount());
		// Clearing is stored too: a third screen starts with an empty history.
		assertEquals(0, ((GridView) search().findViewById(R.id.grid_history)).getAdapter().getCount());
	}
}
