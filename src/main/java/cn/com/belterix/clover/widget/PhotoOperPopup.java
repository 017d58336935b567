/*
 * Popup menu inflated from popup_photo_oper and shown as a drop-down under the anchor passed to
 * the constructor. Both items share one click listener, which has to tell them apart by view id.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;

/**
 * 相册“+”菜单：新建相册（item_pop_create）、上传照片（item_pop_publish），显示在 anchor 下方
 */
public class PhotoOperPopup extends PopupWindow {

	private final View anchor;
	private final View contentView;

	public PhotoOperPopup(Activity activity, View anchor) {
		super(activity);
		this.anchor = anchor;
		contentView = View.inflate(activity, R.layout.popup_photo_oper, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a non-null background drawable let a touch
		// outside the popup or Back dismiss it. The empty ColorDrawable is transparent.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable());
	}

	/** 两个菜单项的点击 */
	public void setItemClickListener(View.OnClickListener listener) {
		contentView.findViewById(R.id.item_pop_create).setOnClickListener(listener);
		contentView.findViewById(R.id.item_pop_publish).setOnClickListener(listener);
	}

	public void show() {
		showAsDropDown(anchor);
	}
}
