/*
 * Counts the lines the TV box has written to target/tvbox.log since a TvBox was made, and runs the
 * paused main looper either on demand or with its clock following wall time. A test makes a TvBox
 * before acting, then polls count or waitFor; each poll re-reads the whole file and skips the
 * lines that were there at construction.
 */
package elrilix.cultraview.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the TV-box stand-in (stubs/tvbox.py, log target/tvbox.log) received since this mark. */
public class TvBox {

	/**
	 * Set once, at construction, from the file's line count at that moment; a missing file gives a
	 * mark of zero.
	 */
	private final int mark = all().size();

	private static List<String> all() {
		try {
			return Files.readAllLines(Paths.get("target/tvbox.log"));
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}

	/**
	 * Each line counts once, however often part occurs in it.
	 */
	public long count(String part) {
		return all().stream().skip(mark).filter(l -> l.contains(part)).count();
	}

	public boolean waitFor(String part, long timeoutMs) {
		return AppDriver.idleUntil(() -> count(part) > 0, timeoutMs);
	}

	/** Like AppDriver.idleUntil, with the main looper's clock following real time (delayed messages fire). */
	public static boolean runClock(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			// Advances the looper clock by the wall time since the previous pass, so a message
			// delayed 5 s fires after about 5 s of real time; the first pass advances by almost
			// nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (cond.getAsBoolean()) {
				return true;
			}
			if (now > end) {
				return false;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
