/*
 * Turns a digit password into hint text with a space between characters, all coloured with one
 * fixed highlight colour and drawn at 1.5 times normal size.
 */
package cn.com.belterix.attendance.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 声纹注册提示文字的样式
 */
public class StringStyleUtil {
	private static final int PWD_COLOR = Color.parseColor("#40ADFA");

	/**
	 * 数字密码提示：数字之间加空格，放大并高亮
	 * @param pwd 一段数字密码，如"12345678"
	 */
	public static CharSequence getStyledPwdHint(String pwd) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (pwd == null) {
			// Null input gives an empty builder with no spans.
			return builder;
		}
		for (int i = 0; i < pwd.length(); i++) {
			// A space goes before every character except the first, so "1234" becomes "1 2 3 4" (7
			// chars).
			if (i > 0) {
				builder.append(' ');
			}
			builder.append(pwd.charAt(i));
		}
		// Both spans cover the whole spaced text, spaces included.
		builder.setSpan(new ForegroundColorSpan(PWD_COLOR), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(1.5f), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
