/*
 * Checks sharing a film from its detail page through ActivityWeibo, and how that screen builds its
 * text from the static share_name and summary fields. The first test makes the favorite and
 * discovery services bindable so the detail page can open. It then waits for the summary and
 * follows the share screen through sign-in, send and cancel. The second test sets the static
 * fields directly to check the 50-character cut and a null summary.
 */
package elrilix.cultraview.com.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.R;
import elrilix.cultraview.com.favorite.FavoriteService;
import elrilix.cultraview.com.getdotee.GetElrilixService;
import elrilix.cultraview.com.sinaweibo.ActivityWeibo;

/** Share from a movie's detail page through the sign-in and share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareFromMoviePagePostsTitleAndSummaryThenCancelCloses() {
		AppDriver.wifi();
		// Both services are made bindable before the detail page starts, since it binds to them.
		AppDriver.bindable(Robolectric.buildService(FavoriteService.class).create().get());
		AppDriver.bindable(Robolectric.buildService(GetElrilixService.class).create().get());
		Intent it = new Intent(AppDriver.app(), ActivityMovieInfo.class)
				.putExtra("id", "1001").putExtra("title", "星海迷航");
		Activity movie = AppDriver.start(it);
		TextView intro = (TextView) movie.findViewById(R.id.txt_movie_intro);
		// The summary arrives after the page opens; the test waits up to 20000 ms for it.
		assertTrue(AppDriver.idleUntil(() -> intro.getText().toString().contains("导演林克"), 20000));
		String summary = intro.getText().toString().trim();

		movie.findViewById(R.id.layout_share).performClick();
		Activity share = AppDriver.followStarted(5000);
		assertTrue(share instanceof ActivityWeibo);
		String text = ((EditText) share.findViewById(R.id.editText)).getText().toString();
		// The title is wrapped as 《#title#》, and the text ends with the intro label and the
		// trimmed summary.
		assertTrue(text, text.contains("《#星海迷航#》") && text.endsWith("影片简介：" + summary));
		// Sign-in is reported by a toast before the share button is used.
		assertTrue(AppDriver.idleUntil(() -> "授权成功".equals(AppDriver.toast()), 5000));

		share.findViewById(R.id.share).performClick();
		assertTrue(AppDriver.idleUntil(() -> "分享成功".equals(AppDriver.toast()), 5000));
		assertTrue(share.isFinishing());

		movie.findViewById(R.id.layout_share).performClick();
		Activity again = AppDriver.followStarted(5000);
		again.findViewById(R.id.share_cancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void summaryOverFiftyCharactersIsCutAndNoneIsEmpty() {
		String longSummary = "一二三四五六七八九十".repeat(6);
		ActivityWeibo.share_name = "长片";
		ActivityWeibo.summary = longSummary;
		Activity share = Robolectric.buildActivity(ActivityWeibo.class).setup().get();
		String text = ((EditText) share.findViewById(R.id.editText)).getText().toString();
		assertTrue(text, text.endsWith("影片简介：" + longSummary.substring(0, 50) + "..."));
		// none set (as after the process was recreated): the screen still opens
		ActivityWeibo.summary = null;
		share = Robolectric.buildActivity(ActivityWeibo.class).setup().get();
		assertTrue(((EditText) share.findViewById(R.id.editText)).getText().toString().endsWith("影片简介："));
	}
}
