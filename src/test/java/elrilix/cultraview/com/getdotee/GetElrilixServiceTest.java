/*
 * Tests how GetElrilixService and its GetElrilixServerThread rounds find TV boxes, reading what
 * the box received through TvBox. The no-box test creates and then deletes the marker file
 * target/tvbox.off. Full-cycle tests drive the main looper with TvBox.runClock so that delayed
 * steps fire in real time. The sorting test instead feeds the service's handler messages made by
 * hand: what 1 carries a reply bundle with ip, name and type, and what 2 ends a round.
 */
package elrilix.cultraview.com.getdotee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.TvBox;

/** Finding TV boxes, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class GetElrilixServiceTest {

	/**
	 * Turns each found server into "ip name type" for comparison; any exception from the service
	 * fails the test.
	 */
	static List<String> found(GetElrilixService service) {
		List<String> out = new ArrayList<String>();
		try {
			for (HashMap<String, String> m : service.getServerArray()) {
				out.add(m.get("ip") + " " + m.get("name") + " " + m.get("type"));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return out;
	}

	static boolean scanning(GetElrilixService service) {
		try {
			return service.isScaningElrilix();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void launchStartsTheScanThatFindsTheBox() {
		AppDriver.wifi();
		TvBox box = new TvBox();
		AppDriver.launch();
		Intent started;
		// Skips the other services that launch started, stopping at the scan service's intent, or
		// at null when none was started.
		do {
			started = shadowOf(AppDriver.app()).getNextStartedService();
		} while (started != null && !started.getComponent().getClassName().equals(GetElrilixService.class.getName()));
		assertNotNull(started);
		// Robolectric only records startService, so the service is built from the recorded intent.
		GetElrilixService service = Robolectric.buildService(GetElrilixService.class, started).create()
				.startCommand(0, 1).get();

		assertTrue(TvBox.runClock(() -> !found(service).isEmpty(), 30000));
		assertEquals(List.of("127.0.0.1 豆米 Elrilix Input Server"), found(service));
		// two type-1 rounds, two type-0 rounds, each ended by "stop scan"
		assertEquals(2, box.count("port=2351 from=127.0.0.1 replied=ack:TVBox"));
		// Each round's reply is logged once, so two lines per port mean two rounds of each type.
		// The four stop-scan lines come a little later, hence the wait.
		assertEquals(2, box.count("port=2346 from=127.0.0.1 replied=Elrilix Input Server"));
		assertTrue(AppDriver.idleUntil(() -> box.count("port=2347 from=127.0.0.1 stop scan") == 4, 5000));
	}

	@Test
	public void withNoBoxTheListStaysEmptyAndTheScanRepeats() throws Exception {
		// Stands for no box while it exists; the finally block deletes it so later tests see a box
		// again.
		File off = new File("target/tvbox.off");
		off.createNewFile();
		try {
			TvBox box = new TvBox();
			GetElrilixService service = Robolectric.buildService(GetElrilixService.class,
					new Intent(AppDriver.app(), GetElrilixService.class)).create().startCommand(0, 1).get();
			// A cycle is four rounds, each ended by a stop scan, after which scanning turns false.
			assertTrue(TvBox.runClock(() -> box.count("stop scan") == 4 && !scanning(service), 30000));
			assertEquals(4, box.count(" off"));
			assertTrue(found(service).isEmpty());
			// 30 s on, the next cycle starts; let it end
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			// Jumping the clock 30 s at once is enough to begin the next cycle; runClock then lets
			// that cycle finish in real time.
			assertTrue(scanning(service));
			assertTrue(TvBox.runClock(() -> !scanning(service), 30000));
			assertTrue(found(service).isEmpty());
		} finally {
			off.delete();
		}
	}

	@Test
	public void serversSortByLastOctetAndTheInputServiceWinsItsAddress() throws Exception {
		// Created but never started, so no scan runs; the private handler is reached by reflection
		// so replies can be fed to it directly.
		GetElrilixService service = Robolectric.buildService(GetElrilixService.class).create().get();
		Field f = GetElrilixService.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(service);
		// Both addresses reply twice under different names, and only the 豆米 name is kept at each.
		// Sorting uses the last octet as a number, 3 < 12 < 200, not string order, which would put
		// "12" before "200" before "3".
		String[][] replies = { { "192.168.1.12", "豆米" }, { "192.168.1.3", "Bedroom" },
				{ "192.168.1.12", "Living" }, { "192.168.1.3", "豆米" }, { "10.0.0.200", "Study" } };
		for (String[] r : replies) {
			Bundle b = new Bundle();
			b.putCharSequence("ip", r[0]);
			b.putString("name", r[1]);
			b.putString("type", "ack");
			Message m = handler.obtainMessage(1);
			m.setData(b);
			handler.sendMessage(m);
		}
		for (int i = 0; i < 4; i++) {
			handler.sendEmptyMessage(2); // four rounds end
		}
		// Runs exactly the five replies and the four round ends; the new cycle start that the
		// round ends queue is left unrun.
		for (int i = 0; i < replies.length + 4; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // not the new cycle's start they queue
		}
		assertEquals(List.of("192.168.1.3 豆米 ack", "192.168.1.12 豆米 ack", "10.0.0.200 Study ack"),
				found(service));
	}

	@Test
	public void typeOneRepliesAreReadAsAckColonName() throws Exception {
		List<Bundle> replies = new ArrayList<Bundle>();
		boolean[] ended = { false };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					replies.add(msg.getData());
				} else if (msg.what == 2) {
					ended[0] = true;
				}
			}
		};
		// A type-1 round run on its own, with a handler that records what it posts.
		GetElrilixServerThread round = new GetElrilixServerThread(handler, 1);
		// Sent from another loopback address so that the recorded ip shows the sender, 127.0.0.7.
		try (DatagramSocket other = new DatagramSocket(0, InetAddress.getByName("127.0.0.7"))) {
			for (String reply : new String[] { "ack:Living:room", "no name" }) {
				byte[] data = reply.getBytes("UTF-8");
				other.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 2350));
			}
		}
		round.start();
		assertTrue(AppDriver.idleUntil(() -> ended[0], 10000));
		// the second ':' cuts the name; a reply without ':' ends the round (the box's "ack:TVBox" is never read)
		assertEquals(1, replies.size());
		assertEquals("127.0.0.7", replies.get(0).getCharSequence("ip").toString());
		assertEquals("Living", replies.get(0).getString("name"));
		assertEquals("ack", replies.get(0).getString("type"));
	}

	@Test
	public void aRoundClosesItsSocketWhenItEnds() throws Exception {
		boolean[] ended = { false };
		GetElrilixServerThread round = new GetElrilixServerThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ended[0] |= msg.what == 2;
			}
		}, 1);
		round.start();
		// A StopServerThread ends the waiting round; after that, the round's private socket has to
		// be closed.
		new StopServerThread().start();
		assertTrue(AppDriver.idleUntil(() -> ended[0], 10000));
		Field f = GetElrilixServerThread.class.getDeclaredField("socket");
		f.setAccessible(true);
		assertTrue(((DatagramSocket) f.get(round)).isClosed());
	}

	@Test
	public void aStoppedServiceStartsNoMoreRounds() {
		ServiceController<GetElrilixService> c = Robolectric.buildService(GetElrilixService.class).create()
				.startCommand(0, 1);
		assertTrue(TvBox.runClock(() -> !found(c.get()).isEmpty() && !scanning(c.get()), 30000));
		c.destroy(); // the next cycle is due in 5 min
		// Six minutes of looper time pass the 5-minute mark, yet no new scan may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertFalse(scanning(c.get()));
		// stopped in the middle of its first round: that round ends, no other starts
		TvBox box = new TvBox();
		// Destroyed right after startCommand, so during its first round; 7 s of real time covers
		// the end of that round.
		Robolectric.buildService(GetElrilixService.class).create().startCommand(0, 1).destroy();
		TvBox.runClock(() -> false, 7000);
		// Exactly one reply line after the mark means only that first round reached the box.
		assertEquals(1, box.count(" replied="));
	}
}
