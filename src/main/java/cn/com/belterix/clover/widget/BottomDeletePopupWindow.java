/*
 * A popup anchored to the bottom of the screen, with a delete row and a cancel row, that dims the
 * host Activity while it is shown. Both rows send their clicks to the context itself, so the
 * context passed to the two-argument constructor must be an Activity that implements
 * View.OnClickListener and tells the rows apart by id.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.R;

/**
 * 底部PopupWindow滑入式删除好友对话框
 * 
 */

public class BottomDeletePopupWindow extends PopupWindow {

	private View anchorView;
	private Context mContext;
	private RelativeLayout ll_delete_friend, ll_cancel;
	private LayoutInflater inflater;

	public BottomDeletePopupWindow(Context context, View v) {
		this.mContext = context;
		this.anchorView = v;
		this.inflater = LayoutInflater.from(this.mContext);

		// init must run before initEvent, because initEvent uses the rows that init looks up.
		init();
		initEvent();
	}

	/**
	 * Builds no content and leaves mContext and anchorView null, so show() and setWindowAlpha
	 * cannot be used on an instance made this way.
	 */
	public BottomDeletePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		View popupwindow = inflater.inflate(
				R.layout.popup_group_delete_layout, null);
		ll_delete_friend = (RelativeLayout) popupwindow
				.findViewById(R.id.ll_delete_friend);
		ll_cancel = (RelativeLayout) popupwindow.findViewById(R.id.ll_cancel);

		setBackgroundDrawable(new ColorDrawable());
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Any way of dismissing the popup, including hide(), an outside tap or a focus loss,
		// restores full window opacity.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		setContentView(popupwindow);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.PpopupGroupSettingStyle);
		this.update();
	}

	private void initEvent() {
		ll_delete_friend.setOnClickListener((View.OnClickListener) mContext);
		ll_cancel.setOnClickListener((View.OnClickListener) mContext);
	}

	public void show() {
		// The check keeps a second call from dimming and showing the popup again while it is
		// already open.
		if (!isShowing()) {
			setWindowAlpha(0.6f);
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Casts the context to Activity and changes the alpha of the whole window, not just the popup.
	 */
	public void setWindowAlpha(float alphaValue) {
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
				.getAttributes();
		params.alpha = alphaValue;
		((Activity) mContext).getWindow().setAttributes(params);
	}

	public void hide() {
		if (isShowing()) {
			dismiss();
		}
	}

}
