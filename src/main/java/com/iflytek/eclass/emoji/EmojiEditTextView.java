/*
 * An EditText that re-applies emoji spans to its whole editable text after each change, with emoji
 * size taken from a styled attribute or the current text size.
 */
package com.iflytek.eclass.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.com.belterix.clover.R;

/**
 * 支持Emoji显示的EditText
 */
public class EmojiEditTextView extends EditText {
	
	static final String TAG = "EmojiEditTextView";

	private int mEmojiconSize;
	private int mEmojiconTextSize;

	public EmojiEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public EmojiEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiEditTextView(Context context) {
		super(context);
		// With no attributes, emoji and text sizes both start at the current text size, truncated
		// to int.
		mEmojiconSize = (int) getTextSize();
		mEmojiconTextSize = (int) getTextSize();
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Reads index 0 of the Emojicon styleable as a pixel dimension, falling back to the text
		// size.
		mEmojiconSize = (int) a.getDimension(0, getTextSize());
		a.recycle();
		mEmojiconTextSize = (int) getTextSize();
		// Re-setting the text fires onTextChanged, so text inflated from XML gets emoji once both
		// sizes are set.
		setText(getText());
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
		
		// Passes the whole editable, not just the changed range.
		updateText();
		
	}

	/**
	 * 设置表情大小
	 * 
	 * @param pixels 表情大小
	 */
	public void setEmojiconSize(int pixels) {
		// The new size is applied to existing text at once.
		mEmojiconSize = pixels;
		updateText();
	}

	/**
	 * 更新文本
	 */
	private void updateText() {
		EmojiHandler.addEmojis(getContext(), getText(), mEmojiconSize, mEmojiconTextSize);
	}
}
