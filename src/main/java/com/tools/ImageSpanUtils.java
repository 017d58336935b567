/*
 * Converts between text holding emotion tags and styled text showing the matching images, in both
 * directions. Going forward, EmotionTagHelper turns tags into html image tags, and Html.fromHtml
 * builds ImageSpans. imageGetter loads each drawable by finding its src in the EmotionUtils name
 * array and taking the resource id at the same index. Going back, toPlainText looks up each span's
 * source in that same name array and puts back the tag at that index, so the name, id and tag
 * arrays must stay in matching order.
 */
package com.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.EmotionTagHelper;
import cn.com.belterix.clover.utils.EmotionUtils;

/**
 * 表情图文：把含表情标签（如 [微笑]）的文字转成带表情图片的文本，以及把显示的文本还原成带标签的文字（复制用）。
 * <p>
 * 表情标签先由 {@link EmotionTagHelper} 换成 EmotionUtils.EMOTION_QQ_IMAGE_NAMES 中的 html 图片标签，
 * 再经 Html.fromHtml 生成 ImageSpan，图片取 EMOTION_QQ_IMAGE_IDS 中对应的资源。
 */
public class ImageSpanUtils {

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int index = indexOfSource(source);
			Context context = AppContext.getInstance();
			int resId = 0;
			// Ids are taken by the position found in the name array, so the bounds check guards
			// against arrays of different lengths.
			if (index >= 0 && index < EmotionUtils.EMOTION_QQ_IMAGE_IDS.length) {
				resId = EmotionUtils.EMOTION_QQ_IMAGE_IDS[index];
			} else if (source != null) {
				// A src outside the emotion list is tried as a drawable resource name in this
				// package; getIdentifier gives 0 when no such drawable exists, and the check below
				// turns that into null.
				resId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
			}
			if (resId == 0) {
				return null;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// A square 20 dp on each side, scaled by screen density: density 3.0 gives 60 px.
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
	};

	/** 图片 src 在 EMOTION_QQ_IMAGE_NAMES 中的下标 */
	private static int indexOfSource(String source) {
		if (source == null) {
			return -1;
		}
		String[] names = EmotionUtils.EMOTION_QQ_IMAGE_NAMES;
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name == null) {
				continue;
			}
			// An array entry may be a whole html image tag rather than a bare name, so the src is
			// also matched inside double or single quotes: an entry <img src="smile"> matches the
			// source smile.
			if (name.equals(source) || name.contains("\"" + source + "\"") || name.contains("'" + source + "'")) {
				return i;
			}
		}
		return -1;
	}

	/** html 文本（表情已换成图片标签）转成带表情图片的文本 */
	public CharSequence getImageSpan(String html) {
		if (html == null) {
			return "";
		}
		// The null tag handler means only standard html tags are interpreted.
		return Html.fromHtml(html, imageGetter, null);
	}

	/** 含表情标签的文字显示到 TextView 上 */
	public void setImgTextView(TextView textView, String text) {
		if (text == null) {
			textView.setText("");
			return;
		}
		// Tags are turned into html image tags before parsing; otherwise Html.fromHtml would show
		// the tag text unchanged.
		textView.setText(getImageSpan(EmotionTagHelper.replaceEmotionTag(text)));
	}

	/**
	 * 还原成复制用的纯文字：表情图片换回表情标签。
	 * @param trimName true 时去掉开头的 "用户名："（转发人一行）
	 */
	public String getImageSpan(TextView textView, boolean trimName) {
		return toPlainText(textView.getText(), trimName);
	}

	/** 同 {@link #getImageSpan(TextView, boolean)}，文字是 html 或含表情标签的原文 */
	public String getImageSpan(String text, boolean trimName) {
		if (text == null) {
			return "";
		}
		return toPlainText(getImageSpan(EmotionTagHelper.replaceEmotionTag(text)), trimName);
	}

	private String toPlainText(CharSequence text, boolean trimName) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
		// Start and end are read from sb at each step, so they reflect replacements already made.
		for (int i = spans.length - 1; i >= 0; i--) {
			ImageSpan span = spans[i];
			int start = sb.getSpanStart(span);
			int end = sb.getSpanEnd(span);
			int index = indexOfSource(span.getSource());
			String tag = index >= 0 && index < EmotionUtils.EMOTION_QQ_IMAGE_TAGS.length
					? EmotionUtils.EMOTION_QQ_IMAGE_TAGS[index] : "";
			sb.removeSpan(span);
			if (start >= 0 && end >= start) {
				// Html.fromHtml marks each image with one object-replacement character covered by
				// the span, and replacing that range puts the tag text in its place.
				sb.replace(start, end, tag);
			}
		}
		String plain = sb.toString();
		if (trimName) {
			// Cuts at whichever comes first of the ASCII ':' and the full-width '：':
			// "name：hi:there" becomes "hi:there".
			int colon = firstColon(plain);
			if (colon >= 0) {
				// Text after the colon is kept as is, so a space that follows it stays.
				plain = plain.substring(colon + 1);
			}
		}
		return plain;
	}

	private static int firstColon(String s) {
		int a = s.indexOf(':');
		int b = s.indexOf('：');
		if (a < 0) {
			return b;
		}
		if (b < 0) {
			return a;
		}
		return Math.min(a, b);
	}
}
