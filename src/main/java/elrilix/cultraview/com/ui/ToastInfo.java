/*
 * Shows a long-duration toast whose view is the pop_tips layout, with the message placed in its
 * tips text view, positioned at the top-right corner offset 15 pixels from each edge.
 */
package elrilix.cultraview.com.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import elrilix.cultraview.com.R;

/**
 * <p>Toast的扩展类</p>
 *
 * @detail 把Toast封装了下
 */
public class ToastInfo {
	public static void ShowToastTips(String message,Activity ActContext)
	{
		 View layout = ActContext.getLayoutInflater().inflate(R.layout.pop_tips,null);
		 TextView title = (TextView)layout.findViewById(R.id.tips);
		 title.setText(message);       
		 Toast toast = new Toast(ActContext);
		 toast.setGravity(Gravity.RIGHT|Gravity.TOP, 15, 15);
		 toast.setDuration(Toast.LENGTH_LONG);
		 toast.setView(layout);
		 toast.show(); 
	}
}
