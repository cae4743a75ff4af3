package elrilix.cultraview.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elrilix.cultraview.com.ui.TabHostActivity;

/**
 * The start (bash stubs/run.sh start): launches the app from its launcher activity as a phone
 * would, follows it to the screen it reaches, prints that screen's texts and saves it as
 * target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.wifi();
		Activity reached = AppDriver.launch();
		Activity shown = reached;
		System.out.println("== reached " + reached.getClass().getSimpleName());
		if (reached instanceof TabHostActivity) {
			shown = AppDriver.currentTab((TabHostActivity) reached);
			System.out.println("== current tab " + shown.getClass().getSimpleName());
			final View root = shown.getWindow().getDecorView();
			AppDriver.idleUntil(() -> {
				for (int id : new int[] { R.id.grid_movie_recommend, R.id.grid_news_recommend }) {
					GridView g = (GridView) root.findViewById(id);
					if (g == null || g.getAdapter() == null || g.getAdapter().getCount() == 0) {
						return false;
					}
				}
				return true;
			}, 30000);
			AppDriver.idleFor(3000);
		}
		for (String t : AppDriver.texts(reached.getWindow().getDecorView())) {
			System.out.println("   " + t);
		}
		if (shown != reached) {
			for (String t : AppDriver.texts(shown.getWindow().getDecorView())) {
				System.out.println("   " + t);
			}
		}
		View decor = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/screen.png");
	}
}
