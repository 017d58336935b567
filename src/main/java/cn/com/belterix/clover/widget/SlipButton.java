/*
 * Toggle switch drawn entirely in onDraw: a rounded track, green when checked and light gray when
 * not, with a white knob at the right or left end. Each ACTION_UP flips checked, redraws, reports
 * the new value to the listener and calls performClick. setCheck changes the value without
 * reporting it.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，状态改变时回调 OnChangedListener
 */
public class SlipButton extends View {

	/**
	 * 开关状态改变
	 */
	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean checked;
	private OnChangedListener listener;

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/** 设置状态，不回调 */
	public void setCheck(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean getCheck() {
		return checked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (51 * density), widthMeasureSpec);
		// Defaults to 51 x 31 dp when the parent leaves the size free.
		int height = resolveSize((int) (31 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A radius of half the height makes the track ends semicircles and places the knob center
		// one radius in from either end.
		float radius = h / 2;
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob gap is 6% of the height; for example, with h = 31 the knob radius is 15.5 -
		// 1.86 = 13.64.
		float margin = h * 0.06f;
		float cx = checked ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - margin, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Toggles on every UP, including one after the finger slid off the view. DOWN and MOVE are
		// consumed so the UP arrives here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			checked = !checked;
			invalidate();
			if (listener != null) {
				listener.OnChanged(checked);
			}
			// performClick runs after the listener, so ordinary click listeners and accessibility
			// also see the toggle.
			performClick();
		}
		return true;
	}
}
