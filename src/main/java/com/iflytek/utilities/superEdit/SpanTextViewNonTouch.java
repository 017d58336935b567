/*
 * A TextView that renders chat-style text, turning emoji, bracketed expression codes such as
 * "[name]", at-tags and HTML into spans, and that never reports focusable content. setHtmlText
 * parses HTML, swaps expression codes for images through getpic, then hands the result to
 * TextView, which routes back into the overridden setText for emoji, at-tag and line-break
 * handling. The emoji size and text-range settings are static, so each new instance's init
 * overwrites them for every instance and for the static getExpression helper.
 */
package com.iflytek.utilities.superEdit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.AtTagHelper;

import com.iflytek.eclass.emoji.EmojiHandler;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.utilities.Util;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanTextViewNonTouch extends TextView {
	private Context context;
	private String oraginaltext;
	private static int mEmojiconSize;
	private static int mEmojiconTextSize;
	private static int mTextStart = 0;
	private static int mTextLength = -1;
	private PopupWindow popWindow;

	public SpanTextViewNonTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public SpanTextViewNonTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public SpanTextViewNonTouch(Context context) {
		super(context);
		this.context = context;
		init(null);
	}


	
	/**
	 * Without attributes both emoji sizes come from the current text size; otherwise the Emojicon
	 * styleable supplies the emoji size and the start and length of the range EmojiHandler works
	 * on.
	 */
	private void init(AttributeSet attrs) {
		mEmojiconTextSize = (int) getTextSize();
		if (attrs == null) {
			mEmojiconSize = (int) getTextSize();
		} else {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			mEmojiconSize = (int) a.getDimension(0, getTextSize());
			mTextStart = a.getInteger(2, 0);
			mTextLength = a.getInteger(1, -1);
			a.recycle();
		}
	}
	public void setHtmlText(CharSequence text) {
		String response = null;
		try {
			response = Util.Str2Unicode(text.toString());
			oraginaltext = response;
			// super.setText(CharSequence) calls the two-argument setText, so this result also
			// passes through the override below.
			super.setText(getpic(Html.fromHtml(response, new MyImageGetter(context, this), new MyTagHandler(context, response))));
		} catch (Exception e) {
			// On a parse or image failure the converted plain string is shown unstyled.
			super.setText(response);
		}
		GroupUtil.startLink(context, this);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed to TextView as is.
		CharSequence s = text;
		if (!TextUtils.isEmpty(text)) {
			String source = Util.Str2Unicode(text.toString());
			SpannableStringBuilder builder = new SpannableStringBuilder(source);
			s = builder;
			EmojiHandler.addEmojis(getContext(), builder, mEmojiconSize, mEmojiconTextSize, mTextStart,
					mTextLength);
			SpannableStringBuilder build = new SpannableStringBuilder(text);
			// Copies spans from the caller's text, such as the expression images from setHtmlText,
			// onto the converted builder at the same offsets.
			TextUtils.copySpansFrom(build, 0, build.length(), Object.class, builder, 0);
			AtTagHelper.gatherAtTags(source, builder);
			if (s.toString().contains("<br>")) {
				String[] htm = new String[1];
				htm[0] = new String("<br>");
				String[] graphics = new String[1];
				graphics[0] = new String("\n");
				// TextUtils.replace substitutes only the first match of each source per call, so
				// it is repeated once per counted "<br>".
				int ts = subCounter(source, "<br>");
				for (int i = 0; i < ts; i++) {
					s = TextUtils.replace(s, htm, graphics);
				}
			}
		}
		super.setText(s, type);
	}

	
	public String getHtmlText() {
		return oraginaltext;
	}

	/**
	 * Each non-greedy "[...]" match is mapped to an R.drawable field named "thumb_" plus the inner
	 * text by reflection. For "[smile][cry]" it tries thumb_smile and thumb_cry. A found drawable
	 * becomes a square ImageSpan, sized by R.dimen.expression, that covers the whole bracketed
	 * code. Codes with no such field are skipped and left as text.
	 */
	private SpannableString getpic(Spanned response) {
		SpannableString spannableString = new SpannableString(response);
		Pattern pattern = null;
		try {
			pattern = Pattern.compile("\\[.*?\\]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Matcher matcher = pattern.matcher(response);
		while (matcher.find()) {
			String tempText = matcher.group();
			Pattern pattern2 = Pattern.compile("\\[");
			Matcher matcher2 = pattern2.matcher(tempText);
			tempText = matcher2.replaceAll("");
			Pattern pattern3 = Pattern.compile("\\]");
			Matcher matcher3 = pattern3.matcher(tempText);
			tempText = "thumb_" + matcher3.replaceAll("");
			try {
				Field field = R.drawable.class.getDeclaredField(tempText);
				int resourceId = Integer.parseInt(field.get(null).toString());
				Drawable d = context.getResources().getDrawable(resourceId);
				d.setBounds(0, 0, (int) getResources().getDimension(R.dimen.expression),
				        (int) getResources().getDimension(R.dimen.expression));
				ImageSpan span = new ImageSpan(d);
				spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				continue;
			}
		}
		return spannableString;
	}

	/**
	 * Static form of getpic that adds emoji spans first and sizes them from the static fields,
	 * which stay 0 until some instance has been initialised.
	 */
	public static SpannableString getExpression(Spanned response, Context context) {
		SpannableString spannableString = new SpannableString(response);
		EmojiHandler.addEmojis(context, spannableString, mEmojiconSize, mEmojiconTextSize, mTextStart,
				mTextLength);
		Pattern pattern = null;
		try {
			pattern = Pattern.compile("\\[.*?\\]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Matcher matcher = pattern.matcher(response);
		while (matcher.find()) {
			String tempText = matcher.group();
			Pattern pattern2 = Pattern.compile("\\[");
			Matcher matcher2 = pattern2.matcher(tempText);
			tempText = matcher2.replaceAll("");
			Pattern pattern3 = Pattern.compile("\\]");
			Matcher matcher3 = pattern3.matcher(tempText);
			tempText = "thumb_" + matcher3.replaceAll("");
			try {
				Field field = R.drawable.class.getDeclaredField(tempText);
				int resourceId = Integer.parseInt(field.get(null).toString());
				Drawable d = context.getResources().getDrawable(resourceId);
				d.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.expression),
				        (int) context.getResources().getDimension(R.dimen.expression));
				ImageSpan span = new ImageSpan(d);
				spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				continue;
			}
		}
		return spannableString;
	}

	/**
	 * Counts overlapping matches while ignoring case, so "a<br>b<BR>" gives 2. A substring longer
	 * than the string gives 0.
	 */
	private int subCounter(String string, String substring) {
		int count = 0;
		for (int x = 0; x <= string.length() - substring.length(); x++) {
			if (string.substring(x, x + substring.length()).equalsIgnoreCase(substring)) {
				count++;
			}
		}
		return count;
	}
	
	// Never reports focusable content, so touches go to the parent view
	@Override
	public boolean hasFocusable() {
		return false;
	}

}
