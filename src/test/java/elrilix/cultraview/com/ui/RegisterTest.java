package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.SystemParameter;
import elrilix.cultraview.com.login_util.MySAXHandlerForReg;

/** J6: registering from the login screen (new user) and from Settings (sign up). */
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
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		Activity reg = Robolectric.buildActivity(ActivityRegister.class, asked.intent).setup().get();

		assertEquals(reg.getString(R.string.error_info) + ": 用户名已存在", submit(reg, "demo", "secret1"));
		assertFalse(reg.isFinishing());

		String name = "u" + System.nanoTime() % 100000000;
		assertEquals(reg.getString(R.string.reg_success), submit(reg, name, "secret1"));
		assertTrue(reg.isFinishing());
		ShadowActivity back = shadowOf(reg);
		shadowOf(login).receiveResult(asked.intent, back.getResultCode(), back.getResultIntent());
		assertEquals(name, ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
		// the account exists: signing in with it succeeds
		assertEquals(login.getString(R.string.login_success),
				AccountSupport.submit(login, R.id.login_name, R.id.login_pwd, R.id.login, name, "secret1"));
	}

	@Test
	public void signUpFromSettingsCreatesTheAccount() {
		AppDriver.wifi();
		Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.txt_signup).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityRegister.class.getName(), started.getComponent().getClassName());
		Activity reg = Robolectric.buildActivity(ActivityRegister.class, started).setup().get();
		assertEquals(reg.getString(R.string.reg_success), submit(reg, "s" + System.nanoTime() % 100000000, "secret2"));
		assertTrue(reg.isFinishing());
		assertFalse(((SystemParameter) AppDriver.app()).isLogin);
	}

	private static MySAXHandlerForReg parse(String xml) throws Exception {
		SAXParserFactory sf = SAXParserFactory.newInstance();
		sf.setNamespaceAware(true);
		XMLReader reader = sf.newSAXParser().getXMLReader();
		MySAXHandlerForReg h = new MySAXHandlerForReg();
		reader.setContentHandler(h);
		reader.parse(new InputSource(new StringReader(xml)));
		return h;
	}

	@Test
	public void replyHandlerReadsSuccessAndFailure() throws Exception {
		MySAXHandlerForReg ok = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result><no>00001</no>"
				+ "<status>success</status><description>注册成功</description></result><data>"
				+ "<user_session_key>k123</user_session_key><username>bob</username><nickname>Bob</nickname></data></response>");
		assertTrue(ok.getResult());
		assertEquals("k123", ok.getUserSessionKey());
		assertEquals("bob", ok.getUserName());
		assertEquals("", ok.getFail());

		MySAXHandlerForReg no = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result><no>00001</no>"
				+ "<status>failure</status><fail_description>用户名已存在</fail_description></result></response>");
		assertFalse(no.getResult());
		assertEquals("用户名已存在", no.getFail());
		assertEquals("", no.getUserSessionKey());
	}
}
