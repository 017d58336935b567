/*
 * Drop-down popup, as wide as call_window_width, that holds one "call" text view whose click
 * handler the caller sets. Showing it dims the activity window to 0.6 alpha, and dismissing it
 * restores 1.0.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class FloatListWindow extends PopupWindow {

	Activity context;
	TextView call;

	public FloatListWindow(Activity context) {
		super(context);
		this.context = context;
		// getView() runs here, in the constructor, so the call field is set before any caller can
		// reach setOnCallListener.
		setContentView(getView());
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.call_window_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	
	public void show(View parent) {
		showAsDropDown(parent);
		setWindowAlpha(0.6f);
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	public void setOnCallListener(View.OnClickListener listener) {
		// Replaces any earlier handler; the popup itself is not dismissed on click unless the
		// listener does it.
		call.setOnClickListener(listener);
	}

	private View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_call_window, null);
		call = (TextView) view.findViewById(R.id.call);
		return view;
	}
}
