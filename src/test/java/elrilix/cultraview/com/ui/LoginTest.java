/*
 * Drives the login and registration screens under Robolectric and checks what each submission
 * returns, what lands in the application object and in Configuration, and what the server log
 * records. Every test starts and ends with AppDriver.freshConfiguration, so stored names,
 * passwords and check boxes never carry over from one test to the next. The login helper marks the
 * network as wifi and then builds MainActivityLogin. submit passes this screen's field and button
 * ids to AccountSupport.submit and returns the text the screen shows for the attempt.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.login_util.MySAXHandlerForReg;

/** The login screen against the server replacement's users (demo/demo123 exists from the start). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Resetting both before and after each test leaves the stored configuration empty for the
	 * other test classes as well.
	 */
	@Before
	@After
	public void fresh() throws Exception {
		AppDriver.freshConfiguration();
	}

	/**
	 * Wifi is set before setup, so the screen is created, started and resumed with a network
	 * present.
	 */
	private static Activity login() {
		AppDriver.wifi();
		return Robolectric.buildActivity(MainActivityLogin.class).setup().get();
	}

	private static String submit(Activity a, String name, String pwd) {
		return AccountSupport.submit(a, R.id.login_name, R.id.login_pwd, R.id.login, name, pwd);
	}

	@Test
	public void wrongPasswordRefusedWithReasonRightOneSignsInAndBoxesPersist() throws Exception {
		SystemParameter app = (SystemParameter) AppDriver.app();
		Activity a = login();
		CheckBox auto = (CheckBox) a.findViewById(R.id.auto_login);
		// Checking auto login alone is enough to turn on remember password, as the next assertion
		// expects.
		auto.setChecked(true);
		assertTrue(((CheckBox) a.findViewById(R.id.login_remember)).isChecked());

		// A refused password yields the error prefix plus the server's reason, and neither the
		// session key nor the login flag is set.
		assertEquals(a.getString(R.string.error_info) + ": 密码错误", submit(a, "demo", "wrong123"));
		assertEquals(null, app.userSessionKey);
		assertFalse(app.isLogin);

		assertEquals(a.getString(R.string.login_success), submit(a, "demo", "demo123"));
		// the name and password go in an https POST body, not in the url
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		// The check for sign_in.xml? fails on any query string after the path, whatever its
		// content.
		assertTrue(log.contains("\"POST /api/v1/users/sign_in.xml HTTP/1.1\" 200") && !log.contains("sign_in.xml?"));
		// The session key comes back as exactly 32 lowercase hex characters.
		assertTrue(app.userSessionKey.matches("[0-9a-f]{32}"));
		// The login flag and the finish may not be set at once, so the test polls for up to 5000
		// ms.
		assertTrue(AppDriver.idleUntil(() -> app.isLogin && a.isFinishing(), 5000));
		// A successful sign-in also starts FavoriteService; this reads the first service started
		// on the application.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FavoriteService.class.getName(), service.getComponent().getClassName());

		Configuration config = Configuration.getInstance(app);
		assertEquals("demo", config.getUserName());
		assertEquals("demo123", config.getPassword());
		assertTrue(config.isAutoLogin() && config.isRememberPassword());
		// remembered: the next start comes filled in and signs in by itself
		app.isLogin = false;
		Activity again = login();
		assertEquals("demo123", ((EditText) again.findViewById(R.id.login_pwd)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.login_remember)).isChecked());
		// With auto login stored, the new screen goes on to TabHostActivity by itself within 5000
		// ms, and the sign-in completes within 10000 ms.
		assertTrue(AppDriver.followStarted(5000) instanceof TabHostActivity);
		assertTrue(AppDriver.idleUntil(() -> app.isLogin, 10000));
	}

	/** The reply's tags are known by name: a parser need not hand them over as the same String objects. */
	@Test
	public void replyTagsAreMatchedByName() throws Exception {
		MySAXHandlerForReg h = new MySAXHandlerForReg();
		String[][] tags = { { "status", "success" }, { "user_session_key", "k1" } };
		for (String[] t : tags) {
			// new String(t[0]) gives an equal but distinct object, so a handler comparing tags
			// with == would miss them; only the qName argument passes the literal itself.
			h.startElement("", new String(t[0]), t[0], null);
			h.characters(t[1].toCharArray(), 0, t[1].length());
			h.endElement("", new String(t[0]), t[0]);
		}
		// status success makes getResult true, and the text of user_session_key is kept as the
		// key.
		assertTrue(h.getResult());
		assertEquals("k1", h.getUserSessionKey());
	}

	@Test
	public void skipOpensTheTabsLoggedOut() {
		Activity a = login();
		// Skipping goes to the tabs without signing in, so isLogin stays false.
		a.findViewById(R.id.skip_login).performClick();
		assertTrue(AppDriver.followStarted(5000) instanceof TabHostActivity);
		assertFalse(((SystemParameter) AppDriver.app()).isLogin);
	}

	/** Login and registration check names and passwords alike, each fault with its message. */
	@Test
	public void badNamesAndPasswordsAreRefusedWithTheirMessage() {
		AppDriver.wifi();
		Activity reg = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		Activity[] screens = { login(), reg };
		// Row s holds the name field, the password field and the button of screens[s], in that
		// order.
		int[][] ids = { { R.id.login_name, R.id.login_pwd, R.id.login }, { R.id.reg_username, R.id.reg_password, R.id.reg_next } };
		// Each case is a name, a password and the string resource name of the expected message:
		// the 21-character name and the 5-character password are out of range, and the non-Latin
		// name fails the format check.
		String[][] cases = { { "", "demo123", "empty_username" }, { "abcdefghij0123456789x", "demo123", "username_out_of_range" },
				{ "张三", "demo123", "wrong_username_format" }, { "demo", "", "empty_password" },
				{ "demo", "12345", "password_out_of_range" } };
		for (int s = 0; s < 2; s++) {
			for (String[] c : cases) {
				// getIdentifier turns the resource name into its id at run time, so one table
				// serves both screens.
				int msg = screens[s].getResources().getIdentifier(c[2], "string", screens[s].getPackageName());
				// The name/password pair is the failure message, so a failing assertion names the
				// case that broke.
				assertEquals(c[0] + "/" + c[1], screens[s].getString(msg),
						AccountSupport.submit(screens[s], ids[s][0], ids[s][1], ids[s][2], c[0], c[1]));
			}
		}
	}
}
