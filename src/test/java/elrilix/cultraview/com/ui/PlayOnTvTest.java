/*
 * Exercises playing a video on a TV box and using the phone as its remote. A TvBox records what
 * arrives, and waitFor matches a line made of port, sender, type, values and string. The first
 * test finds the box through GetElrilixService, picks it in the detail page's device dialog, then
 * checks each remote button and the volume bar. The other tests open ActivityCommunicateElrilix
 * directly with the intent built by remote. The @After hook stops the communicate thread left on
 * the application, so it does not keep running into the next test.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.TvBox;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.getdotee.GetElrilixService;

/** Playing a video on the TV box and using the phone as its remote control. */
@RunWith(RobolectricTestRunner.class)
public class PlayOnTvTest {

	@After
	public void stopRemote() {
		SystemParameter app = (SystemParameter) AppDriver.app();
		if (app.mCommunicateThread != null) {
			app.mCommunicateThread.isStopThread = true;
		}
	}

	/**
	 * Builds the remote screen's intent with every extra it reads; only the id, the category id
	 * and the box address change between tests.
	 */
	static Intent remote(String id, String categoryId, String ip) {
		return new Intent(AppDriver.app(), ActivityCommunicateElrilix.class).putExtra("id", id)
				.putExtra("title", "星海迷航").putExtra("video_category_id", categoryId)
				.putExtra("media_thumbnail_url", "http://api.test.example/images/thumb/1001.png")
				.putExtra("video_provider", "100101").putExtra("video_episode", "1").putExtra("ip", ip)
				.putExtra("name", "TVBox");
	}

	/**
	 * Sends a down, a move and an up at the vertical middle, 50 ms apart, so a SeekBar takes it as
	 * a drag from fromX to toX.
	 */
	static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void deviceDialogPlaysTheVideoOnTheBoxAndSendsKeysAndVolume() {
		AppDriver.wifi();
		TvBox box = new TvBox();
		GetElrilixService service = Robolectric.buildService(GetElrilixService.class).create().startCommand(0, 1)
				.get();
		// Polls for up to 30000 ms until discovery lists a server; an exception while the list is
		// not ready counts as not found yet.
		assertTrue(TvBox.runClock(() -> {
			try {
				return !service.getServerArray().isEmpty(); // the box found
			} catch (Exception e) {
				return false;
			}
		}, 30000));
		// Lets the detail screen bind to this service instance, which is already running.
		AppDriver.bindable(service);

		Activity detail = AppDriver.start(new Intent(AppDriver.app(), ActivityMovieInfo.class).putExtra("id", "1001")
				.putExtra("title", "星海迷航"));
		View play = detail.findViewById(R.id.btn_play_now);
		// The test waits until the play button has a listener before clicking it.
		assertTrue(AppDriver.idleUntil(play::hasOnClickListeners, 10000));
		play.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择播放设备", shadowOf(dialog).getTitle());
		// Exactly one device is offered, shown with its address.
		assertEquals(1, shadowOf(dialog).getItems().length);
		assertEquals("豆米 (127.0.0.1)", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(0);
		Activity remote = AppDriver.followStarted(5000);
		assertTrue(remote instanceof ActivityCommunicateElrilix);
		assertEquals(List.of("星海迷航", "正在“豆米”上播放此影片", "上一个", "快退", "播放", "停止", "快进", "下一个"),
				AppDriver.texts(remote.getWindow().getDecorView()));
		// Opening the remote sends a VIDEO message with value 0 and value_ex 30, whose string
		// joins the id 1001, category 1, provider, episode, title and address with &.
		assertTrue(box.waitFor("port=2348 from=127.0.0.1 type=VIDEO value=0 value_ex=30 string=1001&1&100101&1&星海迷航&127.0.0.1", 5000));

		// Each pair is a button id and the KEY value the box must receive on port 2345.
		int[][] keys = { { R.id.play, 269 }, { R.id.stop, 448 }, { R.id.ff, 339 }, { R.id.bf, 337 } };
		for (int[] k : keys) {
			remote.findViewById(k[0]).performClick();
			assertTrue(box.waitFor("port=2345 from=127.0.0.1 type=KEY value=" + k[1] + " ", 5000));
		}
		SeekBar volume = (SeekBar) remote.findViewById(R.id.volume_seek);
		// Dragging to 90% of the width gives progress 13, which is then sent as a VOL message on
		// port 2348.
		drag(volume, volume.getWidth() * 0.2f, volume.getWidth() * 0.9f);
		assertEquals(13, volume.getProgress()); // 0..15
		assertTrue(box.waitFor("port=2348 from=127.0.0.1 type=VOL value=13 ", 5000));
	}

	@Test
	public void aBoxThatCannotBeReachedShowsTheErrorDialog() {
		// no-such-box cannot be reached, so the connection fails and an error dialog appears; its
		// OK button finishes the remote.
		Activity remote = AppDriver.start(remote("1001", "1", "no-such-box"));
		assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("与TVBox连接失败请重试", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.idleUntil(remote::isFinishing, 2000));
	}

	@Test
	public void theVideoKeyCarriesTheResourceCategoryOfItsCategoryId() {
		TvBox box = new TvBox();
		// Each pair is a category id and the resource category the video key must carry: 3 gives
		// 2, 11 gives 3, 12 gives 4, 10 gives 5, 13 gives 6, and 5 gives 0.
		String[][] cases = { { "3", "2" }, { "11", "3" }, { "12", "4" }, { "10", "5" }, { "13", "6" },
				{ "5", "0" } };
		for (String[] c : cases) {
			// Prefixing the id with v keeps each case's message distinct, so waitFor cannot match
			// an earlier case.
			AppDriver.start(remote("v" + c[0], c[0], "127.0.0.1"));
			assertTrue(c[0], box.waitFor("string=v" + c[0] + "&" + c[1] + "&100101&1&星海迷航&127.0.0.1", 5000));
		}
	}
}
