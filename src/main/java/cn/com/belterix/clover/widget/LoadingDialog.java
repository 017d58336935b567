/*
 * Modal loading indicator. The Context-only constructor applies the mydialog style and the
 * dialog_loading layout; show restarts the frame animation held as the image's background, and
 * hide stops it and dismisses the dialog.
 */
package cn.com.belterix.clover.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

/**
 * Dialog相关的封装类。
 * <br/>
 */
public class LoadingDialog extends Dialog {
	
	private ImageView ivloading;
	private AnimationDrawable anim;

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public LoadingDialog(Context context){
		super(context, R.style.mydialog);
		setContentView(R.layout.dialog_loading);
		ivloading = (ImageView) findViewById(R.id.iv_dialog_loading);
	}
	
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			anim = (AnimationDrawable) ivloading.getBackground();
			// AnimationDrawable.start does nothing while already running, so stopping first makes
			// the animation restart from its first frame.
			anim.stop();
			anim.start();
		}
	}
	
	@Override
	public void hide() {
		// anim is null until the first show.
		if(anim != null)
			anim.stop();
		// Dismisses instead of hiding, so the dialog is removed rather than kept invisible.
		if(isShowing())
			dismiss();
	}

	
}
