/*
 * A toggle switch drawn as a rounded track with a white knob at the left when off and at the right
 * when on. A finished touch (ACTION_UP) goes through performClick, which flips the state, redraws
 * and notifies the listener. The default size is 52x30dp unless the parent's spec overrides it.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击切换开 / 关，状态改变时回调 {@link OnChangedListener}。setCheck 只设置状态不回调。
 */
public class SlipButton extends View {

	/** 开关状态改变 */
	public interface OnChangedListener {
		/**
		 * Receives the state after it has flipped.
		 */
		void OnChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/** 同 {@link #setOnChangedListener} */
	public void SetOnChangedListener(OnChangedListener listener) {
		setOnChangedListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize lets an exact or at-most parent spec override the 52x30dp default.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Radius is half the height, so the track ends are semicircles and the knob centre sits
		// one radius in from either end.
		float r = h / 2;
		paint.setColor(checked ? 0xFF4CD964 : 0xFFD5D5D5);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob is inset 2dp from the track edge; at 30px height and density 1 the knob radius
		// is 13.
		float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		float cx = checked ? w - r : r;
		canvas.drawCircle(cx, r, r - margin, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button returns false, so the event is not consumed and nothing toggles.
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// DOWN must be consumed for the later UP to arrive here.
		return true;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener sees the new value;
		// super.performClick then invokes any OnClickListener set on the view.
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(checked);
		}
		return super.performClick();
	}
}
