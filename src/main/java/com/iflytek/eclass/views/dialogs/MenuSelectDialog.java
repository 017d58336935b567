/*
 * Shows a bottom-anchored single-choice menu of four rows plus left and right buttons, and reports
 * the result to one DialogInterface listener. setText supplies the row labels before the dialog is
 * first shown. Tapping a row records its number in select and marks it by disabling its text and
 * showing its image. The right button reports select (0 when no row was picked, otherwise 1 to 4),
 * and the left button reports -1.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class MenuSelectDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Used to inflate the layout and, when it is an Activity, to read the display height for
	 * placing the window.
	 */
	private Context mContext;
	private Button buttonR;
	private Button buttonL;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	
	/**
	 * Index of the picked row: 0 means none, 1 to 4 match layout1 to layout4; only the row taps in
	 * onClick change it.
	 */
	private int select = 0;
	
	/**
	 * Row labels copied into text1..text4 by init; a null or empty label keeps the layout's
	 * default text.
	 */
	private String layoutText1;
	private String layoutText2;
	private String layoutText3;
	private String layoutText4;
	/**
	 * Single listener for both bottom buttons; the which argument tells them apart (-1 for
	 * buttonL, select for buttonR).
	 */
	private android.content.DialogInterface.OnClickListener onClickListener;

	public MenuSelectDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent; its size comes from the params given to setContentView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_menu, null);
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
		layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
		buttonL = (Button) view.findViewById(R.id.buttonL);
		buttonR = (Button) view.findViewById(R.id.buttonR);
		
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		img1 = (ImageView) view.findViewById(R.id.img1);
		img2 = (ImageView) view.findViewById(R.id.img2);
		img3 = (ImageView) view.findViewById(R.id.img3);
		img4 = (ImageView) view.findViewById(R.id.img4);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		buttonL.setOnClickListener(this);
		buttonR.setOnClickListener(this);
		
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must run after text1..text4 are found, since it writes labels into them.
		init();
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画  
		
		// Only an Activity context exposes the WindowManager used to read the display height, so
		// other contexts keep the style's window size.
		if(mContext instanceof Activity) {
			Activity activity = (Activity)mContext;
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			// Placing the window a full display height down (for example y = 1920 on a
			// 1920-pixel-tall screen) drops it to the bottom edge.
			params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(params);
		}
		
		// Closing by outside tap or back key does not call onClickListener.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}
	
	private void init() {
		// Clears any earlier pick when the content is built; the row images and enabled states are
		// left as the layout defines them.
		select = 0;
		if (!TextUtils.isEmpty(layoutText1)) {
			text1.setText(layoutText1);
		}
		if (!TextUtils.isEmpty(layoutText2)) {
			text2.setText(layoutText2);
		}
		if (!TextUtils.isEmpty(layoutText3)) {
			text3.setText(layoutText3);
		}
		if (!TextUtils.isEmpty(layoutText4)) {
			text4.setText(layoutText4);
		}
	}
	
	/**
	 * Labels apply only at creation through init, so call this before the first show; any argument
	 * may be null to keep that row's default.
	 */
	public void setText(String text1, String text2, String text3, String text4) {
		this.layoutText1 = text1;
		this.layoutText2 = text2;
		this.layoutText3 = text3;
		this.layoutText4 = text4;
	}
	
	public void setButtonListener(android.content.DialogInterface.OnClickListener listener) {
		this.onClickListener = listener;
	}
	
	/**
	 * Each row case sets all four rows so that exactly one is marked: for example, tapping layout3
	 * sets select = 3, disables text3, shows img3, and resets rows 1, 2 and 4.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonL:
				if(onClickListener!=null) {
					// Neither button dismisses the dialog; the listener decides what to do with
					// -1.
					onClickListener.onClick(this, -1);
				}
				break;
			case R.id.buttonR:
				if(onClickListener!=null) {
					// Sends the current pick; pressing buttonR before any row tap sends 0, so the
					// listener must treat 0 as "nothing chosen".
					onClickListener.onClick(this, select);
				}
				break;
			case R.id.layout1:
				select = 1;
				text1.setEnabled(false);
				img1.setVisibility(View.VISIBLE);
				text2.setEnabled(true);
				img2.setVisibility(View.GONE);
				text3.setEnabled(true);
				img3.setVisibility(View.GONE);
				text4.setEnabled(true);
				img4.setVisibility(View.GONE);
				break;
			case R.id.layout2:
				select = 2;
				text1.setEnabled(true);
				img1.setVisibility(View.GONE);
				text2.setEnabled(false);
				img2.setVisibility(View.VISIBLE);
				text3.setEnabled(true);
				img3.setVisibility(View.GONE);
				text4.setEnabled(true);
				img4.setVisibility(View.GONE);
				break;
			case R.id.layout3:
				select = 3;
				text1.setEnabled(true);
				img1.setVisibility(View.GONE);
				text2.setEnabled(true);
				img2.setVisibility(View.GONE);
				text3.setEnabled(false);
				img3.setVisibility(View.VISIBLE);
				text4.setEnabled(true);
				img4.setVisibility(View.GONE);
				break;
			case R.id.layout4:
				select = 4;
				text1.setEnabled(true);
				img1.setVisibility(View.GONE);
				text2.setEnabled(true);
				img2.setVisibility(View.GONE);
				text3.setEnabled(true);
				img3.setVisibility(View.GONE);
				text4.setEnabled(false);
				img4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	
	
}
