/*
 * Builds its three children in code at construction: a left back TextView, a centred single-line
 * title, and a right TextView hidden until text or an icon is set. Callers wire it up through
 * init, which sets the back area's visibility, the title and the back listener, and through
 * setRightListener. Height is forced to 48dp unless the parent measures it exactly.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 标题栏：左边返回区（id left_area）、中间标题、右边文字按钮（id right_area）。
 * 返回区和右边按钮的点击交给 init / setRightListener 传入的监听，监听按 View 的 id 区分。
 */
public class TopBar extends RelativeLayout {

	private TextView leftView;
	private TextView titleView;
	private TextView rightView;

	public TopBar(Context context) {
		super(context);
		initView(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 12dp of side padding for both side areas, truncated to pixels.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		// 白字：布局没给背景时用蓝底
		if (getBackground() == null) {
			setBackgroundColor(0xFF3AA0E8);
		}

		leftView = new TextView(context);
		leftView.setId(R.id.left_area);
		leftView.setGravity(Gravity.CENTER_VERTICAL);
		leftView.setPadding(padding, 0, padding, 0);
		leftView.setTextColor(Color.WHITE);
		leftView.setText("<");
		// MATCH_PARENT height with CENTER_VERTICAL gravity centres the text and makes the whole
		// bar height tappable.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftView, lp);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Centred in the whole bar, independent of how wide the side views are.
		tp.addRule(CENTER_IN_PARENT);
		addView(titleView, tp);

		rightView = new TextView(context);
		rightView.setId(R.id.right_area);
		rightView.setGravity(Gravity.CENTER_VERTICAL);
		rightView.setPadding(padding, 0, padding, 0);
		rightView.setTextColor(Color.WHITE);
		// Hidden by default; setRightText, setRightIcon and setRightTextVisible(true) show it.
		rightView.setVisibility(View.GONE);
		LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightView, rp);
	}

	/** 高度为 wrap_content 时取 48dp：三个子 View 都是 MATCH_PARENT 高，不然标题栏会占满父布局 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST and UNSPECIFIED both become exactly 48dp; an EXACTLY spec passes through
		// unchanged.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @param showBack 是否显示返回区
	 * @param title 标题
	 * @param backListener 返回区的点击监听
	 */
	public void init(boolean showBack, String title, OnClickListener backListener) {
		leftView.setVisibility(showBack ? View.VISIBLE : View.GONE);
		// The listener is set even when the area is hidden; passing null clears any previous
		// listener.
		leftView.setOnClickListener(backListener);
		titleView.setText(title);
	}

	public void init(boolean showBack, int titleRes, OnClickListener backListener) {
		init(showBack, getResources().getString(titleRes), backListener);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** 返回区的文字（显示在返回箭头后） */
	public void setLeftText(String text) {
		// Replaces the whole text: setLeftText("Back") shows "< Back", and a second call does not
		// stack arrows.
		leftView.setText("< " + text);
	}

	public void setLeftText(int textRes) {
		setLeftText(getResources().getString(textRes));
	}

	/** 右边按钮的文字，设置后显示 */
	public void setRightText(String text) {
		rightView.setText(text);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setRightText(int textRes) {
		setRightText(getResources().getString(textRes));
	}

	/** 右边按钮显示为图标 */
	public void setRightIcon(int drawableRes) {
		// The text is cleared so only the left compound drawable shows; a later setRightText keeps
		// that drawable beside the new text.
		rightView.setText("");
		rightView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setRightTextVisible(boolean visible) {
		rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightListener(OnClickListener listener) {
		// Also makes the right view clickable; its visibility is not changed.
		rightView.setOnClickListener(listener);
	}
}
