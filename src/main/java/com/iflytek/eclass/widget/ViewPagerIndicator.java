/*
 * Builds a row of equal-width TextView tabs from a title list and draws a theme-coloured underline
 * that slides with the page. Callers feed scroll() a position and offset, which sets
 * mTranslationX; dispatchDraw then draws one tab-wide line at that offset along the bottom.
 * setTitles must run first, since it sets mTabCount, which scrolling and drawing need, and creates
 * the children that updateText, updateTextColor and the click listener act on.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 顶部的标题栏：标题等分宽度，底部一条与标题等宽的指示线随页面滑动。
 */
public class ViewPagerIndicator extends LinearLayout {

	/** 标题的默认颜色 */
	private static final int COLOR_TEXT_NORMAL = 0xFF000000;

	private final Paint mPaint;
	private final List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Left edge of the indicator line in pixels from the last scroll() call; it stays 0 until
	 * then, so the line starts under the first tab.
	 */
	private float mTranslationX;
	private int mTabCount;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.theme_color));
		mPaint.setStrokeWidth(CommonUtil.dip2px(context, 2.0F));
	}

	/**
	 * 以字符串资源设置标题。
	 */
	public void setTitles(int[] titles) {
		String[] texts = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			texts[i] = getContext().getString(titles[i]);
		}
		setTitles(texts);
	}

	public void setTitles(String[] titles) {
		removeAllViews();
		textViews.clear();
		mTabCount = titles.length;
		// Weight sum equals the tab count and each tab has weight 1 with zero width, so the tabs
		// split the width evenly.
		setWeightSum(mTabCount);
		for (int i = 0; i < mTabCount; i++) {
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			tv.setTextColor(COLOR_TEXT_NORMAL);
			tv.setText(titles[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setLayoutParams(lp);
			addView(tv);
			textViews.add(tv);
		}
		// After every new title set the first tab is highlighted, whichever page is showing.
		if (!textViews.isEmpty()) {
			textViews.get(0).setTextColor(getResources().getColor(R.color.theme_color));
		}
	}

	/**
	 * 修改某个标题的文字（例如带上数量）。
	 */
	public void updateText(int index, String text) {
		if (index >= 0 && index < textViews.size()) {
			textViews.get(index).setText(text);
		}
	}

	/**
	 * 高亮第 index 个标题。
	 */
	public void updateTextColor(int index) {
		if (index >= 0 && index < textViews.size()) {
			for (TextView textView : textViews) {
				textView.setTextColor(COLOR_TEXT_NORMAL);
			}
			textViews.get(index).setTextColor(getResources().getColor(R.color.theme_color));
		}
	}

	/**
	 * 随页面滑动移动指示线。
	 */
	public void scroll(int position, float positionOffset) {
		// Guards the division by mTabCount when no titles are set.
		if (mTabCount == 0) {
			return;
		}
		// Example: width 600 with 3 tabs gives 200 per tab; position 1 with offset 0.5 puts the
		// line at 300, halfway between the second and third tabs.
		mTranslationX = getWidth() / (float) mTabCount * (position + positionOffset);
		invalidate();
	}

	/**
	 * 标题点击监听；标题的 tag 为其序号。需在 setTitles 之后调用。
	 */
	public void setOnPageTitleClickListener(OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			// Tags are reset to the child index, matching what setTitles set, so a listener can
			// read the tapped tab's index from getTag().
			getChildAt(i).setTag(i);
			getChildAt(i).setOnClickListener(listener);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the line sits over the titles.
		super.dispatchDraw(canvas);
		if (mTabCount == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) mTabCount;
		canvas.save();
		// Shifting up by half the stroke width keeps the whole line inside the view's bottom edge.
		canvas.translate(mTranslationX, getHeight() - mPaint.getStrokeWidth() / 2);
		canvas.drawLine(0, 0, tabWidth, 0, mPaint);
		canvas.restore();
	}
}
