package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.db.Configuration;

/** Shared steps of the account tests: typing into two fields, pressing a button, reading ToastInfo's text. */
class AccountSupport {

	/** A fresh install's settings: Configuration is a process-wide singleton, so each test drops it. */
	static void freshConfiguration() throws Exception {
		java.lang.reflect.Field f = Configuration.class.getDeclaredField("config");
		f.setAccessible(true);
		f.set(null, null);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tips)).getText().toString();
	}

	/** Types name and password, presses the button and waits for a new toast (the app's answer). */
	static String submit(Activity a, int nameId, int pwdId, int buttonId, String name, String pwd) {
		((EditText) a.findViewById(nameId)).setText(name);
		((EditText) a.findViewById(pwdId)).setText(pwd);
		ShadowToast.reset();
		a.findViewById(buttonId).performClick();
		AppDriver.idleUntil(() -> toast() != null, 15000);
		return toast();
	}
}
