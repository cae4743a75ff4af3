/*
 * Checks the TabHostActivity tab bar. Radio buttons 2 and 4 switch to tag2 and tag4, and button 3
 * while logged out asks to log in and keeps the previous tab. Back from a tab's activity offers to
 * exit. message reads the dialog's text through the platform message id.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;

/** The tab bar, the My tab while logged out, and back → exit. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void radioButtonsSwitchTabsMyTabAsksLoginBackOffersExit() {
		AppDriver.wifi();
		TabHostActivity host = (TabHostActivity) AppDriver.launch();
		RadioGroup group = (RadioGroup) host.findViewById(R.id.radiogroup);

		host.findViewById(R.id.radio_button2).performClick();
		assertEquals("tag2", host.getTabHost().getCurrentTabTag());
		host.findViewById(R.id.radio_button4).performClick();
		assertEquals("tag4", host.getTabHost().getCurrentTabTag());
		host.findViewById(R.id.radio_button2).performClick();

		host.findViewById(R.id.radio_button3).performClick();
		// Choosing the My tab while logged out shows the login prompt instead of switching, so
		// both the tab tag and the checked radio button stay on 2.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否现在登录？", message(login));
		assertEquals("tag2", host.getTabHost().getCurrentTabTag());
		assertEquals(R.id.radio_button2, group.getCheckedRadioButtonId());
		// Declining the prompt leaves the host on tag2, whose activity is ActivitySelectType.
		login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Activity tab = AppDriver.currentTab(host);
		assertTrue(tab instanceof ActivitySelectType);
		// a tab's activity runs inside the host (its parent), as the TabHost makes it
		shadowOf(tab).setParent(host);
		// Back from the tab opens the exit confirmation, and confirming finishes both the host and
		// the tab.
		tab.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出应用吗？", message(exit));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.idleUntil(() -> host.isFinishing(), 3000));
		assertTrue(tab.isFinishing());
	}
}
