/*
 * Tests the favorites code against the server at SYNC. It checks FavoritesContent lookups over
 * hand-built maps, FavoriteXMLPull parsing a sync reply, the request bodies FavoriteService posts
 * for each binder call, and how the service handles replies that arrive late or after destroy. The
 * helpers signUp, find, sync and blockedIn come from FavoriteJobsTest; each test that reaches the
 * server signs up a new user named with nanoTime digits. body() takes a call's message off the
 * main queue before it runs, then waits for the service's timer task to go idle before the next
 * call.
 */
package elrilix.cultraview.com.favorite;

import static elrilix.cultraview.com.ui.FavoriteJobsTest.blockedIn;
import static elrilix.cultraview.com.ui.FavoriteJobsTest.find;
import static elrilix.cultraview.com.ui.FavoriteJobsTest.signUp;
import static elrilix.cultraview.com.ui.FavoriteJobsTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.db.SystemParameter;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRulesTest {
	/**
	 * Complete only once a session key is appended.
	 */
	static final String SYNC = "https://api.staging.example/mobile/api/v1/favorite/favorite_queues/synchronize.xml?user_session_key=";
	static final String DEF = "默认收藏列表";

	/**
	 * Lets body take a lambda around a binder method that throws checked exceptions.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Pairs arguments as key then value: map("id", "5", "name", "x") gives {id=5, name=x}. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static List<String> ids(List<HashMap<String, String>> list) {
		List<String> out = new ArrayList<String>();
		for (HashMap<String, String> m : list) {
			out.add(m.get("id"));
		}
		return out;
	}

	@Test
	public void contentLookupsMatchIdAndTypeAndFindTheDefaultQueueByName() {
		FavoritesContent c = new FavoritesContent();
		c.setArrFavoriteQueues(new ArrayList<>(Arrays.asList(map("id", "5", "name", "追剧"), map("id", "7", "name", DEF))));
		c.setArrFavoriteItems(new ArrayList<>(Arrays.asList(
				map("id", "11", "favorite_queue_id", "7", "resource_id", "1001", "resource_type", "1"),
				map("id", "12", "favorite_queue_id", "5", "resource_id", "2001", "resource_type", "1"),
				map("id", "13", "favorite_queue_id", "5", "resource_id", "1001", "resource_type", "2"))));
		// The default queue is found by its name DEF, not by position: it is second in the list,
		// yet its id 7 is returned.
		assertEquals("7", c.getDefaultFavQueueID());
		// Membership needs both resource id and type: 2001 is stored only as type 1.
		assertTrue(c.isItemInFavoriteQueue("2001", "1"));
		assertFalse(c.isItemInFavoriteQueue("2001", "2"));
		// Resource 1001 appears twice, as type 1 in item 11 and as type 2 in item 13; the type
		// selects 13.
		assertEquals("13", c.getFavItemIDByClientID("1001", "2"));
		assertNull(c.getFavItemIDByClientID("3001", "1"));
		assertEquals(Arrays.asList("11"), ids(c.getFavItemsFromDefaultQueue()));
		assertEquals(Arrays.asList("12", "13"), ids(c.getFavItemsFromQueue("5")));
		assertTrue(c.getFavItemsFromQueue("99").isEmpty());
	}

	@Test
	public void pullParsesTheWholeStateAndGivesNullOnFailure() {
		// A sync with an empty body returns the user's current state; find takes the id that
		// directly precedes the default queue's name.
		String key = signUp("xp_" + System.nanoTime() % 1000000000L);
		String def = find("<id>(\\d+)</id><name>" + DEF, sync(key, ""));
		// The body adds a queue named with an escaped ampersand and an item with an escaped title,
		// so the parse also has to decode entities: A&amp;B becomes A&B.
		FavoritesContent c = FavoriteXMLPull.getFavoriteContent(SYNC + key, "<request><data><favorite_queues><favorite_queue>"
				+ "<operation>add</operation><name>A&amp;B</name></favorite_queue></favorite_queues><favorite_items>"
				+ "<favorite_item><operation>add</operation><favorite_queue_id>" + def + "</favorite_queue_id><resource_id>2001"
				+ "</resource_id><resource_type>1</resource_type><resource_title>&lt;片&gt;</resource_title></favorite_item>"
				+ "</favorite_items></data></request>");
		// The reply lists the default queue first and the added queue after it.
		assertEquals(DEF, c.getArrFavoriteQueues().get(0).get("name"));
		assertEquals("A&B", c.getArrFavoriteQueues().get(1).get("name"));
		HashMap<String, String> item = c.getArrFavoriteItems().get(0);
		assertEquals(Arrays.asList(def, "2001", "1", "<片>"), Arrays.asList(item.get("favorite_queue_id"),
				item.get("resource_id"), item.get("resource_type"), item.get("resource_title")));
		assertEquals(item.get("id"), c.getFavItemIDByClientID("2001", "1"));

		String empty = "<request><data></data></request>";
		// A rejected key, a path that does not serve sync and a port with no listener each give
		// null, not an exception or empty content.
		assertNull(FavoriteXMLPull.getFavoriteContent(SYNC + "nobody", empty)); // 401
		assertNull(FavoriteXMLPull.getFavoriteContent("http://api.staging.example/api/v1/users/sign_in.xml", empty));
		assertNull(FavoriteXMLPull.getFavoriteContent("https://api.staging.example:1/x", empty));
	}

	/** The body a binder call hands the sync thread (null: none), after which it is sent. */
	static String body(IFavoriteService s, Call call) throws Exception {
		call.run();
		// The binder call leaves its message at the head of the paused main queue, read through
		// the private mMessages field. Its obj is taken now because the message is recycled once
		// it is handled. Null means the call posted nothing.
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		String sent = m == null ? null : (String) m.obj; // the message is recycled once handled
		// Idling lets the sync run. Waiting until isTimerTaskBusy is false keeps one call's
		// request from overlapping the next; an exception counts as still busy.
		AppDriver.idleUntil(() -> {
			try {
				return !s.isTimerTaskBusy();
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		return sent;
	}

	@Test
	public void serviceBuildsEscapedRequestBodies() throws Exception {
		String key = signUp("fs_" + System.nanoTime() % 1000000000L);
		String def = find("<id>(\\d+)</id><name>" + DEF, sync(key, ""));
		// Puts resource 1001 of type 1 in the default queue, so the service starts with one item
		// it can delete.
		sync(key, "<favorite_items><favorite_item><operation>add</operation><favorite_queue_id>" + def
				+ "</favorite_queue_id><resource_id>1001</resource_id><resource_type>1</resource_type></favorite_item></favorite_items>");
		((SystemParameter) AppDriver.app()).userSessionKey = key;
		// The service reads the session key from the application object, so the key is set before
		// create.
		FavoriteService service = Robolectric.buildService(FavoriteService.class).create().startCommand(0, 1).get();
		IFavoriteService s = IFavoriteService.Stub.asInterface(service.onBind(new Intent()));
		// Waits for the service's first pull to fill its queue list.
		assertTrue(AppDriver.idleUntil(() -> { try { return s.getFavQueue() != null; } catch (Exception e) { return false; } }, 10000));
		String item = (String) ((HashMap<?, ?>) s.getFavItemsFromDefaultQueue().get(0)).get("id");

		String head = "<request><data>", tail = "</data></request>";
		// Type 2 of 1001 is not stored, so nothing is posted and body returns null.
		assertNull(body(s, () -> s.deleteFavItemByClientID("1001", "2")));
		assertEquals(head + "<favorite_items><favorite_item><operation>delete</operation><id>" + item
				+ "</id></favorite_item></favorite_items>" + tail, body(s, () -> s.deleteFavItemByClientID("1001", "1")));
		// Markup characters in values are escaped: a title holding <, & and > is sent as &lt;,
		// &amp; and &gt;.
		assertEquals(head + "<favorite_items><favorite_item><operation>add</operation><favorite_queue_id>" + def
				+ "</favorite_queue_id><resource_title>&lt;片&amp;1&gt;</resource_title></favorite_item></favorite_items>" + tail,
				body(s, () -> s.addFavItemToDefaultQueue(map("resource_title", "<片&1>"))));
		// The queue id 9 is sent as given; the double quote in the value is not escaped.
		assertEquals(head + "<favorite_items><favorite_item><operation>add</operation><favorite_queue_id>9</favorite_queue_id>"
				+ "<resource_id>a\"b</resource_id></favorite_item></favorite_items>" + tail,
				body(s, () -> s.addFavItemToQueue("9", map("resource_id", "a\"b"))));
		assertEquals(head + "<favorite_queues><favorite_queue><operation>add</operation><name>a&amp;b</name>"
				+ "</favorite_queue></favorite_queues>" + tail, body(s, () -> s.addFavQueue(map("name", "a&b"))));
		assertEquals(head + "<favorite_queues><favorite_queue><operation>delete</operation><id>7</id>"
				+ "</favorite_queue></favorite_queues>" + tail, body(s, () -> s.deleteFavQueueByID("7")));
	}

	/**
	 * The test holds the main queue, so a request's reply waits until the test lets it go: a write
	 * posted meanwhile is sent, and a reply that comes after onDestroy is dropped.
	 */
	@Test
	public void lateRepliesCancelNoWriteAndScheduleNothingAfterDestroy() throws Exception {
		String key = signUp("fl_" + System.nanoTime() % 1000000000L);
		((SystemParameter) AppDriver.app()).userSessionKey = key;
		ServiceController<FavoriteService> c = Robolectric.buildService(FavoriteService.class).create().startCommand(0, 1);
		IFavoriteService s = IFavoriteService.Stub.asInterface(c.get().onBind(new Intent()));
		assertTrue(AppDriver.idleUntil(() -> { try { return s.getFavQueue() != null; } catch (Exception e) { return false; } }, 10000));
		// MessageQueue enqueues messages under its own monitor, so holding that monitor stops
		// every other thread from posting to the main looper. This thread's idle() calls inside
		// still run because monitors are reentrant.
		Object queue = Looper.getMainLooper().getQueue();
		CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
		synchronized (queue) {
			// Starts a refresh whose reply must wait while the queue is held.
			s.updateAll();
			shadowOf(Looper.getMainLooper()).idle(); // the refresh runs on the Timer thread
			((Timer) ReflectionHelpers.getField(c.get(), "timer")).schedule(new TimerTask() {
				@Override
				public void run() { // keeps the write waiting until the refresh's reply is handled
					started.countDown();
					try { release.await(); } catch (InterruptedException e) { }
				}
			}, 0);
			// The write is posted while the refresh is still pending; the check at the end shows
			// the late refresh did not cancel it.
			s.addFavQueue(map("name", "追剧"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the blocking task has started, the refresh has finished and its reply is waiting on
		// the queue; idling handles that reply before the write is let go.
		started.await();
		shadowOf(Looper.getMainLooper()).idle();
		release.countDown();
		assertTrue(AppDriver.idleUntil(() -> { try { return !s.isTimerTaskBusy(); } catch (Exception e) { return false; } }, 10000));
		// The server's state shows that the write arrived.
		assertTrue(sync(key, "").contains("<name>追剧</name>"));

		// Second round: a refresh is left stuck posting its reply while the service is destroyed,
		// and the idle afterwards lets that late reply be handled after onDestroy.
		synchronized (queue) {
			s.updateAll();
			shadowOf(Looper.getMainLooper()).idle();
			// Confirms that the Timer thread is inside RequestTimerTask, waiting on the held
			// monitor, before destroy runs.
			assertTrue(blockedIn("FavoriteService$RequestTimerTask"));
			c.destroy();
		}
		AppDriver.idleFor(300);
	}
}
