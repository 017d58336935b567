/*
 * Offers two actions for one phone number: a call row and a message row, plus a cancel row, in a
 * window anchored at the bottom. The number is fixed in the constructor, and initItem builds both
 * row labels from string resources wrapped around that number, recolouring them each time it runs.
 * Views exist only after onCreate, which opens with neither row highlighted. A row tap highlights
 * that row and calls its listener with which = 0 or 1, and only cancel dismisses.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class ChooseContactDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout chooseCancelBtnCancel;
	private RelativeLayout chooseCancelItem1;
	private RelativeLayout chooseCancelItem2;
	private OnClickListener item1ClickListener;
	private OnClickListener item2ClickListener;
	private int mIndex;
	private Context mContext;
	/**
	 * Concatenated into the row labels as given; a null number appears as the text "null".
	 */
	private String mPhoneNum;

	public ChooseContactDialog(Context context,String phoneNum) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
		mPhoneNum = phoneNum;
	}

	/**
	 * Called on the first show(); until then the row fields are null, so initItem and onTouch must
	 * not run earlier.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_contact_select);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		chooseCancelItem1 = (RelativeLayout) findViewById(R.id.item1);
		chooseCancelItem2 = (RelativeLayout) findViewById(R.id.item2);
		chooseCancelBtnCancel = (LinearLayout) findViewById(R.id.btn_cancel);
		
		chooseCancelItem1.setOnClickListener(this);
		chooseCancelItem2.setOnClickListener(this);
		chooseCancelBtnCancel.setOnClickListener(this);
		chooseCancelItem1.setOnTouchListener(this);
		chooseCancelItem2.setOnTouchListener(this);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// Only an Activity context supplies the display height used to place the window; other
		// contexts keep the style's placement.
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			Activity temp = (Activity) mContext;
			wl.y = temp.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(wl);
		}

		// Starts with index -1, so on opening both labels are gray whatever setIndex stored.
		initItem(-1);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			dismiss();
		} else if (id == R.id.item1) {
			// The highlight is applied before the listener, and the dialog stays open unless the
			// listener dismisses it.
			initItem(0);
			if (item1ClickListener != null) {
				item1ClickListener.onClick(ChooseContactDialog.this, 0);
			}
		} else if (id == R.id.item2) {
			initItem(1);
			if (item2ClickListener != null) {
				item2ClickListener.onClick(ChooseContactDialog.this, 1);
			}
		} 
	}
	
	/**
	 * Rewrites both labels as archive_give + number + archive_call_phone for row 1 and
	 * archive_give + number + archive_send_msg for row 2, then resets both to gray. Index 0 or 1
	 * gives that row the accent colour; any other value leaves both gray.
	 */
	private void initItem(int index){
		TextView itemtv1 = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
		TextView itemtv2 = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
		itemtv1.setText(mContext.getResources().getString(R.string.archive_give)+mPhoneNum+mContext.getResources().getString(R.string.archive_call_phone));
		itemtv2.setText(mContext.getResources().getString(R.string.archive_give)+mPhoneNum+mContext.getResources().getString(R.string.archive_send_msg));
		itemtv1.setTextColor(getContext().getResources().getColor(R.color.color_gray));
		itemtv2.setTextColor(getContext().getResources().getColor(R.color.color_gray));
		switch (index) {
		case 0:
			itemtv1.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
			break;
		case 1:
			itemtv2.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView itemtv1 = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
		TextView itemtv2 = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
		switch (v.getId()) {
		case R.id.item1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				itemtv1.setTextColor(getContext().getResources().getColor(R.color.banner_color));
				break;
			case MotionEvent.ACTION_UP:
				itemtv1.setTextColor(getContext().getResources().getColor(R.color.color_gray));
				break;
			}
			break;
		case R.id.item2:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				itemtv2.setTextColor(getContext().getResources().getColor(R.color.banner_color));
				break;
			case MotionEvent.ACTION_UP:
				itemtv2.setTextColor(getContext().getResources().getColor(R.color.color_gray));
				break;
			}
			break;
			
		}
		return false;
	}

	public void setItem1ClickListener(OnClickListener item1ClickListener) {
		this.item1ClickListener = item1ClickListener;
	}

	public void setItem2ClickListener(OnClickListener item2ClickListener) {
		this.item2ClickListener = item2ClickListener;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
		// The index is applied at once only while the dialog is visible, which also guarantees the
		// views exist; otherwise the value is only stored.
		if(isShowing()){
			initItem(this.mIndex);
		}
	}
}
