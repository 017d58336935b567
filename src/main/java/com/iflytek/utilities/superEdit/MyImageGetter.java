/*
 * Resolves the image sources met while parsing HTML text into drawables. Each source, stripped of
 * its first and last characters, names a thumb_ drawable found by reflection on R.drawable. Any
 * failure falls back to the app icon wrapped in URLDrawable.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.lang.reflect.Field;

public class MyImageGetter implements Html.ImageGetter {
	private TextView tv;
	private Context context;

	public MyImageGetter(Context c, TextView t) {
		this.context = c;
		this.tv = t;
	}

	@Override
	public Drawable getDrawable(String source) {
		return getFaceDrawable(source);
	}

	private Drawable getFaceDrawable(String source)
	{
		// 去掉首尾的括号字符
		try
		{
			// For example "[smile]" becomes "smile". A source shorter than two characters throws
			// here and is kept unchanged.
			source = source.substring(1,source.length()-1);
		}
		catch (Exception e)
		{
		}
		String faceName = "thumb_"+source;
		try
		{
			Class drawable = R.drawable.class;

			Field field = drawable.getDeclaredField(faceName);

			// The static field on R.drawable holds the resource id; it is read with a null
			// receiver and parsed back from its string form.
			Object str = field.get(null);

			int resourceId = Integer.parseInt(str.toString());

			Drawable faceDrawable = context.getResources().getDrawable(resourceId);
			faceDrawable.setBounds(0, 0, faceDrawable.getIntrinsicWidth(),
					faceDrawable.getIntrinsicHeight());
			return faceDrawable;
		}
		catch (Exception e)
		{
			URLDrawable draw = new URLDrawable(
					context.getResources().getDrawable(
							R.drawable.icon));
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			return draw;
		}
	}
	/**
	 * Wraps another drawable and draws it directly, sized to that drawable's intrinsic width and
	 * height.
	 */
	public class URLDrawable extends BitmapDrawable {

		private Drawable drawable;

		public URLDrawable(Drawable drawable) {
			setDrawable(drawable);
		}

		private void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}
}
