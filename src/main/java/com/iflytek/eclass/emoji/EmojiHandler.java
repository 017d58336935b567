/*
 * Finds emoji drawables by resource name and lays them over text as spans. Each getEmojiResource
 * builds a name from hex code points and looks it up with Resources.getIdentifier. addEmojis walks
 * a Spannable range one code point at a time and attaches an EmojiSpan wherever a resource exists.
 * EmojiSpan loads its drawable lazily on first use and sizes it from the given emoji and text
 * sizes.
 */
package com.iflytek.eclass.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

/**
 * 把文本中的表情字符替换为表情图片。表情图片为名为 emoji_&lt;代码点十六进制&gt; 的 drawable，
 * 由多个代码点组成的表情用下划线连接各代码点（例如 emoji_31_20e3）。没有对应图片的表情保留原字符。
 */
public class EmojiHandler {

	private static final String RES_PREFIX = "emoji_";

	/**
	 * 代码点对应的表情图片资源 id，没有时为 0。
	 */
	public static int getEmojiResource(Context context, int codePoint) {
		// Integer.toHexString gives lowercase hex without padding, so U+1F604 becomes emoji_1f604.
		return context.getResources().getIdentifier(RES_PREFIX + Integer.toHexString(codePoint), "drawable",
				context.getPackageName());
	}

	/**
	 * 表情文本对应的表情图片资源 id，没有时为 0。
	 */
	public static int getEmojiResource(Context context, String emoji) {
		if (emoji == null || emoji.length() == 0) {
			return 0;
		}
		StringBuilder name = new StringBuilder(RES_PREFIX);
		int i = 0;
		while (i < emoji.length()) {
			int cp = emoji.codePointAt(i);
			if (i > 0) {
				name.append('_');
			}
			name.append(Integer.toHexString(cp));
			// Advancing by charCount keeps a surrogate pair together as one code point.
			i += Character.charCount(cp);
		}
		return context.getResources().getIdentifier(name.toString(), "drawable", context.getPackageName());
	}

	public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize) {
		addEmojis(context, text, emojiSize, textSize, 0, -1);
	}

	/**
	 * 替换 [start, start + length) 范围内的表情；length 为 -1 时直到文本末尾。
	 */
	public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize, int start,
			int length) {
		int textLength = text.length();
		// Clamps the range: start 5 and length 10 on 12 chars gives end 12, and a negative length
		// also means the end of the text.
		int end = length < 0 || start + length > textLength ? textLength : start + length;
		// Existing EmojiSpans in the range are removed first, so repeated calls do not stack
		// spans.
		EmojiSpan[] oldSpans = text.getSpans(start, end, EmojiSpan.class);
		for (EmojiSpan span : oldSpans) {
			text.removeSpan(span);
		}
		int i = start;
		while (i < end) {
			int cp = Character.codePointAt(text, i);
			int skip = Character.charCount(cp);
			int resId = 0;
			// 数字加键帽符（U+20E3）组成的表情
			if (i + skip < end && text.charAt(i + skip) == '\u20E3') {
				resId = getEmojiResource(context, text.subSequence(i, i + skip + 1).toString());
				if (resId != 0) {
					// The span widens to cover U+20E3 only when the combined resource exists, so a
					// digit plus keycap gives skip 2. Otherwise the base character is tried alone.
					skip += 1;
				}
			}
			// Single code points up to 0xff are never looked up, so plain digits and letters stay
			// text unless a keycap mark follows them.
			if (resId == 0 && cp > 0xff) {
				resId = getEmojiResource(context, cp);
			}
			if (resId != 0) {
				text.setSpan(new EmojiSpan(context, resId, emojiSize, textSize), i, i + skip,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += skip;
		}
	}

	/**
	 * 以 size 像素见方显示表情图片，按文字大小对齐基线。
	 */
	static class EmojiSpan extends DynamicDrawableSpan {
		private final Context mContext;
		private final int mResourceId;
		private final int mSize;
		private final int mTextSize;
		private Drawable mDrawable;

		EmojiSpan(Context context, int resourceId, int size, int textSize) {
			super(DynamicDrawableSpan.ALIGN_BASELINE);
			mContext = context;
			mResourceId = resourceId;
			mSize = size;
			mTextSize = textSize;
		}

		@Override
		public Drawable getDrawable() {
			if (mDrawable == null) {
				mDrawable = mContext.getResources().getDrawable(mResourceId);
				// Centres the square vertically against the text; for example, textSize 40 and
				// size 30 give top 5 and bounds from 5 to 35.
				int top = (mTextSize - mSize) / 2;
				mDrawable.setBounds(0, top, mSize, top + mSize);
			}
			return mDrawable;
		}
	}
}
