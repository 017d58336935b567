/*
 * Builds a titled two-button prompt from the dialog_choose layout inside an AlertDialog that a
 * back press or an outside touch can close. Button labels and the title text are kept in fields,
 * and init copies every non-empty one into the views. The button setters store their text and
 * listener and then call init. Clicks go to the stored listener, or dismiss the dialog when none
 * is set. Single-button mode hides the left button.
 */
package com.iflytek.eclass.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 自定义对话框
 * 
 */
public class ChooseDialog extends AlertDialog implements View.OnClickListener{
    private String mTitle, mLeftText, mRightText;
    private OnClickListener leftListener,rightListener;
    private TextView chooseTitle;
    private Button chooseLeftButton;
    private Button chooseRightButton;
    private boolean singleButtonFlag = false;

    public ChooseDialog(Context context) {
        super(context);
        // Touching outside the dialog or pressing back closes it, which the upload-progress
        // variant of this layout does not allow.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        View view = View.inflate(context, R.layout.dialog_choose, null);

        chooseTitle = (TextView) view.findViewById(android.support.design.R.id.title);
        chooseLeftButton = (Button) view.findViewById(android.support.design.R.id.left);
        chooseRightButton = (Button) view.findViewById(android.support.design.R.id.right);

        chooseLeftButton.setOnClickListener(this);
        chooseRightButton.setOnClickListener(this);
        
        if(singleButtonFlag){
        	chooseLeftButton.setVisibility(View.GONE);
        }
        // init runs before setView, and it writes only the fields that are non-empty at this
        // point.
        init();
        setView(view);
        setTitle("提示");
    }

    /**
     * Null or empty strings are skipped, so the layout's default text stays; for example,
     * setButtonLeft("", l) changes the listener but keeps the current label.
     */
    private void init(){
    	if(!TextUtils.isEmpty(mTitle)){
    		chooseTitle.setText(mTitle);
    	}
    	if(!TextUtils.isEmpty(mLeftText)){
    		chooseLeftButton.setText(mLeftText);
    	}
    	if(!TextUtils.isEmpty(mRightText)){
    		chooseRightButton.setText(mRightText);
    	}
    }
    
    public void setTitle2(String title){
        mTitle = title;
        // Unlike init, this writes the title even when it is empty or null.
        chooseTitle.setText(mTitle);
    }
    
    public void setButtonLeft(String text,OnClickListener listener) {
        mLeftText = text;
        leftListener = listener;
        init();
    }

    public void setButtonRight(String text,OnClickListener listener){
        mRightText = text;
        rightListener = listener;
        init();
    }

    public void setSingleButtonMode(boolean isSingle){
    	singleButtonFlag = isSingle;
    	// GONE removes the left button from the layout, and false restores it to VISIBLE.
    	chooseLeftButton.setVisibility(singleButtonFlag ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With a listener set, the dialog does not close by itself; the listener gets which = 0
        // (left) or 1 (right) and decides whether to dismiss.
        if (id == android.support.design.R.id.left) {
            if (null != leftListener) {
                leftListener.onClick(ChooseDialog.this, 0);
            } else {
                dismiss();
            }
        } else if (id == android.support.design.R.id.right) {
            if (null != rightListener) {
                rightListener.onClick(ChooseDialog.this, 1);
            } else {
                dismiss();
            }
        }
    }
}
