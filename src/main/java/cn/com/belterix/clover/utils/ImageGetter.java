/*
 * Deprecated placeholder whose getDrawable returns null for every source.
 */
package cn.com.belterix.clover.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;

@Deprecated
public class ImageGetter implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}
}
