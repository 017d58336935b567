/*
 * A popup built on PopupWindowHelper whose title opens ChangeBackgroudActivity and whose whole
 * view dismisses the popup when tapped.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.tweet.ChangeBackgroudActivity;

public class ChangeBackPopuWindow extends PopupWindowHelper {
	public ChangeBackPopuWindow(Context context, View parent) {
		super(context, parent);
	}
	TextView tv; 
	@Override
	public void show() {
		// Uses the helper's popupWindow and parent, shown with FILL_VERTICAL gravity and no
		// offset.
		popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL, 0, 0);
	}

	@Override
	public View getView() {
		// 定义点击事件
		View view = View.inflate(mContext, R.layout.change_center_popuwindow,
				null);
		tv = (TextView) view.findViewById(R.id.dialog_title);
		// Starts the activity first and then dismisses, so the popup closes once the new screen
		// has been requested.
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ChangeBackgroudActivity.class);
				mContext.startActivity(intent);
				dismiss();
				
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
	
	/**
	 * tv is assigned only in getView, so this works only after getView has run.
	 */
	public void setTvText(String noBg){
		
		tv.setText(noBg);
	}

}
