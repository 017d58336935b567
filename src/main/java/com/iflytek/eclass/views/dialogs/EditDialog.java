/*
 * A text-entry dialog with a title, a hint, an optional length limit and two buttons. The setters
 * only store values in fields, and init applies them once during onCreate, so they must be called
 * before the first show to take effect. The buttons call their listeners with which set to 0 and 1
 * without dismissing the dialog. getEditContent reads the typed text, and show requests the soft
 * keyboard.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 输入框弹窗，可设置点击事件
 *
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    /**
     * 标题文本
     */
    private TextView editTitle;
    /**
     * 左边取消按钮
     */
    private Button editLeftButton;
    /**
     * 右边确定按钮
     */
    private Button editRightButton;

    /**
     * 编辑框
     */
    private EditText editContent;

    private String mTitle;
    private String mHint;

    /**
     * 取消按钮文本
     */
    private String mLeftText;
    /**
     * 确定按钮文本
     */
    private String mRightText;
    /**
     * 取消按钮监听器
     */
    private DialogInterface.OnClickListener leftListener;
    /**
     * 确定按钮监听器
     */
    private DialogInterface.OnClickListener rightListener;

    private Context mContext;
    private int mMaxNum ;//输入的最大字数，0表示不受限制

    public EditDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;

        mMaxNum = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        // Outside taps do not cancel the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        editContent = (EditText) findViewById(R.id.define_content);
        editTitle = (TextView) findViewById(android.support.design.R.id.title);
        editLeftButton = (Button) findViewById(android.support.design.R.id.left);
        editRightButton = (Button) findViewById(android.support.design.R.id.right);
        editLeftButton.setOnClickListener(this);
        editRightButton.setOnClickListener(this);

        init();
    }

    private void init() {
        // Null or empty values keep whatever text the layout already defines.
        if (!TextUtils.isEmpty(mTitle)) {
            editTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mLeftText)) {
            editLeftButton.setText(mLeftText);
        }
        if (!TextUtils.isEmpty(mRightText)) {
            editRightButton.setText(mRightText);
        }
        // A value of 0 or below adds no filter; 20, for example, caps the input at 20 characters.
        // The filter array replaces any filters set from the layout.
        if(mMaxNum > 0){
            editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)});
        }
        if(!TextUtils.isEmpty(mHint)){
            editContent.setHint(mHint);
        }
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        // An overload taking String rather than Dialog's CharSequence setTitle; it only stores the
        // value, which init applies in onCreate.
        this.mTitle = title;
    }

    /**
     * 设置左侧取消按钮
     * 
     * @param text
     * @param listener
     */
    public void setButtonLeft(String text,
            DialogInterface.OnClickListener listener) {
        this.mLeftText = text;
        this.leftListener = listener;
    }

    /**
     * 设置右侧确定按钮
     * 
     * @param text
     * @param listener
     */
    public void setButtonRight(String text,
            DialogInterface.OnClickListener listener) {
        this.mRightText = text;
        this.rightListener = listener;
    }

    /**
     * 设置提示
     * @param hint
     */
    public void setHint(String hint) {
        this.mHint = hint;
    }

    /**
     *限制输入框最大字数
     * @param maxNum
     */
    public void setEditContentMaxCharacterNum(int maxNum){
        this.mMaxNum = maxNum;
    }

    /**
     *获取编辑内容
     *
     * @return
     */
    public String getEditContent() {
        if (editContent != null) {
            // Returns null until onCreate has bound the edit field.
            return editContent.getEditableText().toString();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.support.design.R.id.left://取消
                if (leftListener != null) {
                    // The dialog stays open, so the listener must dismiss it if that is wanted.
                    leftListener.onClick(this, 0);
                }
                break;
            case android.support.design.R.id.right://确定
                if (rightListener != null) {
                    rightListener.onClick(this, 1);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Null until onCreate runs, which happens on the first show.
     */
    public Button getEditRightButton() {
        return editRightButton;
    }

    @Override
    public void show() {
        super.show();
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested after super.show, which on the first call runs onCreate and
        // binds editContent.
        manager.showSoftInput(editContent, 0);
    }
}
