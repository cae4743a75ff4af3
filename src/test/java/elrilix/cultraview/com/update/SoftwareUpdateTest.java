/*
 * Drives the app's update check at launch and from Settings › About under Robolectric. Each test
 * first stages the system info reply with system(...). It then reads the outcome from the dialogs
 * shown and the activity intents started. A test either clicks through to the install intent and a
 * full progress bar, or to the failure alert with the progress dialog dismissed. The helpers poll
 * the main looper instead of assuming timing, and reset() empties the staged reply after every
 * test.
 */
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
import android.widget.RadioButton;

import java.io.File;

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
import elrilix.cultraview.com.ui.MainActivityLogin;
import elrilix.cultraview.com.ui.TabHostActivity;

/** Software update from the logo and Settings › About. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

	/**
	 * Public and static so ParserUpdateTest can stage the same reply through it.
	 */
	public static void system(String json) {
		AppDriver.http("http://api.test.example/stub/system.json", json);
	}

	/**
	 * Without this, a newer revision staged by one test would still be served to the next;
	 * aboutCheckSaysNewestOrOffersNewer relies on the empty reply for its first, up-to-date alert.
	 */
	@After
	public void reset() {
		system("{}");
	}

	private static AlertDialog alert(String text) {
		AlertDialog[] d = new AlertDialog[1];
		// The one-element array lets the lambda hand out the dialog it found, since a lambda
		// cannot assign a local. The text is also the failure message, so a timeout after the
		// 20000 limit names the awaited alert.
		assertTrue(text, AppDriver.idleUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& d[0].isShowing() && shadowOf(d[0]).getMessage().toString().contains(text), 20000));
		return d[0];
	}

	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next start. Unlike alert(), this does not assert and returns null if nothing starts in
		// time.
		AppDriver.idleUntil(() -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 20000);
		return next[0];
	}

	private static ProgressDialog progress() {
		// Not polled: call it only after the click that shows the progress dialog, or get() throws
		// NoSuchElementException.
		return (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
				.findFirst().get();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Lets the click's posted work run before the caller looks for the next dialog or intent.
		AppDriver.idleFor(50);
	}

	@Test
	public void newerRevisionAtLaunchDownloadsAndInstalls() {
		system("{\"latest_revision\": \"0.0.21\", \"release_at\": \"2013-10-01\"}");
		AppDriver.wifi();
		Robolectric.buildActivity(ActivityLogo.class).setup();
		// The alert must name the running 0.0.20 and the staged 0.0.21; the positive button starts
		// the download.
		click(alert("当前版本: 0.0.20, 发现新版本: 0.0.21, 发布于2013-10-01"), AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = progress();
		Intent install = nextStarted();
		// No apk_path is staged here, so the download is expected to succeed and land at this
		// fixed name.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/ElrilixVideo_update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
		assertFalse(progress.isShowing());
		// Max above zero with progress equal to it shows the bar was sized and filled, not merely
		// dismissed.
		assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax());
	}

	@Test
	public void failedDownloadAndLaterGoOnToLogin() {
		// The staged apk_path is expected not to resolve to a file, which turns the download into
		// the failure alert.
		system("{\"latest_revision\": \"0.0.21\", \"apk_path\": \"/downloads/gone.apk\"}");
		AppDriver.wifi();
		Robolectric.buildActivity(ActivityLogo.class).setup();
		click(alert("0.0.21"), AlertDialog.BUTTON_POSITIVE);
		Dialog progress = progress();
		AlertDialog err = alert("下载更新失败");
		assertFalse(progress.isShowing());
		click(err, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivityLogin.class.getName(), nextStarted().getComponent().getClassName());

		Robolectric.buildActivity(ActivityLogo.class).setup();
		// Declining on a second launch also goes on to login, yet the app still records that a
		// newer version exists.
		click(alert("0.0.21"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(((SystemParameter) AppDriver.app()).isHasNewVersion);
	}

	@Test
	public void aboutCheckSaysNewestOrOffersNewer() {
		AppDriver.wifi();
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		((RadioButton) host.findViewById(R.id.radio_button4)).performClick();
		Activity setting = AppDriver.currentTab(host);
		setting.findViewById(R.id.about_elrilix).performClick();
		setting.findViewById(R.id.check_new).performClick();
		// The reply is still the empty one left by reset(), so the check reports the app as up to
		// date.
		click(alert(setting.getString(R.string.soft_is_new)), AlertDialog.BUTTON_POSITIVE);

		system("{\"latest_revision\": \"0.0.22\", \"release_at\": \"2013-11-11\", \"apk_path\": \"/gone.apk\"}");
		// The same Settings activity checks again and now sees the newly staged revision, so the
		// reply is read again on each click.
		setting.findViewById(R.id.check_new).performClick();
		click(alert("当前版本: 0.0.20, 发现新版本: 0.0.22, 发布于2013-11-11"), AlertDialog.BUTTON_POSITIVE);
		Dialog progress = progress();
		alert(setting.getString(R.string.faileddownload));
		assertFalse(progress.isShowing());
	}
}
