/*
 * Colours a "label value" line in a TextView: the text before the first space gets the grey label
 * colour, and the text after that space gets the orange value colour, both applied as foreground
 * spans on a SpannableString.
 */
package elrilix.cultraview.com.logic;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 详情页 "标签 内容" 文字着色：标签一种颜色，内容另一种颜色
 */
public class TextColorSetting {
	/** 标签颜色 */
	private static final int COLOR_LABEL = Color.rgb(0x88, 0x88, 0x88);
	/** 内容颜色 */
	private static final int COLOR_VALUE = Color.rgb(0xff, 0x8c, 0x00);

	/**
	 * @param text 标签与内容，以第一个空格分开
	 * @param view 显示的TextView
	 */
	public static void addTextColor(String text, TextView view) {
		SpannableString span = new SpannableString(text);
		int split = text.indexOf(" ");
		// With no space, the whole text counts as label and no value span is set.
		if (split < 0) {
			split = text.length();
		}
		// A leading space gives split 0, so only the value span is set.
		if (split > 0) {
			span.setSpan(new ForegroundColorSpan(COLOR_LABEL), 0, split,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The space at split is left uncoloured. For example, "Year 2012" gives split 4, a label
		// span over 0–4 and a value span over 5–9, while "Year " adds no value span because 5 is
		// not below length 5.
		if (split + 1 < text.length()) {
			span.setSpan(new ForegroundColorSpan(COLOR_VALUE), split + 1,
					text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(span);
	}
}
