/*
 * Draws 27 index labels stacked evenly over the padded height and maps touches onto them. A press
 * or slide picks the label under the finger, highlights it, scrolls the attached ListView to the
 * row the indexer gives for it, and reports it. Lifting or cancelling clears the highlight and
 * reports the release. Scrolling needs both setListView and setAlphaIndexer; the letter listener
 * works without them.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * 通讯录右侧的字母索引条（# A-Z）。按住某个字母时回调 onLetterPressed，并把列表滚到
 * 以该字母开头的第一行（由 {@link #setAlphaIndexer} 给出）；松开时回调 onLetterReleased。
 */
public class QuickAlphabeticBar extends View {

	/** 字母按下 / 松开的监听 */
	public interface OnLetterListener {
		void onLetterPressed(String letter);

		void onLetterReleased(String letter);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted label, or -1 when none is highlighted. onTouchEvent sets it and
	 * onDraw reads it.
	 */
	private int choose = -1;
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	private OnLetterListener onLetterListener;

	public QuickAlphabeticBar(Context context) {
		super(context);
		init();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** 字母 -> 列表中以该字母开头的第一行 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setOnLetterListener(OnLetterListener listener) {
		this.onLetterListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float itemHeight = height / (float) LETTERS.length;
		// Text size is capped at 80% of both the slot height and the view width, so a label fits
		// in a bar that is either narrow or short.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// The baseline sits 80% of the way down each slot. With 1080 px of padded height each
			// slot is 40 px, so "B" (index 2) is drawn at paddingTop + 80 + 32.
			float y = getPaddingTop() + itemHeight * i + itemHeight * 0.8f;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return false;
		}
		// Maps the Y position to a slot. With a padded height of 540 and a touch 100 px below the
		// top padding, 100 / 540 * 27 = 5.0, which gives "E".
		int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		// Touches above or below the bar, including drags that leave it, clamp to "#" or "Z"
		// instead of indexing out of bounds.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		String letter = LETTERS[index];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A move acts only when the finger enters a new slot. A down always acts, so tapping
			// the same letter again scrolls and reports again.
			if (index != choose || event.getAction() == MotionEvent.ACTION_DOWN) {
				choose = index;
				if (alphaIndexer != null && listView != null && alphaIndexer.containsKey(letter)) {
					// Indexer values are treated as data-row positions, so the header count is
					// added to reach the real list position. A letter absent from the indexer does
					// not scroll.
					listView.setSelection(alphaIndexer.get(letter) + listView.getHeaderViewsCount());
				}
				if (onLetterListener != null) {
					onLetterListener.onLetterPressed(letter);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The released letter is the one under the finger at lift time.
			choose = -1;
			invalidate();
			if (onLetterListener != null) {
				onLetterListener.onLetterReleased(letter);
			}
			return true;
		default:
			return true;
		}
	}
}
