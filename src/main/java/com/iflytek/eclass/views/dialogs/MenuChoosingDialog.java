/*
 * Builds a bottom-sheet style menu with four option buttons and a cancel button, and reports taps
 * to per-button DialogInterface listeners. Callers store a label and a listener for each slot
 * through setButton0..setButton3 and setCancelButtonListener. The labels are only applied in
 * onCreate through init, so they must be set before the dialog is first shown. Listeners are read
 * at click time, and the dialog never dismisses itself on a tap.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.belterix.clover.R;

public class MenuChoosingDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Kept so onCreate can inflate the layout and check whether the dialog belongs to an Activity,
	 * which decides window sizing.
	 */
	private Context mContext;
	private Button chooseYButton;
	private Button chooseCHButton;
	private Button chooseZButton;
	private Button chooseLButton;
	private Button chooseCancelButton;
	/**
	 * Labels for the four option slots; null or empty leaves the layout's own text on that button.
	 */
	private String btnText1;
	private String btnText2;
	private String btnText3;
	private String btnText4;
	/**
	 * listener1..listener4 serve the slots set by setButton0..setButton3 and listener5 serves
	 * cancel; each may stay null, in which case that tap does nothing.
	 */
	private android.content.DialogInterface.OnClickListener listener1;
	private android.content.DialogInterface.OnClickListener listener2;
	private android.content.DialogInterface.OnClickListener listener3;
	private android.content.DialogInterface.OnClickListener listener4;
	private android.content.DialogInterface.OnClickListener listener5;

	
	public MenuChoosingDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so the root's size comes from the MATCH_PARENT x WRAP_CONTENT
		// params passed to setContentView below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choosing_menu, null);
		chooseYButton = (Button) view.findViewById(R.id.buttonY);
		chooseLButton = (Button) view.findViewById(R.id.buttonL);
		chooseZButton = (Button) view.findViewById(R.id.buttonZ);
		chooseCHButton = (Button) view.findViewById(R.id.buttonC);
		chooseCancelButton = (Button) view.findViewById(R.id.button2);
		
		chooseZButton.setOnClickListener(this);
		chooseCHButton.setOnClickListener(this);
		chooseLButton.setOnClickListener(this);
		chooseYButton.setOnClickListener(this);
		chooseCancelButton.setOnClickListener(this);
		
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs after the buttons are looked up, otherwise setText would hit null fields.
		init();
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画  
		
		// Window sizing is only adjusted when the context is an Activity, because the display
		// height is read from its WindowManager; other contexts keep the style's defaults.
		if(mContext instanceof Activity) {
			Activity activity = (Activity)mContext;
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			// The y offset is set to the full display height (for example 1920 on a 1080x1920
			// screen), which pushes the window toward the bottom edge where the slide animation
			// starts.
			params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(params);
		}
		
		// A tap outside the dialog or the back key closes it without calling any slot listener.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}
	
	private void init() {
		if (!TextUtils.isEmpty(btnText1)) {
			chooseYButton.setText(btnText1);
		}
		if (!TextUtils.isEmpty(btnText2)) {
			chooseLButton.setText(btnText2);
		}
		if (!TextUtils.isEmpty(btnText3)) {
			chooseZButton.setText(btnText3);
		}
		if (!TextUtils.isEmpty(btnText4)) {
			chooseCHButton.setText(btnText4);
		}
	}
	
	/**
	 * Slot 0 is shown on buttonY, and a tap calls the listener with which = 0; later calls
	 * overwrite both values.
	 */
	public void setButton0(String text, android.content.DialogInterface.OnClickListener listener) {
		this.btnText1 = text;
		this.listener1 = listener;
	}
	
	/**
	 * Slot 1 is shown on buttonL and reports which = 1; setButton2 drives buttonZ with 2, and
	 * setButton3 drives buttonC with 3.
	 */
	public void setButton1(String text, android.content.DialogInterface.OnClickListener listener) {
		this.btnText2 = text;
		this.listener2 = listener;
	}
	public void setButton2(String text, android.content.DialogInterface.OnClickListener listener) {
		this.btnText3 = text;
		this.listener3 = listener;
	}
	public void setButton3(String text, android.content.DialogInterface.OnClickListener listener) {
		this.btnText4 = text;
		this.listener4 = listener;
	}
	
	/**
	 * The cancel button only calls this listener with which = 4, so closing the dialog is the
	 * listener's job.
	 */
	public void setCancelButtonListener(android.content.DialogInterface.OnClickListener listener) {
		this.listener5 = listener;
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// The case order does not follow slot order: buttonZ maps to listener3 and buttonL to
		// listener2, so each button reports the index of the setter that configured it.
		switch (view.getId()) {
			case R.id.buttonY:
				if(listener1!=null) {
					listener1.onClick(this, 0);
				}
				break;
			case R.id.buttonZ:
				if(listener3!=null) {
					listener3.onClick(this, 2);
				}
				break;
			case R.id.buttonL:
				if(listener2!=null) {
					listener2.onClick(this, 1);
				}
				break;
			case R.id.buttonC:
				if(listener4!=null) {
					listener4.onClick(this, 3);
				}
				break;
			case R.id.button2:
				if(listener5!=null) {
					listener5.onClick(this, 4);
				}
				break;
			default:
				break;
		}
	}
	
	
	
}
