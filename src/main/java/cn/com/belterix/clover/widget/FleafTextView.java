/*
 * TextView that, when its text is Spannable and customTouch is on, handles touches only over a
 * ClickableSpan. findSpan maps the touch point to a character offset through the text layout.
 * onTouchEvent fires the span on ACTION_UP and returns false everywhere else, so the event falls
 * through to the parent.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本控件：setMText 显示文字或带样式的文字；文字中的链接（ClickableSpan）可点击，
 * 点击链接以外的地方仍交给父控件（列表项点击不受影响）。setCustomTouch(false) 时按普通 TextView 处理触摸。
 */
public class FleafTextView extends TextView {

	private boolean customTouch = true;

	public FleafTextView(Context context) {
		super(context);
	}

	public FleafTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		setText(text);
	}

	public void setMText(Spanned text) {
		setText(text);
	}

	/** 是否只在点到链接时处理触摸 */
	public void setCustomTouch(boolean customTouch) {
		this.customTouch = customTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!customTouch || !(getText() instanceof Spannable)) {
			return super.onTouchEvent(event);
		}
		ClickableSpan span = findSpan(event);
		if (span == null) {
			// Returning false for touches away from any link leaves the gesture to the parent,
			// such as a list row's click.
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			span.onClick(this);
		}
		return true;
	}

	private ClickableSpan findSpan(MotionEvent event) {
		Layout layout = getLayout();
		if (layout == null) {
			return null;
		}
		// Converts view coordinates into text-layout coordinates by removing padding and adding
		// the scroll offset.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spannable) getText()).getSpans(offset, offset, ClickableSpan.class);
		// When several spans cover the offset, only the first one returned is used.
		return spans.length > 0 ? spans[0] : null;
	}
}
