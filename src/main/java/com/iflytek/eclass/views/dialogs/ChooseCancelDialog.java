/*
 * Shows a bottom-anchored menu of three selectable rows plus a cancel row, and marks the current
 * choice with a coloured label and a visible hook image. The selected index lives in mIndex and is
 * applied by initItem once onCreate has built the views. A row tap moves the highlight to that row
 * and then calls its listener with which = 0, 1 or 2; only the cancel row dismisses the dialog.
 * Touch handling tints a row's label while it is pressed, and the click that follows restores the
 * highlight.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 自定义带取消按钮对话框。比如说对话框列表的选项切换
 * 
 */
public class ChooseCancelDialog extends Dialog implements
		View.OnClickListener, View.OnTouchListener {

	private LinearLayout chooseCancelBtnCancel;
	private RelativeLayout chooseCancelItem1;
	private RelativeLayout chooseCancelItem2;
	private RelativeLayout chooseCancelItem3;
	private OnClickListener item1ClickListener;
	private OnClickListener item2ClickListener;
	private OnClickListener item3ClickListener;
	/**
	 * Defaults to 0, so if setIndex is never called, the first row is highlighted on the first
	 * show.
	 */
	private int mIndex;
	private Context mContext;

	public ChooseCancelDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
	}

	/**
	 * The views exist only after onCreate, which runs on the first show(). initItem and onTouch
	 * use the item fields, which is why setIndex checks that they exist before calling initItem.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_choose_cancel);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		chooseCancelItem1 = (RelativeLayout) findViewById(R.id.item1);
		chooseCancelItem2 = (RelativeLayout) findViewById(R.id.item2);
		chooseCancelItem3 = (RelativeLayout) findViewById(R.id.item3);
		chooseCancelBtnCancel = (LinearLayout) findViewById(R.id.btn_cancel);

		chooseCancelItem1.setOnClickListener(this);
		chooseCancelItem2.setOnClickListener(this);
		chooseCancelItem3.setOnClickListener(this);
		chooseCancelBtnCancel.setOnClickListener(this);
		chooseCancelItem1.setOnTouchListener(this);
		chooseCancelItem2.setOnTouchListener(this);
		chooseCancelItem3.setOnTouchListener(this);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// Only an Activity context supplies the display height used as the vertical offset;
		// otherwise the window keeps the style's placement.
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			Activity temp = (Activity) mContext;
			wl.y = temp.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(wl);
		}

		initItem(mIndex);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			dismiss();
		} else if (id == R.id.item1) {
			initItem(0);
			if (item1ClickListener != null) {
				item1ClickListener.onClick(ChooseCancelDialog.this, 0);
			}
		} else if (id == R.id.item2) {
			initItem(1);
			if (item2ClickListener != null) {
				item2ClickListener.onClick(ChooseCancelDialog.this, 1);
			}
		} else if (id == R.id.item3) {
			initItem(2);
			if (item3ClickListener != null) {
				item3ClickListener.onClick(ChooseCancelDialog.this, 2);
			}
		}
	}
	
	/**
	 * Every row is first reset to gray with its hook hidden, and then only the row for index gets
	 * the accent colour and a visible hook. An index outside 0 to 2, for example -1, leaves no row
	 * marked.
	 */
	private void initItem(int index){
		TextView itemtv1 = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
		TextView itemtv2 = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
		TextView itemtv3 = (TextView) chooseCancelItem3.findViewById(R.id.item3_text);
		itemtv1.setTextColor(getContext().getResources().getColor(R.color.color_gray));
		itemtv2.setTextColor(getContext().getResources().getColor(R.color.color_gray));
		itemtv3.setTextColor(getContext().getResources().getColor(R.color.color_gray));
		ImageView imageView1 = (ImageView) chooseCancelItem1.findViewById(R.id.item1_hook);
		ImageView imageView2 = (ImageView) chooseCancelItem2.findViewById(R.id.item2_hook);
		ImageView imageView3 = (ImageView) chooseCancelItem3.findViewById(R.id.item3_hook);
		imageView1.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		// Only one case can match, so at most one row is highlighted at a time.
		switch (index) {
		case 0:
			itemtv1.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
			imageView1.setVisibility(View.VISIBLE);
			break;
		case 1:
			itemtv2.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
			imageView2.setVisibility(View.VISIBLE);
			break;
		case 2:
			itemtv3.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
			imageView3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView itemtv1 = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
		TextView itemtv2 = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
		TextView itemtv3 = (TextView) chooseCancelItem3.findViewById(R.id.item3_text);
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
			
		case R.id.item3:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				itemtv3.setTextColor(getContext().getResources().getColor(R.color.banner_color));
				break;
			case MotionEvent.ACTION_UP:
				itemtv3.setTextColor(getContext().getResources().getColor(R.color.color_gray));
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

	public void setItem3ClickListener(OnClickListener item3ClickListener) {
		this.item3ClickListener = item3ClickListener;
	}

	/**
	 * Once the views exist, the highlight updates at once; before the first show, onCreate
	 * applies the stored index.
	 */
	public void setIndex(int mIndex) {
		// The value is stored even when the views do not exist yet.
		this.mIndex = mIndex;
		if(chooseCancelItem1 != null){
			initItem(this.mIndex);
		}
	}
}
