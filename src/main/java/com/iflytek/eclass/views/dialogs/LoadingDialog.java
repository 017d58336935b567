/*
 * Shows a loading dialog that neither back nor outside touches can cancel, with an optional title
 * line.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
	    // The one-argument form shows the title text by default.
	    this(context, true);
	}
	
	public LoadingDialog(Context context, boolean showText) {
	    super(context, R.style.DialogUtil);
	    showTextView = showText;
	}

	private String mTitle;
	private TextView loadingTitle;
	private boolean showTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jxt_dialog_loading);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		loadingTitle = (TextView) findViewById(R.id.title);
		// With showText false the title view is hidden and mTitle is not applied; a later setTitle
		// still writes text into the hidden view.
		if (!showTextView) {
		    loadingTitle.setVisibility(View.GONE);
		    return;
		}
		if (!TextUtils.isEmpty(mTitle)) {
			// loadingTitle is already set here, so this call stores mTitle and applies it.
			// The next line sets the text again.
			setTitle(mTitle);
			loadingTitle.setText(mTitle);
		}
	}

	/**
	 * Stores the title and, once onCreate has found the view, shows it immediately.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
		if (loadingTitle != null) {
			loadingTitle.setText(mTitle);
		}
	}
}
