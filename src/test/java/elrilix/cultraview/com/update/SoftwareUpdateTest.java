package elrilix.cultraview.com.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.RadioButton;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.ui.ActivityLogo;
import elrilix.cultraview.com.ui.ActivitySetting;
import elrilix.cultraview.com.ui.MainActivityLogin;
import elrilix.cultraview.com.ui.TabHostActivity;

/** J3: the software update from the logo and from Settings › About, and the flag it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

	/** GET (body null) or POST a url of the server replacement; its reply. */
	public static String http(String url, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream os = c.getOutputStream()) {
					os.write(body.getBytes("UTF-8"));
				}
			}
			try (InputStream is = c.getInputStream()) {
				return new String(is.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void system(String json) {
		http("http://api.test.example/stub/system.json", json);
	}

	@After
	public void reset() {
		system("{}");
	}

	private static AlertDialog shownAlert() {
		AlertDialog[] d = new AlertDialog[1];
		assertTrue(AppDriver.idleUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& d[0].isShowing(), 20000));
		return d[0];
	}

	private static Intent nextStarted() {
		Intent[] next = new Intent[1];
		AppDriver.idleUntil(() -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 20000);
		return next[0];
	}

	private static ProgressDialog progress() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				return (ProgressDialog) d;
			}
		}
		return null;
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		AppDriver.idleFor(50);
	}

	@Test
	public void newerRevisionAtLaunchDownloadsAndInstalls() {
		system("{\"latest_revision\": \"0.0.21\", \"release_at\": \"2013-10-01\"}");
		AppDriver.wifi();
		Robolectric.buildActivity(ActivityLogo.class).setup();
		AlertDialog d = shownAlert();
		String msg = shadowOf(d).getMessage().toString();
		assertTrue(msg, msg.contains("0.0.20") && msg.contains("0.0.21") && msg.contains("2013-10-01"));
		click(d, AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = progress();
		Intent install = nextStarted();
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/ElrilixVideo_update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
		assertFalse(progress.isShowing());
		assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax());
	}

	@Test
	public void failedDownloadAndLaterGoOnToLogin() {
		system("{\"latest_revision\": \"0.0.21\", \"apk_path\": \"/downloads/gone.apk\"}");
		AppDriver.wifi();
		Robolectric.buildActivity(ActivityLogo.class).setup();
		click(shownAlert(), AlertDialog.BUTTON_POSITIVE);
		Dialog progress = progress();
		AlertDialog[] err = new AlertDialog[1];
		assertTrue(AppDriver.idleUntil(() -> (err[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& shadowOf(err[0]).getMessage().toString().contains("下载更新失败"), 20000));
		assertFalse(progress.isShowing());
		click(err[0], AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivityLogin.class.getName(), nextStarted().getComponent().getClassName());

		Robolectric.buildActivity(ActivityLogo.class).setup();
		click(shownAlert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(((SystemParameter) AppDriver.app()).isHasNewVersion);
	}

	@Test
	public void aboutCheckSaysNewestOrOffersNewer() {
		AppDriver.wifi();
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		((RadioButton) host.findViewById(R.id.radio_button4)).performClick();
		Activity setting = AppDriver.currentTab(host);
		assertTrue(setting instanceof ActivitySetting);
		setting.findViewById(R.id.about_elrilix).performClick();
		setting.findViewById(R.id.check_new).performClick();
		AlertDialog d = shownAlert();
		assertEquals(setting.getString(R.string.soft_is_new), shadowOf(d).getMessage().toString());
		click(d, AlertDialog.BUTTON_POSITIVE);

		system("{\"latest_revision\": \"0.0.22\", \"release_at\": \"2013-11-11\", \"apk_path\": \"/gone.apk\"}");
		setting.findViewById(R.id.check_new).performClick();
		d = shownAlert();
		assertTrue(shadowOf(d).getMessage().toString().contains("0.0.22"));
		click(d, AlertDialog.BUTTON_POSITIVE);
		Dialog progress = progress();
		AlertDialog offer = d;
		AlertDialog[] err = new AlertDialog[1];
		assertTrue(AppDriver.idleUntil(() -> (err[0] = ShadowAlertDialog.getLatestAlertDialog()) != offer, 20000));
		assertEquals(setting.getString(R.string.faileddownload), shadowOf(err[0]).getMessage().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void updateFlagFollowsTheServersRevision() {
		system("{\"latest_revision\": \"0.0.21\"}");
		SystemParameter sys = (SystemParameter) AppDriver.app();
		List<Integer> got = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message m) {
				got.add(m.what);
			}
		};
		for (String mine : new String[] { "0.0.20", "0.0.21" }) {
			sys.versionNum = mine;
			new CheckVersion(sys, h, sys).run();
			AppDriver.idleFor(50);
			assertEquals("0.0.21", CheckVersion.versionInfo.getVersion());
		}
		assertEquals(List.of(110, 111), got);
		UpdataInfo info = new UpdataInfo();
		info.setUpdateFlag("TRUE");
		assertTrue(info.getUpdateFlag());
		info.setUpdateFlag("no");
		assertFalse(info.getUpdateFlag());
	}
}
