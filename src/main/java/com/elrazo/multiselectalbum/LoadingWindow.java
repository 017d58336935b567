/*
 * Shows a full-screen popup over a parent view, with a frame animation and a tip text. show()
 * retries every 100 ms through a handler until the parent has a window token, then displays the
 * popup at the bottom and starts the animation. dismiss() cancels any pending retry and stops the
 * animation, and isShow reports whether the popup was actually displayed.
 */
package com.elrazo.multiselectalbum;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class LoadingWindow extends PopupWindowHelper{
	
	private ImageView image;
	private TextView loadingTips;
	private Handler mHandler;
	private Runnable mRun;
	private boolean show;
	
	public LoadingWindow(Context context,View parent) {
		super(context, parent);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
	}

	@Override
	public View getView() {
		// image and loadingTips are assigned only here; show(), dismiss() and setLoadingTips rely
		// on them.
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_loading_box_layout, null);
		image = (ImageView)view.findViewById(R.id.loading);
		loadingTips = (TextView)view.findViewById(R.id.loadingTips);
		return view;
	}

	@Override
	public void show() {
		// Parent not attached yet: retry shortly
		if(parent.getWindowToken() == null){
			mHandler = new Handler();
			// The same cached runnable is posted each time so dismiss() can cancel it with
			// removeCallbacks.
			mHandler.postDelayed(getShowR(), 100);
		}else{
			this.show = true;
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// The animation is the image's background and is started only if it is not already
			// running, so repeated show calls do not restart it.
			AnimationDrawable frameAnim = (AnimationDrawable) image.getBackground();
			if(!frameAnim.isRunning()){
				frameAnim.run();
			}
		}
	}
	
	private Runnable getShowR(){
		// The retry runnable is created once and reused, since removeCallbacks matches only the
		// same instance.
		if (mRun == null) {
			mRun = new Runnable() {
				public void run() {
					show();
				}
			};
		}

		return mRun;
	}
	
	public boolean isShow() {
		return this.show;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(mHandler != null){
			mHandler.removeCallbacks(mRun);
		}
		// The animation stop and the reset of the show flag happen only while the parent is
		// attached; otherwise isShow keeps its last value.
		if(parent.getWindowToken() != null){
			AnimationDrawable frameAnim = (AnimationDrawable) image.getBackground();
			if(frameAnim.isRunning()){
				frameAnim.stop();
			}
			this.show = false;
		}
	}
	
	public void setLoadingTips(String loadingTips) {
		this.loadingTips.setText(loadingTips);
	}
	
	public void setLoadingTips(int resId) {
		this.loadingTips.setText(resId);
	}
}
