/*
 * A popup with two text buttons, close and share, each forwarding taps to its listener with which
 * set to 0 and 1. Neither button dismisses the dialog itself, so the listeners decide whether it
 * closes. Outside taps are ignored, while the back key still cancels.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 邀请成功后弹出页面
 */
public class ContactSuccessDialog extends Dialog implements View.OnClickListener {
    private TextView mCloseBtn;
    //分享按钮
    private TextView share_btn;
    //关闭按钮监听器
    private DialogInterface.OnClickListener closeListener;
    //分享按钮的监听器
    private DialogInterface.OnClickListener shareListener;

    private Context mContext;
    public ContactSuccessDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_dialog_success);
        // Outside taps do not cancel the dialog, but the back key does because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        mCloseBtn = (TextView) findViewById(R.id.close_btn);
        share_btn = (TextView) findViewById(R.id.share_btn);
        mCloseBtn.setOnClickListener(this);
        share_btn.setOnClickListener(this);

        init();
    }

    private void init() {
    }
    //设置分享监听器
    public void setButtonShare(DialogInterface.OnClickListener listener) {
        this.shareListener = listener;
    }
    //设置关闭监听器
    public void setButtonClose(DialogInterface.OnClickListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                //点击关闭按钮监听器
                if (closeListener != null) {
                    // The dialog is not dismissed here, so closing is left to closeListener.
                    closeListener.onClick(this, 0);
                }
                break;
            case R.id.share_btn:
                //点击分享按钮监听器
                if (shareListener != null) {
                    shareListener.onClick(this, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
