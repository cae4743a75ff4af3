/*
 * Gives a HorizontalScrollView an elastic pull at both ends. setPullRight installs a touch
 * listener that, once a drag reaches the left or right scroll limit, pads that side by 40% of
 * further finger travel. Release or cancel clears the padding and the edge flags. The listener
 * returns false, so the scroll view still scrolls normally.
 */
package elrilix.cultraview.com.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PullScrollViewLeftRight {
	public void setPullRight(final HorizontalScrollView horizontal, int screenW,
			int width) {

		//每次手指移动，到最左或者最右
		rightEdge = width - screenW;
		horizontal.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:

					int rightPosition = horizontal.getScrollX();

					int tempX = (int) event.getRawX();
					// Reaching an edge resets lastX, so padding grows only with travel past that
					// point; away from both edges the move is ignored.
					if (!isRightEdge && rightPosition >= rightEdge) {
						isRightEdge = true;
						lastX = tempX;
					} else if (!isLeftEdge && rightPosition <= 0) {
						isLeftEdge = true;
						lastX = tempX;
					} else if (isRightEdge || isLeftEdge) {

					} else {
						break;
					}

					// For example lastX 500 and tempX 400 give 100, so the right padding becomes
					// 40.
					int padingX = lastX - tempX;
					if (isRightEdge && padingX > 0) {

						horizontal.setPadding(0, 0, (int) (padingX * 0.4f), 0);
					}
					if (padingX < 0 && isLeftEdge) {
						horizontal.setPadding((int) (-padingX * 0.4f), 0, 0, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					horizontal.setPadding(0, 0, 0, 0);
					isRightEdge = false;
					isLeftEdge = false;
					break;
				}
				return false;
			}
		});
	}

	int lastX = 0;
	int rightEdge = 0;
	boolean isRightEdge = false;
	boolean isLeftEdge = false;

}
