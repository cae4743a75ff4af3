/*
 * Checks registration reached from the login screen and from settings, with the configuration
 * reset before and after each test. The login-screen test hands the register screen's result back
 * to the login activity itself, because Robolectric does not pass results between activities that
 * were built separately.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;

/** Registering from the login screen (new user) and from Settings (sign up). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	@After
	public void fresh() throws Exception {
		AppDriver.freshConfiguration();
	}

	private static String submit(Activity reg, String name, String pwd) {
		return AccountSupport.submit(reg, R.id.reg_username, R.id.reg_password, R.id.reg_next, name, pwd);
	}

	@Test
	public void newUserFromLoginTakenNameRefusedNewOneFillsTheLoginFields() {
		AppDriver.wifi();
		Activity login = Robolectric.buildActivity(MainActivityLogin.class).setup().get();
		login.findViewById(R.id.new_user).performClick();
		// new_user starts ActivityRegister for a result; that intent is reused to build the
		// register screen so its result can be routed back.
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		Activity reg = Robolectric.buildActivity(ActivityRegister.class, asked.intent).setup().get();

		// A taken name is refused with the server's reason, and the screen stays open.
		assertEquals(reg.getString(R.string.error_info) + ": 用户名已存在", submit(reg, "demo", "secret1"));
		assertFalse(reg.isFinishing());

		// nanoTime modulo 100000000 gives a name of at most nine characters that is unlikely to be
		// registered already.
		String name = "u" + System.nanoTime() % 100000000;
		assertEquals(reg.getString(R.string.reg_success), submit(reg, name, "secret1"));
		assertTrue(reg.isFinishing());
		ShadowActivity back = shadowOf(reg);
		// Passing the register result to the login screen fills its fields with the new name and
		// password.
		shadowOf(login).receiveResult(asked.intent, back.getResultCode(), back.getResultIntent());
		assertEquals(name, ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
		// the account exists: signing in with it succeeds
		assertEquals(login.getString(R.string.login_success),
				AccountSupport.submit(login, R.id.login_name, R.id.login_pwd, R.id.login, name, "secret1"));
	}

	@Test
	public void signUpFromSettingsOpensTheRegisterScreen() {
		AppDriver.wifi();
		Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.txt_signup).performClick();
		// Only the started intent is checked here; the register screen itself is not built.
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityRegister.class.getName(), started.getComponent().getClassName());
	}
}
