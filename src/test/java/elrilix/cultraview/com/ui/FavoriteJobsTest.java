/*
 * Robolectric tests of collecting. Each test creates a user and seeds its queues and items
 * directly over HTTP against HOST's sync API, then drives the app through its login prompt and
 * screens. Results are checked two ways: through the bound FavoriteService's AIDL interface and by
 * re-reading the server's sync reply. services() creates FavoriteService and GetElrilixService and
 * makes their binders bindable before each test. login() feeds the intent MainActivityLogin starts
 * to the same service controller, so svc sees the logged-in state. tick advances the fake
 * main-looper clock for screens that reload on delayed messages, and blockedIn finds a worker
 * thread stuck on a lock the test holds.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.favorite.IFavoriteService;
import elrilix.cultraview.com.getdotee.GetElrilixService;

/** Collect from a detail page and My favourites, logged in through MainActivityLogin. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
	/**
	 * Every direct request in these tests, sign-up and sync alike, goes to this host over https.
	 */
	public static final String HOST = "api.staging.example";
	/**
	 * Name of the queue a newly signed-up user already has; the tests read its id from the first
	 * sync reply.
	 */
	static final String DEF = "默认收藏列表";
	SystemParameter app;
	/**
	 * Kept so login can deliver the started service intent to this same created instance.
	 */
	ServiceController<FavoriteService> fav;
	IFavoriteService svc;

	/** Robolectric binds a null binder: hand bindService the services' own binders, as a phone does. */
	@Before
	public void services() {
		AppDriver.wifi();
		app = (SystemParameter) AppDriver.app();
		fav = Robolectric.buildService(FavoriteService.class).create();
		svc = IFavoriteService.Stub.asInterface(AppDriver.bindable(fav.get()));
		AppDriver.bindable(Robolectric.buildService(GetElrilixService.class).create().get());
	}

	public static String sync(String key, String data) {
		// An empty data string adds nothing, so sync(key, "") serves as a read of the user's
		// current state.
		return AppDriver.http("https://" + HOST + "/mobile/api/v1/favorite/favorite_queues/synchronize.xml?user_session_key="
				+ key, "<request><data>" + data + "</data></request>");
	}

	public static String find(String regex, String in) {
		Matcher m = Pattern.compile(regex).matcher(in);
		// Returns the first capture group of the first match, or null when nothing matches.
		return m.find() ? m.group(1) : null;
	}

	/** A new user on the server; returns its session key (another client of the same user). */
	public static String signUp(String user) {
		// The password is fixed to "secret1", the same one login types on MainActivityLogin.
		return find("<user_session_key>(\\w+)<", AppDriver.http("https://" + HOST + "/api/v1/users/sign_up.xml", "username=" + user
				+ "&password=secret1"));
	}

	static String item(String queue, String id, String category) {
		// Builds one add operation; resource_type is always 1, while queue, id and category vary.
		return "<favorite_item><operation>add</operation><favorite_queue_id>" + queue + "</favorite_queue_id><resource_id>"
				+ id + "</resource_id><resource_type>1</resource_type><resource_category>" + category
				+ "</resource_category></favorite_item>";
	}

	/** The stored item of that resource in a sync reply ("" when none). */
	static String itemOf(String state, String id) {
		// The chunk before the first tag holds no item; the trailing "<" in the match keeps id
		// "1001" from matching "10010".
		for (String item : state.split("<favorite_item>")) {
			if (item.contains("<resource_id>" + id + "<")) {
				return item;
			}
		}
		return "";
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().replace(" ", "");
	}

	boolean has(String id) {
		try {
			// Any exception counts as not collected, so polling keeps going while the service is
			// not ready yet.
			return svc.isItemInFavoriteQueueByClientID(id, "1");
		} catch (Exception e) {
			return false;
		}
	}

	int queues() {
		try {
			return svc.getFavQueue().size();
		} catch (Exception e) {
			// -1 marks a failed call, which never equals a real queue count in the waits.
			return -1;
		}
	}

	/** Whether a thread of that class waits for a lock (the main queue, held by the test). */
	public static boolean blockedIn(String cls) {
		// Polls up to 500 times, 10 ms apart (about 5 s), matching cls as a substring of each
		// BLOCKED thread's stack trace.
		for (int i = 0; i < 500; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (e.getKey().getState() == Thread.State.BLOCKED && Arrays.toString(e.getValue()).contains(cls)) {
					return true;
				}
			}
			LockSupport.parkNanos(10000000L);
		}
		return false;
	}

	/** Lets fake time run on (the screens reload on delayed messages) until cond holds. */
	static boolean tick(BooleanSupplier cond) {
		// Up to 300 rounds, each advancing the main looper's clock 100 ms, so about 30 s of fake
		// time at most.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return true;
			}
			AppDriver.idleFor(20);
		}
		return false;
	}

	/** From the login prompt on screen: log in on MainActivityLogin, which starts FavoriteService. */
	void login(String user) {
		// Expects the not_login prompt to be the latest dialog, so it must be called right after a
		// tap that raised it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.not_login), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity login = AppDriver.followStarted(5000);
		((EditText) login.findViewById(R.id.login_name)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the service intent it read; it is only read
		// once isLogin is true.
		assertTrue(AppDriver.idleUntil(() -> app.isLogin && (started[0] = shadowOf(app).getNextStartedService()) != null
				&& started[0].getComponent().getClassName().equals(FavoriteService.class.getName()), 10000));
		// The test delivers the start command itself, to the controller created in services(), so
		// svc is the started instance.
		fav.withIntent(started[0]).startCommand(0, 1);
		assertTrue(AppDriver.idleUntil(() -> queues() > 0, 10000));
	}

	@Test
	public void collectOnMovieTvAndVarietyPages() {
		// The nanoTime suffix gives each run a new user on the shared server.
		String user = "j17_" + System.nanoTime() % 1000000000L;
		// Adding one queue makes the pick list show two entries: the default queue and this one.
		sync(signUp(user), "<favorite_queues><favorite_queue><operation>add</operation><name>追剧</name>"
				+ "</favorite_queue></favorite_queues>");
		Class<?>[] pages = { ActivityMovieInfo.class, ActivityTvInfo.class, ActivityVarietyInfo.class };
		String[] ids = { "1001", "2001", "4001" };
		Activity[] open = new Activity[3];
		for (int i = 0; i < 3; i++) {
			// Before login, collect on each page only shows the not_login prompt.
			Activity a = open[i] = AppDriver.start(new Intent(app, pages[i]).putExtra("id", ids[i]).putExtra("title", "片" + ids[i]));
			AdapterView<?> sources = (AdapterView<?>) a.findViewById(R.id.grid_comefrom);
			assertTrue(AppDriver.idleUntil(() -> sources.getAdapter() != null, 10000));
			a.findViewById(R.id.layout_collect).performClick();
			assertEquals(app.getString(R.string.not_login),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		login(user);
		for (int i = 0; i < 3; i++) {
			Activity a = open[i];
			String id = ids[i];
			a.findViewById(R.id.layout_collect).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			AdapterView<?> list = (AdapterView<?>) d.findViewById(R.id.fav_list);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals(DEF, ((Map<?, ?>) list.getAdapter().getItem(0)).get("item_name"));
			// Picks the default queue, the first row, for the item.
			list.performItemClick(null, 0, 0);
			assertTrue(AppDriver.idleUntil(() -> "取消收藏".equals(text(a, R.id.layout_collect_text)) && has(id), 10000));
			String state = sync(app.userSessionKey, "");
			String defId = find("<id>(\\d+)</id><name>" + DEF, state);
			// The server's copy of the item must sit in the default queue, found by its id.
			assertTrue(state, itemOf(state, id).contains("<favorite_queue_id>" + defId + "<"));

			// A second tap uncollects: the label returns and both the service and the server lose
			// the item.
			a.findViewById(R.id.layout_collect).performClick();
			assertTrue(AppDriver.idleUntil(() -> "收藏".equals(text(a, R.id.layout_collect_text)) && !has(id), 10000));
			assertEquals("", itemOf(sync(app.userSessionKey, ""), id));
		}
	}

	@Test
	public void myFavouritesTab() {
		String user = "j18_" + System.nanoTime() % 1000000000L;
		String key = signUp(user);
		String def = find("<id>(\\d+)</id><name>" + DEF, sync(key, ""));
		StringBuilder qs = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			qs.append("<favorite_queue><operation>add</operation><name>q" + i + "</name></favorite_queue>");
		}
		sync(key, "<favorite_queues>" + qs + "</favorite_queues><favorite_items>" + item(def, "1001", "1")
				+ item(def, "2001", "2") + "</favorite_items>");

		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		Intent tab3 = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("tag3")).getContentAsIntent();
		// Tab 3 started directly while logged out hides its top row and refuses to build a list.
		Activity blocked = AppDriver.start(tab3);
		assertEquals(View.GONE, blocked.findViewById(R.id.top01).getVisibility());
		blocked.findViewById(R.id.txt_build).performClick();
		assertEquals("登陆才可使用", AppDriver.toast());

		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.radiogroup);
		tabs.check(R.id.radio_button3);
		// Checking the third radio button while logged out leaves the host on tag1.
		assertEquals("tag1", host.getTabHost().getCurrentTabTag());
		login(user);
		tabs.check(R.id.radio_button3);
		Activity my = AppDriver.currentTab(host);
		assertTrue(my instanceof ActivityMyElrilix);
		// The two seeded items make the default list show two entries.
		assertTrue(AppDriver.idleUntil(() -> "本列表共有2项".equals(text(my, R.id.txt_item01)), 15000));
		assertEquals(DEF, text(my, R.id.txt_collect01));
		// Lists show in order default, q1 to q4, so the fifth row is q4 and the sixth row is
		// hidden.
		assertEquals("q4", text(my, R.id.txt_collect05));
		assertEquals(View.GONE, my.findViewById(R.id.top06).getVisibility());

		my.findViewById(R.id.txt_build).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		create.findViewById(R.id.btn_sure).performClick();
		// An empty list name is refused by toast before any request.
		assertEquals("列表名称不能为空", AppDriver.toast());
		((EditText) create.findViewById(R.id.edt_tableName)).setText("追剧");
		create.findViewById(R.id.btn_sure).performClick();
		// The new queue makes six in the service; with six, a further build is refused.
		assertTrue(AppDriver.idleUntil(() -> queues() == 6, 10000));
		assertTrue(tick(() -> "追剧".equals(text(my, R.id.txt_collect06))));
		my.findViewById(R.id.txt_build).performClick();
		assertEquals("最多建立五个收藏列表", AppDriver.toast());

		my.findViewById(R.id.txt_ok).performClick();
		// Delete is reached after txt_ok, and removing the sixth list brings the count back to
		// five.
		my.findViewById(R.id.btn_delete_collect06).performClick();
		assertTrue(AppDriver.idleUntil(() -> queues() == 5, 10000));
		assertTrue(tick(() -> my.findViewById(R.id.top06).getVisibility() == View.GONE));

		AdapterView<?> grid = (AdapterView<?>) my.findViewById(R.id.grid_collect01);
		grid.performItemClick(null, 0, 0);
		my.findViewById(R.id.txt_ok).performClick();
		// Tapping the first item, then txt_ok, removes it: the count goes from 2 to 1.
		assertTrue(tick(() -> "本列表共有1项".equals(text(my, R.id.txt_item01))));

		// Item 4001 is added on the server only; txt_update must pull it into the service.
		sync(key, "<favorite_items>" + item(def, "4001", "6") + "</favorite_items>");
		my.findViewById(R.id.txt_update).performClick();
		assertTrue(AppDriver.idleUntil(() -> has("4001"), 10000));
		assertTrue(tick(() -> "本列表共有2项".equals(text(my, R.id.txt_item01))));

		// The screen is destroyed while the first of two deletions runs: that one goes out, no more.
		my.findViewById(R.id.txt_ok).performClick();
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		// Holding the main MessageQueue's monitor makes any thread that posts to it block.
		// blockedIn confirms the RequestTimerTask thread is stuck there before the screen is
		// destroyed.
		synchronized (Looper.getMainLooper().getQueue()) {
			my.findViewById(R.id.txt_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(blockedIn("ActivityMyElrilix$RequestTimerTask"));
			new Instrumentation().callActivityOnDestroy(my);
		}
		// Exactly one of the two items must remain, so only the first deletion went out.
		assertTrue(tick(() -> has("2001") != has("4001")));
		// Lets one more second of delayed messages run after the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
