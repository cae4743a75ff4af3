/*
 * Gives a ScrollView the same elastic pull vertically. During a drag at the top or bottom scroll
 * limit, the touch listener pads that side by 40% of further finger travel. Release or cancel
 * clears the padding and the edge flags. The listener returns false, so scrolling itself is
 * unaffected.
 */
package elrilix.cultraview.com.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullScrollViewUpDown {
	public void setPullUpDown(final ScrollView scrollview, LinearLayout layoutInner) {
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Heights are measured on the first move, with 0 meaning not yet measured, and
					// are kept afterwards; an inner height of 2000 in a view of 800 puts the
					// bottom edge at scrollY 1200.
					if (DownEdge == 0) {
						DownEdge = scrollview.getHeight();
						heightInner = layoutInner.getHeight();
					}
					int downPosition = scrollview.getScrollY();

					int tempY = (int) event.getRawY();
					if (!isDownEdge && downPosition >= heightInner - DownEdge) {
						isDownEdge = true;
						lastY = tempY;
					} else if (!isUpEdge && downPosition <= 0) {
						isUpEdge = true;
						lastY = tempY;
					} else if (isUpEdge || isDownEdge) {

					} else {
						break;
					}

					// Dragging up 100 pixels past the bottom gives padingY 100 and a bottom
					// padding of 40, and the break skips the top check.
					int padingY = lastY - tempY;

					if (isDownEdge && padingY > 0) {

						scrollview.setPadding(0, 0, 0, (int) (padingY * 0.4f));
						break;
					}

					if (padingY < 0 && isUpEdge) {
						
						scrollview.setPadding(0, (int) (-padingY * 0.4f), 0, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					scrollview.setPadding(0, 0, 0, 0);
					isDownEdge = false;
					isUpEdge = false;
					break;
				}
				return false;
			}
		});
	}

	int lastY = 0;
	int DownEdge = 0;
	int heightInner = 0;
	boolean isUpEdge = false;
	boolean isDownEdge = false;
}
