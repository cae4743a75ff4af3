package elrilix.cultraview.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import elrilix.cultraview.com.db.Configuration;

import elrilix.cultraview.com.ui.ActivityLogo;
import elrilix.cultraview.com.ui.TabHostActivity;

/**
 * Drives the app under Robolectric as a phone would: starts the launcher activity, builds each
 * activity the app starts, launches the current tab's intent (Robolectric's TabHost records it only)
 * and lets the app's threads post their results to the paused main looper.
 */
public class AppDriver {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's active link: Wi-Fi, or a mobile link of the given subtype, or none (-1). */
	public static void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** A fresh install's settings: Configuration is a process-wide singleton, so each test drops it. */
	public static void freshConfiguration() throws Exception {
		java.lang.reflect.Field f = Configuration.class.getDeclaredField("config");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Robolectric hands bindService a null binder: hand it the service's own, as a phone does. */
	public static IBinder bindable(Service s) {
		Intent i = new Intent(app(), s.getClass());
		IBinder b = s.onBind(i);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(i, new ComponentName(app(), s.getClass()), b);
		return b;
	}

	/** The text of the latest ToastInfo toast (null when none). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tips)).getText().toString();
	}

	/** POSTs body (null: GET) to the server replacement and returns its reply. */
	public static String http(String url, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body.getBytes("UTF-8"));
			}
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void wifi() {
		network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	/** Runs what the app's threads posted until cond holds (false after timeoutMs). */
	public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void idleFor(long ms) {
		idleUntil(() -> false, ms);
	}

	/** The next activity the app started, built and shown (null when none of the app's own). */
	public static Activity followStarted(long timeoutMs) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
		if (next[0] == null) {
			return null;
		}
		return start(next[0]);
	}

	/** Builds the activity that intent names (a tab host also shows its current tab's activity). */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null || !cn.getPackageName().equals(app().getPackageName())) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity of the tab host's current tab, launched as the host would. */
	public static Activity currentTab(TabHostActivity host) {
		TabHost tabHost = host.getTabHost();
		String tag = tabHost.getCurrentTabTag();
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		return start(intent);
	}

	/** From the launcher to the first screen that is no longer the logo or login. */
	public static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), ActivityLogo.class);
		Activity current = Robolectric.buildActivity(ActivityLogo.class, launcher).setup().get();
		for (int i = 0; i < 4 && !(current instanceof TabHostActivity); i++) {
			Activity next = followStarted(20000);
			if (next == null) {
				break;
			}
			current = next;
		}
		return current;
	}

	/** The texts that are shown in a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
