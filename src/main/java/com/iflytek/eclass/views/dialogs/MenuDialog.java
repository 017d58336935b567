/*
 * Builds a bottom dialog in code: a white vertical column with up to two caller-labelled buttons
 * above a Cancel button that uses the platform's localized string. Callers set labels and
 * listeners through setButton0 and setButton1 before the dialog is first shown, because onCreate
 * reads the labels once to build the buttons. One click handler serves all three buttons and tells
 * them apart by identity.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

/**
 * 底部弹出的两项菜单（例如“复制”“删除”），另有一个“取消”按钮。按钮点击时以 0、1 作为 which
 * 回调对应监听；点“取消”时关闭菜单并触发取消监听。
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

	private final Context mContext;
	private String mText0;
	private String mText1;
	private DialogInterface.OnClickListener mListener0;
	private DialogInterface.OnClickListener mListener1;
	private Button mButton0;
	private Button mButton1;
	private Button mCancelButton;

	/**
	 * The transparentFrameWindowStyle theme is applied here; mContext is kept so onCreate can
	 * build views and read strings.
	 */
	public MenuDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		mButton0 = createButton(mText0);
		mButton1 = createButton(mText1);
		mCancelButton = createButton(mContext.getString(android.R.string.cancel));
		layout.addView(mButton0);
		layout.addView(mButton1);
		layout.addView(mCancelButton);
		// A label left null hides its button with GONE, so setting only setButton1 gives a
		// one-item menu with no gap above it.
		mButton0.setVisibility(mText0 == null ? View.GONE : View.VISIBLE);
		mButton1.setVisibility(mText1 == null ? View.GONE : View.VISIBLE);
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setGravity(Gravity.BOTTOM);
		// Full width and wrap height are forced only when the context is an Activity; otherwise
		// the window keeps the size from its style. The edited attributes are passed to
		// onWindowAttributesChanged so they are applied.
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(params);
		}
		// Touching outside the dialog cancels it, the same as the Cancel button.
		setCanceledOnTouchOutside(true);
	}

	private Button createButton(String text) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * A label set after onCreate has run does not change the built button, but a new listener is
	 * still used, since onClick reads the field at click time.
	 */
	public void setButton0(String text, DialogInterface.OnClickListener listener) {
		mText0 = text;
		mListener0 = listener;
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		mText1 = text;
		mListener1 = listener;
	}

	/**
	 * The two item buttons do not close the dialog; it stays open unless the listener dismisses
	 * it. The listener receives this dialog and 0 or 1 as which, and Cancel calls cancel(), which
	 * dismisses and fires any cancel listener.
	 */
	@Override
	public void onClick(View view) {
		if (view == mButton0) {
			if (mListener0 != null) {
				mListener0.onClick(this, 0);
			}
		} else if (view == mButton1) {
			if (mListener1 != null) {
				mListener1.onClick(this, 1);
			}
		} else if (view == mCancelButton) {
			cancel();
		}
	}
}
