/*
 * Collects multi-line text in a dialog. The setters store the title, button labels, hint and
 * initial text, and init() copies them onto the inflated views when onCreate runs, so set them
 * before the first show. setContent is the exception, since it also writes straight into the field
 * while the dialog is showing. Each button click goes to its DialogInterface.OnClickListener with
 * which 0 for left and 1 for right. Neither click dismisses the dialog, so listeners must do that.
 * show() also asks the input method to display the keyboard for the text field.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.Util;

public class EditMultiLineDialog extends Dialog implements View.OnClickListener{

    public EditMultiLineDialog (Context context) {
            super(context, R.style.transparentFrameWindowStyle);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_multi_line);
        // Back may cancel the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        editMultiLineContent = (EditText)findViewById(R.id.define_content);
        editMultiLineTitle = (TextView)findViewById(R.id.title);
        editMultiLineLeftButton = (Button)findViewById(R.id.left);
        editMultiLineRightButton = (Button)findViewById(R.id.right);
        editMultiLineLeftButton.setOnClickListener(this);
        editMultiLineRightButton.setOnClickListener(this);
        
        // init runs only after the four views are looked up; calling it earlier would dereference
        // null views.
        init();
    }
    
    private String mTitle;
    private String mContent;
    private String mHint;
    
    private String mLeftText;
    private String mRightText;
    
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    
    public EditText editMultiLineContent;

    private Button editMultiLineLeftButton;
    private Button editMultiLineRightButton;
    private TextView editMultiLineTitle;

    /**
     * Only non-empty values are applied, so passing null or "" keeps whatever text the layout
     * itself defines.
     */
    private void init(){
        if(!TextUtils.isEmpty(mTitle)){
            editMultiLineTitle.setText(mTitle);
        }
        if(!TextUtils.isEmpty(mLeftText)){
            editMultiLineLeftButton.setText(mLeftText);
        }
        if(!TextUtils.isEmpty(mRightText)){
            editMultiLineRightButton.setText(mRightText);
        }
        
        if (!TextUtils.isEmpty(mHint)) {
            editMultiLineContent.setHint(mHint);
        }
        if (!TextUtils.isEmpty(mContent)) {
            editMultiLineContent.setText(mContent);
        }
        
    }
    
    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter and only stores the value,
     * so a title set after onCreate is not shown.
     */
    public void setTitle(String title){
        this.mTitle = title;
    }
    
    public void setButtonLeft(String text,DialogInterface.OnClickListener listener){
        this.mLeftText = text;
        this.leftListener = listener;
    }
    public void setButtonRight(String text,DialogInterface.OnClickListener listener){
        this.mRightText = text;
        this.rightListener = listener;
    }

    /**
     * While the dialog is showing the view is updated at once; otherwise init picks the value up
     * in onCreate.
     */
    public void setContent(String content) {

        this.mContent = content;
        if (isShowing()) {
            editMultiLineContent.setText(mContent);
        }
    }

    public void setHint(String hint) {
        this.mHint = hint;
    }

    /**
     * Returns null, not an empty string, when the dialog is not showing, so callers must read it
     * before dismissing.
     */
    public String getEditContent(){
        if (isShowing()) {
            return editMultiLineContent.getEditableText().toString();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left:
            // Only the left button hides the keyboard before its listener runs.
            Util.hideKeyboardLayout(v);
            if(leftListener != null){
                leftListener.onClick(this, 0);
            }
            break;

        case R.id.right:
            if(rightListener!=null){
                rightListener.onClick(this, 1);
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void show() {
        // super.show() triggers onCreate on first display, which assigns editMultiLineContent
        // before the keyboard request below uses it.
        super.show();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editMultiLineContent, InputMethodManager.SHOW_IMPLICIT);
    }
}
