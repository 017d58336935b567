/*
 * Tab strip for a ViewPager. setTitles builds one equal-width TextView per string resource and
 * sizes a 120dp underline centered in each tab. scroll moves that underline as pages slide, and
 * updateTextColor highlights the selected title. setTitles must run before drawing, scrolling or
 * attaching click listeners, since the tab count and child views come from it.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.utilities.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicatorForClassCenter extends LinearLayout {

	/**
	 * 指示器的颜色
	 */
	private static final int COLOR_INDICATOR_COLOR = Color.parseColor("#4285f4");

	/**
	 * 标题的默认颜色
	 */
	private static final int COLOR_TEXT_NORMAL = 0xFF000000;

	/**
	 * 指示器的颜色
	 */
	private int mIndicatorColor = COLOR_INDICATOR_COLOR;

	/**
	 * 指示器的偏移
	 */
	private float mTranslationX;

	/**
	 * 画笔
	 */
	private Paint mPaint;

	/**
	 * 标题
	 */
	private int[] mTitles;

	/**
	 * tab的个数
	 */
	private int mTabCount;

	/**
	 * tab的宽度
	 */
	private int mTabWidth;

	private List<TextView> textViews;
	private int offet;
	public ViewPagerIndicatorForClassCenter(Context context) {
		this(context, null);
	}

	public ViewPagerIndicatorForClassCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		textViews = new ArrayList<TextView>();
		mPaint = new Paint();
		// The line starts in the theme color, not COLOR_INDICATOR_COLOR, until setIndicatorColor
		// is called.
		mPaint.setColor(getResources().getColor(R.color.theme_color));
		// 默认2dp
		mPaint.setStrokeWidth(CommonUtil.dip2px(context, 2.0F));
	}

	/**
	 * 初始化设置title
	 * 
	 * @param mTitles
	 */
	public void setTitles(int[] mTitles) {
		this.mTitles = mTitles;
		mTabCount = mTitles.length;
		// 指示线宽度为120dp
		mTabWidth = (int)(120 * UIhelper.getDensity());
		// offet centers the line inside one tab: on a 1080px screen with 2 tabs and density 3,
		// (540 - 360) / 2 = 90px from the tab's left edge. It is based on screen width, while
		// scroll uses the view's own width.
		offet = (UIhelper.getScreenWidth() / mTabCount - mTabWidth) / 2;
		generateTitleView();
	}

	/**
	 * 设置指示器颜色
	 * 
	 * @param indicatorColor
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
		mPaint.setColor(mIndicatorColor);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
		// 画笔平移到正确的位置
		canvas.translate(mTranslationX, getHeight() - 2);
		canvas.drawLine(offet, 0, offet + mTabWidth, 0, mPaint);
		canvas.restore();
	}

	/**
	 * 滚动居中
	 * 
	 * @param position
	 * @param positionOffset
	 */
	public void scroll(int position, float positionOffset) {
		// Integer division of width by tab count gives one tab's width; with width 1080, 2 tabs,
		// position 0 and offset 0.5, the result is 540 * 0.5 = 270px, halfway to the second tab.
		mTranslationX = getWidth() / mTabCount * (position + positionOffset);
		invalidate();
	}
	
	
	public void setOnPageTitleClickListener(OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);

			// The tag holds the child index so one shared listener can tell which title was
			// clicked.
			view.setTag(i);

			view.setOnClickListener(listener);

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 初始化动态生成每个标题
	 */
	private void generateTitleView() {
		if (getChildCount() > 0)
			this.removeAllViews();
		textViews.clear();
		int count = mTitles.length;
		// The weight sum equals the count, and each child gets weight 1 with zero width, so the
		// tabs split the width evenly.
		setWeightSum(count);
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			tv.setTextColor(COLOR_TEXT_NORMAL);
			tv.setText(mTitles[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setLayoutParams(lp);
			this.addView(tv);
			textViews.add(tv);
		}
		// The first title starts highlighted; with an empty title array, get(0) throws.
		textViews.get(0).setTextColor(getResources().getColor(R.color.theme_color));
	}
	
	public void updateTextColor(int index){
		// Out-of-range indexes are ignored and leave every color unchanged.
		if(index >= 0 && index < textViews.size()){
			for (TextView textView : textViews) {
				textView.setTextColor(COLOR_TEXT_NORMAL);
			}
			textViews.get(index).setTextColor(getResources().getColor(R.color.theme_color));
		}
	}
}
