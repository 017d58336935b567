/*
 * Builds a two-button prompt from the dialog_choose layout and embeds it as the custom view of an
 * AlertDialog. The title and button views are looked up once in the constructor, so the setters
 * can be called before or after show(). Each button click goes to its stored listener, or
 * dismisses the dialog when no listener is set. Single-button mode hides the left button and
 * leaves the right one.
 */
package com.iflytek.eclass.views.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class AttachUploadProgressDialog extends AlertDialog implements View.OnClickListener{
    private String mTitle, mLeftText, mRightText;
    private OnClickListener leftListener,rightListener;
    private TextView chooseTitle;
    private Button chooseLeftButton;
    private Button chooseRightButton;
    private boolean singleButtonFlag = false;

    public AttachUploadProgressDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_choose, null);

        // The three views are taken from the inflated layout, not from the dialog, because setView
        // has not attached it yet.
        chooseTitle = (TextView) view.findViewById(android.support.design.R.id.title);
        chooseLeftButton = (Button) view.findViewById(android.support.design.R.id.left);
        chooseRightButton = (Button) view.findViewById(android.support.design.R.id.right);

        chooseLeftButton.setOnClickListener(this);
        chooseRightButton.setOnClickListener(this);
        setView(view);
        // This sets the AlertDialog's own title bar; setTitle2 writes to the text view inside the
        // custom layout instead.
        setTitle("提示");
    }

    public void setTitle2(String title){
        mTitle = title;
        chooseTitle.setText(mTitle);
    }
    
    /**
     * A null listener is allowed and makes the left button simply dismiss the dialog.
     */
    public void setButtonLeft(String text,OnClickListener listener) {
        mLeftText = text;
        chooseLeftButton.setText(mLeftText);
        leftListener = listener;
    }

    public void setButtonRight(String text,OnClickListener listener){
        mRightText = text;
        chooseRightButton.setText(mRightText);
        rightListener = listener;
    }

    /**
     * 仅显示右侧按钮
     * @param isSingle true表示仅显示右按钮
     *
     */
    public void setSingleButtonMode(boolean isSingle){
        singleButtonFlag = isSingle;
        if(singleButtonFlag){
            // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
            chooseLeftButton.setVisibility(View.GONE);
        }else{
            chooseLeftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With a listener set, the dialog is not dismissed here; the listener gets which = 0
        // (left) or 1 (right) and must call dismiss itself.
        if (id == android.support.design.R.id.left) {
            if (null != leftListener) {
                leftListener.onClick(AttachUploadProgressDialog.this, 0);
            } else {
                dismiss();
            }
        } else if (id == android.support.design.R.id.right) {
            if (null != rightListener) {
                rightListener.onClick(AttachUploadProgressDialog.this, 1);
            } else {
                dismiss();
            }
        }
    }
}
