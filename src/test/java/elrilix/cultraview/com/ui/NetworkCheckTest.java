/*
 * Checks the launch screen's network dialog for each link state, and the numbers
 * CheckNet.getAPNType gives for wifi and mobile links. AppDriver.network sets the connection type
 * and mobile subtype before ActivityLogo is built. logoDialog asserts the dialog's title before
 * any button is clicked. The screen is kept in a field because the no-network test goes on using
 * it after its dialog is dismissed.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.update.SoftwareUpdateTest;
import elrilix.cultraview.com.util.CheckNet;

/** The network check at launch, and CheckNet's link types it rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

	private ActivityLogo logo;

	/**
	 * Each call builds a new ActivityLogo and replaces the field, so later checks use the latest
	 * screen.
	 */
	private AlertDialog logoDialog() {
		logo = Robolectric.buildActivity(ActivityLogo.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络状态", shadowOf(d).getTitle().toString());
		return d;
	}

	@Test
	public void mobileWarningOkGoesOnToLogin() {
		AppDriver.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		AlertDialog d = logoDialog();
		// A UMTS mobile link gets a warning that names 3G; confirming goes on to login with AUTO
		// set and starts a service.
		assertTrue(shadowOf(d).getMessage().toString().contains("3G"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent login = SoftwareUpdateTest.nextStarted();
		assertEquals(MainActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("AUTO", false));
		assertTrue(shadowOf(AppDriver.app()).getNextStartedService() != null);
	}

	@Test
	public void noNetworkOkOpensWifiSettingsConnectingGoesOnCancelCloses() throws Exception {
		// -1 is ConnectivityManager.TYPE_NONE, so no network is reported, and confirming opens the
		// wifi settings.
		AppDriver.network(-1, 0);
		logoDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// a fresh install holds the shipped parser plug-in before any download
		File jar = new File(logo.getDir("files", 0), "parser.jar");
		assertArrayEquals(logo.getAssets().open("parser.jar").readAllBytes(), Files.readAllBytes(jar.toPath()));
		assertEquals("com.android.settings.wifi.WifiSettings", SoftwareUpdateTest.nextStarted().getComponent().getClassName());
		// connected in the settings: the start goes on to login
		AppDriver.wifi();
		// The connectivity broadcast sent after switching to wifi is what lets the waiting screen
		// go on to login.
		logo.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(MainActivityLogin.class.getName(), SoftwareUpdateTest.nextStarted().getComponent().getClassName());
		// The network is cut again so the next logoDialog shows the no-network dialog, whose
		// cancel finishes the screen.
		AppDriver.network(-1, 0);

		logoDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The finish is only seen after the looper runs, hence the 100 ms idle.
		AppDriver.idleFor(100);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void linkTypes() {
		// Each row is a connection type, a mobile subtype and the expected result: wifi and LTE
		// give 1, EDGE gives 2.
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 0, 1 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 1 } };
		for (int[] c : cases) {
			AppDriver.network(c[0], c[1]);
			assertEquals(c[2], CheckNet.getAPNType(AppDriver.app()));
		}
	}
}
