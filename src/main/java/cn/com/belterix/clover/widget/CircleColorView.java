/*
 * Draws three colored dots whose sizes follow a repeating phase from 0 to 3 driven by a
 * ValueAnimator. The animator starts on attach when the view is visible, or through
 * startAnimation. It is cancelled and dropped on detach or endAnimation, so a later startAnimation
 * builds a new one.
 */
package cn.com.belterix.clover.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载动画：三个彩色圆点轮流放大；endAnimation 停止并隐藏
 */
public class CircleColorView extends View {

	private static final int[] COLORS = { Color.parseColor("#4FC1E9"), Color.parseColor("#A0D468"),
			Color.parseColor("#FFCE54") };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	/**
	 * Animated position running from 0 up to the color count; each update stores it and redraws.
	 */
	private float phase;

	public CircleColorView(Context context) {
		this(context, null);
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE) {
			startAnimation();
		}
	}

	/** 显示并开始动画 */
	public void startAnimation() {
		setVisibility(VISIBLE);
		// Only one animator exists at a time; repeated calls while it runs only make the view
		// visible.
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, COLORS.length);
			animator.setDuration(900);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					phase = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimator();
		super.onDetachedFromWindow();
	}

	/** 停止动画并隐藏 */
	public void endAnimation() {
		stopAnimator();
		setVisibility(GONE);
	}

	private void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = getWidth() / (float) COLORS.length;
		float maxRadius = Math.min(slot, getHeight()) / 2f;
		for (int i = 0; i < COLORS.length; i++) {
			// A dot is largest when the phase crosses its center at i + 0.5. For example, phase
			// 1.5 gives dot 1 a scale of 1 and dots 0 and 2 a scale of 1 - 1/3 ≈ 0.67. The scale
			// never drops below half.
			float distance = Math.abs(phase - i - 0.5f);
			float scale = Math.max(0.5f, 1f - distance / COLORS.length);
			paint.setColor(COLORS[i]);
			canvas.drawCircle(slot * i + slot / 2, getHeight() / 2f, maxRadius * scale, paint);
		}
	}
}
