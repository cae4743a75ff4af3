package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

import elrilix.cultraview.com.AppDriver;

/** Shared step of the account tests: typing into two fields, pressing a button, reading the answer. */
class AccountSupport {

	/** Types name and password, presses the button and waits for a new toast (the app's answer). */
	static String submit(Activity a, int nameId, int pwdId, int buttonId, String name, String pwd) {
		((EditText) a.findViewById(nameId)).setText(name);
		((EditText) a.findViewById(pwdId)).setText(pwd);
		ShadowToast.reset();
		a.findViewById(buttonId).performClick();
		AppDriver.idleUntil(() -> AppDriver.toast() != null, 15000);
		return AppDriver.toast();
	}
}
