/*
 * A single test starts from a fresh configuration on Wi-Fi and launches the app, which must land
 * on TabHostActivity's tag1 tab. It then waits for the terminal session key, the parser plug-in
 * download and every Home row to fill from the server.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;

/** From the launcher to the Home tab with the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallOnWifiReachesHomeWithServerRows() throws Exception {
		AppDriver.freshConfiguration();
		AppDriver.wifi();
		Activity reached = AppDriver.launch();
		assertTrue(reached instanceof TabHostActivity);
		assertEquals("tag1", ((TabHostActivity) reached).getTabHost().getCurrentTabTag());

		SystemParameter app = (SystemParameter) AppDriver.app();
		Configuration config = Configuration.getInstance(app);
		// The terminal key must be 32 lowercase hex characters right after launch.
		assertTrue(config.getTerminalKey().matches("[0-9a-f]{32}"));
		assertTrue(AppDriver.idleUntil(() -> app.terminalSessionKey != null, 10000));
		assertFalse(app.isHasNewVersion);
		File jar = new File(app.getDir("files", Context.MODE_PRIVATE), "parser.jar");
		// The plug-in counts as ready only once parser.jar exists in the private files directory
		// and a parser version is stored.
		assertTrue(AppDriver.idleUntil(() -> jar.exists() && config.getParserVer() != null, 10000));

		Activity home = AppDriver.currentTab((TabHostActivity) reached);
		assertTrue(home instanceof ActivityHome);
		int[] rows = { R.id.grid_movie_recommend, R.id.grid_tv_recommend, R.id.grid_cartoon_recommend,
				R.id.grid_variety_recommend, R.id.grid_special_recommend, R.id.grid_jilu_recommend,
				R.id.grid_trailer_recommend, R.id.grid_open_recommend, R.id.grid_news_recommend };
		// Every one of the nine rows needs an adapter with at least one item, given up to 20 s to
		// load.
		assertTrue(AppDriver.idleUntil(() -> {
			for (int id : rows) {
				GridView g = (GridView) home.findViewById(id);
				if (g.getAdapter() == null || g.getAdapter().getCount() == 0) {
					return false;
				}
			}
			return true;
		}, 20000));
		assertNotNull(((GridView) home.findViewById(R.id.grid_movie_recommend)).getAdapter().getItem(0));
	}
}
