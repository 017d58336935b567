/*
 * Shows a loading dialog that neither back nor outside touches can cancel, with an optional title
 * that can change before or while it is visible.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class EvaluateLoadingDialog extends Dialog {

    public EvaluateLoadingDialog(Context context) {
        super(context, R.style.DialogUtil);
    }

    private String mTitle;
    private TextView mTextView;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate_loading);
        mTextView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle)) {
            mTextView.setText(mTitle);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    /**
     * Before onCreate the title is only stored and applied there; while showing it is written to
     * the view immediately.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        if (isShowing()){
            mTextView.setText(mTitle);
        }
    }
    
}
