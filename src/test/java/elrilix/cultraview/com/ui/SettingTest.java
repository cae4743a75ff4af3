/*
 * Checks the settings tab, reached through TabHostActivity's fourth radio button, and the feedback
 * form. The first test signs in through the login screen and cycles the settings activity so it
 * shows the new state. It then checks that the auto login, remember password and push boxes
 * survive into a new activity, that logging out clears both the login flag and auto login, and the
 * about and site links. send fills the feedback form, resets dialogs, clicks send and returns the
 * message of the dialog that appears within 15000 ms, or null if none does.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;
import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.db.SystemParameter;

/** Settings (fourth tab) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	@After
	public void fresh() throws Exception {
		AppDriver.freshConfiguration();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void settingsTabShowsUserTogglesPersistLogsOutAndShowsAbout() {
		AppDriver.wifi();
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		((RadioButton) host.findViewById(R.id.radio_button4)).setChecked(true);
		assertEquals("tag4", host.getTabHost().getCurrentTabTag());
		// The tab's content intent is taken from the spec for tag4, so the settings activity is
		// built with the intent the host would use.
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("tag4")).getContentAsIntent();
		ActivityController<ActivitySetting> c = Robolectric.buildActivity(ActivitySetting.class, tab).setup();
		Activity s = c.get();
		// Nobody is signed in yet, so the current-user line shows the not-logged-in text.
		assertEquals(s.getString(R.string.current_user_not_login), text(s, R.id.txt_current_user));

		s.findViewById(R.id.txt_login).performClick();
		Activity login = AppDriver.followStarted(5000);
		assertEquals(s.getString(R.string.login_success),
				AccountSupport.submit(login, R.id.login_name, R.id.login_pwd, R.id.login, "demo", "demo123"));
		SystemParameter app = (SystemParameter) AppDriver.app();
		assertTrue(AppDriver.idleUntil(() -> app.isLogin, 5000));
		// Drives the screen through restart and resume so it shows the sign-in made in the other
		// activity.
		c.pause().stop().restart().start().resume();
		assertEquals(s.getString(R.string.current_user) + " demo", text(s, R.id.txt_current_user));
		assertEquals(s.getString(R.string.cancel_login), text(s, R.id.txt_login));

		box(s, R.id.check_auto_login).setChecked(true);
		box(s, R.id.check_remember_password).setChecked(true);
		// Unchecking push sets the library's stopped flag; checking it again clears the flag and
		// stores push as true.
		box(s, R.id.check_push_set).setChecked(false);
		assertTrue(JPushInterface.pushStopped);
		// A second settings screen reads the stored boxes, which shows the toggles were saved.
		Activity again = Robolectric.buildActivity(ActivitySetting.class, tab).setup().get();
		assertTrue(box(again, R.id.check_auto_login).isChecked() && box(again, R.id.check_remember_password).isChecked());
		assertFalse(box(again, R.id.check_push_set).isChecked());
		box(again, R.id.check_push_set).setChecked(true);
		assertFalse(JPushInterface.pushStopped);
		assertTrue(Configuration.getInstance(app).isPush());

		// While signed in, the login text acts as logout.
		again.findViewById(R.id.txt_login).performClick();
		assertEquals(s.getString(R.string.current_user_not_login), text(again, R.id.txt_current_user));
		assertFalse(app.isLogin || Configuration.getInstance(app).isAutoLogin());

		again.findViewById(R.id.about_elrilix).performClick();
		// The about view shows a version ending in 0.0.20.
		assertTrue(text(again, R.id.txt_version_number).endsWith(" 0.0.20"));
		// Drains the activities started so far, so the next one read comes from the site link.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		again.findViewById(R.id.txt_to_elrilix).performClick();
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example/", site.getDataString());
	}

	private static String send(Activity s, String question, String email) {
		((EditText) s.findViewById(R.id.question_edit)).setText(question);
		((EditText) s.findViewById(R.id.email_edit)).setText(email);
		ShadowAlertDialog.reset();
		s.findViewById(R.id.send_it).performClick();
		AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void feedbackRefusesShortTextSendsOneCategoryAndShowsTheServersAnswer() throws Exception {
		AppDriver.wifi();
		Activity s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		s.findViewById(R.id.feedback).performClick();
		assertTrue(box(s, R.id.feedback_box).isChecked());
		// Feedback opens with its first box checked; checking advice unchecks all the others, so
		// the categories act as a single choice.
		box(s, R.id.advice_box).setChecked(true);
		int[] boxes = { R.id.feedback_box, R.id.src_need_box, R.id.new_user_box, R.id.others_box };
		for (int id : boxes) {
			assertFalse(box(s, id).isChecked());
		}

		// The three-character question with no email gets the no-message reply.
		assertEquals(s.getString(R.string.feedback_no_msg), send(s, "太卡了", ""));
		// a signed-in user's session key reaches the server in the body, not in the url
		String reply = AppDriver.http("https://api.staging.example/api/v1/users/sign_in.xml", "username=demo&password=demo123");
		((SystemParameter) AppDriver.app()).userSessionKey = reply.replaceAll("(?s).*<user_session_key>(\\w+)<.*", "$1");
		// nanoTime makes the question unique, so its line in the server log can be found.
		String question = "播放时画面卡顿 " + System.nanoTime();
		assertEquals(s.getString(R.string.feedback_success), send(s, question, "me@mail.example"));
		String stored = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		int at = stored.indexOf(question);
		// Cuts the log line holding the question, from the newline before it to the one after it.
		String line = stored.substring(stored.lastIndexOf('\n', at) + 1, stored.indexOf('\n', at));
		// Advice is the checked box, so category id 2 is sent with the advice box's label as the
		// title, and the user is demo, the owner of the session key set above.
		assertTrue(line, line.contains("\"feedback_category_id\": \"2\"") && line.contains("\"email\": \"me@mail.example\"")
				&& line.contains("\"title\": \"" + text(s, R.id.advice_box) + "\"") && line.contains("\"user\": \"demo\""));
		// The key must not appear anywhere in the log as a user_session_key= parameter.
		assertFalse(stored.contains("user_session_key=" + ((SystemParameter) AppDriver.app()).userSessionKey));

		// The same question with a malformed email gives the fail message.
		assertEquals(s.getString(R.string.feedback_fail), send(s, question, "not-an-email"));
	}
}
