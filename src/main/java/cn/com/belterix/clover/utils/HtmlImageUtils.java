/*
 * Renders HTML into a TextView with inline images and makes tapped clickable spans in that text
 * respond. setHtmlText parses the markup through the custom Html class with a per-call
 * HtmlImageGetter and one shared static tag handler, then puts the result on the view. For each
 * image source, HtmlImageGetter either decodes an inline Base64 PNG directly or finds the matching
 * img element in the original markup, reads its style width and height, scales them and returns a
 * sized UrlDrawable that ImageLoader fills in later. When the tag handler reports an image, a
 * touch listener is attached that sends taps to the span under the finger.
 */
package cn.com.belterix.clover.utils;

import Decoder.BASE64Decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.Html;
import cn.com.belterix.clover.common.HtmlDrawableAware;
import cn.com.belterix.clover.common.HtmlTagHandler;
import cn.com.belterix.clover.common.UrlDrawable;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HtmlImageUtils {

	/**
	 * Prefix that marks an image source as an inline Base64 PNG instead of a URL to load.
	 */
	public static final String KEY_FORMULA = "data:image/png;base64,";

	/**
	 * Read once when the class loads, so a later screen rotation does not change this cap.
	 */
	private static final int MAX_IMAGE_SIZE = UIhelper.getScreenWidth();
	private static final int DEFAULT_IMAGE_SIZE = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.html_image_default_size);
	private static final HtmlTagHandler imageHandler =  new HtmlTagHandler();

	/**
	 * Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel with no alpha
	 * channel.
	 */
	private static final DisplayImageOptions htmlOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public static void setHtmlText(final TextView container, final String content) {
		// The handler is static and shared, so the flag is cleared first; otherwise an image seen
		// in an earlier call would leave the touch listener attached for text without images.
		imageHandler.setHasImage(false);
		Spanned spanned = Html.fromHtml(content, new HtmlImageGetter(container, content), imageHandler);
		if(container instanceof FleafTextView){
			((FleafTextView)container).setMText(spanned);
		}
		else {
			container.setText(spanned);
		}
		// The flag is read only after fromHtml returns, because the handler sets it while the
		// markup is parsed.
		if(imageHandler.isHasImage()) {
			container.setOnTouchListener(new OnTouchListener());
		}
	}
	
	private static class HtmlImageGetter implements Html.ImageGetter {

		private String imgSrc;
		private String content;
		private TextView container;

		HtmlImageGetter(final TextView container, final String content){
			this.content = content;
			this.container = container;
		}

		@Override
		public Drawable getDrawable(final String source) {

			// Kept in a field because the path rewrites below change it, while parseHtml still
			// searches the markup with the untouched source.
			imgSrc = source;

			// Inline images get their decoded pixel size as bounds and skip the scaling and width
			// cap below.
			if(source.contains(KEY_FORMULA)) {
				Drawable drawable = getDrawableFromStream(source);
				if(drawable != null) {
		            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				return drawable;
			}

			if(imgSrc.contains("resource/view/imgAAsrc")){
				imgSrc = imgSrc.replace("resource/view/imgAAsrc", 
				"resource/view/img_src");
			}
			if(imgSrc.contains("/imgFFsrc")){
				imgSrc = imgSrc.replace("/imgFFsrc", "/fl_file");
			}

			int srcWidth = 0;
			int srcHeight = 0;

			// Yields null when no img matches, an empty string when its style has no width, and
			// otherwise "width;height", for example "322;365".
			String endStr = parseHtml(source);

			if(!StringUtils.isEmpty(endStr)) {
				String[] wh = endStr.split(";");
				// Decimal sizes are truncated, so "322.5" becomes 322.
				srcWidth = (int) Float.valueOf(wh[0]).floatValue();
				srcHeight = (int)Float.valueOf(wh[1]).floatValue();
			}
			
			int w;
			int h;
			// A missing or zero size in either direction gives a square of the default size.
			if(srcWidth == 0 || srcHeight == 0) {
				w = DEFAULT_IMAGE_SIZE;
				h = DEFAULT_IMAGE_SIZE;
			} else {
				//缩放比率
				float ratio = UIhelper.getDensity();
				w = (int) (srcWidth * ratio);
				h = (int) (srcHeight * ratio);
			}
			
			
			// Before layout the container width is 0, so only the screen width limits the image.
			int max = MAX_IMAGE_SIZE;
			if(container.getWidth()>0){
				max = Math.min(max, container.getWidth());
			}
			//图片缩放处理
			if(w > h && w > max) {
				h = (int) (max / ((float) w / h));
				w = max;
			} else if(w <= h && h > max) {
				w = (int) (max / ((float) h / w));
				h = max;
			}

			// The drawable is returned at once with its final bounds, so the text lays out the
			// space before the bitmap arrives.
			final UrlDrawable urlDrawable = new UrlDrawable();
			urlDrawable.setUrl(imgSrc);
			urlDrawable.setWidth(w);
			urlDrawable.setHeight(h);
			urlDrawable.setBounds(0, 0, w, h);

			loadBitmap(urlDrawable, container);

			return urlDrawable;
		}

		private Drawable getDrawableFromStream(final String source) {
			// Drops the first KEY_FORMULA.length() characters, which leaves the Base64 payload
			// when the source starts with the prefix.
			String encodedString = source.substring(KEY_FORMULA.length());
			BASE64Decoder decoder = new BASE64Decoder();
			Bitmap bitmap;
			try {
				byte[] t = decoder.decodeBuffer(new ByteArrayInputStream(encodedString.getBytes()));
				bitmap = BitmapFactory.decodeByteArray(t, 0, t.length);
			} catch (IOException e) {
				return null;
			}
			// BitmapFactory returns null when the bytes are not a decodable image, and the caller
			// then gets no drawable.
			if(bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
			return null;
		}

		private void loadBitmap(final UrlDrawable urlDrawable, TextView container) {
			final HtmlDrawableAware drawableAware = new HtmlDrawableAware(urlDrawable, container);
			ImageLoader.getInstance().displayImage(urlDrawable.getUrl(), drawableAware, htmlOptions);
		}

		private String parseHtml(final String source) {
			StringBuilder sb = new StringBuilder();
			// The full markup is parsed again for every image, and the selector picks img elements
			// whose src contains this source.
			Document doc = Jsoup.parse(content);
			Elements ele = doc.select("img[src*=" + source + "]");
			if (ele.size() == 0) {
				return null;
			}
			String str = ele.get(0).attr("style");

			// style="width: 322px; height: 365px"
			if (!StringUtils.isEmpty(str) && str.contains("width")) {
				// The lookbehind and lookahead keep only the number between "width:" and "px"; the
				// spaces the match may pick up are trimmed.
				Pattern p = Pattern.compile("(?<=width:)\\s*\\d+(?:\\.\\d+)?(?=px)",
						Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(str);
				if (m.find()) {
					sb.append(m.group().trim());
				}else{ 
					// A style that has a width key but no px value falls back to the default size
					// here, and the caller then scales that value by density like a real one.
					sb.append(DEFAULT_IMAGE_SIZE);
				}
				sb.append(";");
				p = Pattern.compile("(?<=height:)\\s*\\d+(?:\\.\\d+)?(?=px)",
						Pattern.CASE_INSENSITIVE);
				m = p.matcher(str);
				if (m.find()) {
					sb.append(m.group().trim());
				}else{
					sb.append(DEFAULT_IMAGE_SIZE);
				}
			}

			return sb.toString();
		}
	}

	/**
	 * Handles only ACTION_UP: the touch point is moved into layout coordinates by taking off the
	 * padding and adding the scroll, then turned into a line and a character offset.
	 */
	private static class OnTouchListener implements View.OnTouchListener{


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			TextView textView = (TextView) v;
			CharSequence text = textView.getText();
			if(text instanceof SpannedString) {
				SpannedString spannedString = (SpannedString) text;
				switch (action) {
				case MotionEvent.ACTION_UP:
					int x = (int) event.getX();
					int y = (int) event.getY();
					x -= textView.getTotalPaddingLeft();
					y -= textView.getTotalPaddingTop();
					x += textView.getScrollX();
					y += textView.getScrollY();
					Layout layout = textView.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					ClickableSpan[] spans = spannedString.getSpans(off, off, ClickableSpan.class);
					if(spans.length != 0) {
						// When spans overlap at that offset, only the last one returned is
						// clicked.
						spans[spans.length -1 ].onClick(textView); 	
					}

					break;
				default:
					break;
				}
			}
			// Returns true for every event, so the view consumes all touches, including ones that
			// hit no span.
			return true;
		}


	}
}
