/*
 * Makes each inline image in converted HTML text clickable. For every img tag, the handler marks
 * that the text has an image and takes the last ImageSpan in the output. If no click span already
 * covers that image's position, it attaches one that carries the image source and, for a
 * UrlDrawable, its size. A click rewrites two path segments of the source and opens it in the
 * gallery screen when the view belongs to an Activity.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * 处理html中的图片标签
 */
public class HtmlTagHandler implements Html.TagHandler {
	
	/**
	 * Set to true by any img tag. Nothing here resets it, so callers clear it through setHasImage
	 * before reusing the handler.
	 */
	private boolean hasImage;

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader,Attributes attributes) {
		if ("img".equalsIgnoreCase(tag)){
			hasImage = true;
			final int len = output.length();
			ImageSpan[] images = output.getSpans(0, len, ImageSpan.class);
			// Assumes at least one ImageSpan is in the output by the time an img tag reaches this
			// handler.
			ImageSpan image = images[images.length - 1];
			Drawable drawable = image.getDrawable();
			// Stays 0 by 0 when the drawable is not a UrlDrawable.
			int width = 0,height = 0;
			if(drawable instanceof UrlDrawable){
				UrlDrawable d = (UrlDrawable) drawable;
				width = d.getWidth();
				height = d.getHeight();
			}
			String src = image.getSource();
			// The opening flag is never checked. A second call for the same image finds the span
			// added earlier and adds no duplicate.
			final ImageClickSpan[] spans = output.getSpans(output.getSpanStart(image), output.getSpanEnd(image), ImageClickSpan.class);
			if(spans == null || spans.length == 0){
				ImageClickSpan span = new ImageClickSpan(src);
				span.setWidth(width);
				span.setHeight(height);
				int start = output.getSpanStart(image);
				// The click span covers one character starting at the image span's start.
				output.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private class ImageClickSpan extends ClickableSpan {

		private String source;
		private int width;
		private int height;
		
		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		private ImageClickSpan(String source) {
			this.source = source;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			// The rewrite is stored back into source, so later clicks start from the already
			// replaced URL.
			if(source.contains("resource/view/imgAAsrc")){
				source = source.replace("resource/view/imgAAsrc", "resource/view/img_src");
			}
			if(source.contains("/imgFFsrc")){
				source = source.replace("/imgFFsrc", "/fl_file");
			}
			// With a non-Activity context, a click does nothing.
			if(context instanceof Activity){
				GalleryParam param = new GalleryParam();
				param.setWidth(width);
				param.setHeight(height);
				param.setThumbUrl(source);
				param.setTransparent(true);
				UIhelper.showPicInGallery(context, GalleryType.testImages.getType(), 0, param);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}

	}

}
