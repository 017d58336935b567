/*
 * Tag handler that marks text as having images and wraps each image span in a click span that
 * opens the image in the gallery. handleTag sets hasImage, takes the last ImageSpan in the output
 * buffer and covers its range with an ImageClickSpan. On a tap, that span rewrites the source path
 * and shows it in the gallery when the view's context is an Activity.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;

import org.xml.sax.XMLReader;

public class ImageTagHandler implements Html.TagHandler {

	private boolean hasImage;
	private Context context ;
	
	
	public ImageTagHandler() {
		super();
	}

	public ImageTagHandler(Context context) {
		super();
		this.context = context;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	@Override
	public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
		if("img".equals(tag)){
			hasImage = true;
			// The last ImageSpan in the buffer is taken as the one for this tag.
			ImageSpan[] spans = output.getSpans(0, output.length(), ImageSpan.class);
			ImageSpan span = spans[spans.length -1 ]; 
			String source = span.getSource();
			ImageClickSpan[] clickSpans = output.getSpans(
					output.getSpanStart(span),
					output.getSpanEnd(span), ImageClickSpan.class);
			// Checking for an existing click span over the same range keeps a second callback for
			// the same tag from adding a duplicate.
			if(clickSpans==null ||clickSpans.length==0)
				output.setSpan(new ImageClickSpan(source),
						output.getSpanStart(span), output.getSpanEnd(span),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if("span".equals(tag)){
			
		}
	}
	
	private class ImageClickSpan extends ClickableSpan {

		private String source;
		
		private ImageClickSpan(String source) {
			super();
			this.source = source;
		}

		@Override
		public void onClick(View widget) {
			// Replaces whatever context the constructor stored, so the tapped view's context is
			// always used.
			context = widget.getContext();
			if(source.contains("resource/view/imgAAsrc")){
				source = source.replace("resource/view/imgAAsrc", 
						"resource/view/img_src");
			}
			if(source.contains("/imgFFsrc")){
				source = source.replace("/imgFFsrc", "/fl_file");
			}
			// The gallery opens only from an Activity context; any other context makes the tap do
			// nothing.
			if(context instanceof Activity){
				GalleryParam param = new GalleryParam();
				param.setThumbUrl(source);
				param.setTransparent(true);
				// Starts at index 0 with just this one image in the parameters.
				UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), 0, param);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}
	}
}
