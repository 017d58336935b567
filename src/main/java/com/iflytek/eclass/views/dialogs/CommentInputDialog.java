/*
 * A full-width comment box fixed to the bottom of the screen, with a send button. Its views are
 * built in the constructor, so they exist before show. show opens the soft keyboard through a
 * posted runnable. Sending non-empty text cancels the dialog, hands the text to the
 * OnSendListener, and clears the field. Every cancel path, whether send, outside tap or back key,
 * goes through the cancel listener, which hides the keyboard and dismisses.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

public class CommentInputDialog extends Dialog {

    private OnSendListener listener;
    private EditText mEdit;
    private Button mSendBtn;
    private View comment;
    private View praise;

    public CommentInputDialog(Context context) {
        super(context, R.style.FoxDialog);
        setContentView(R.layout.layout_simple_input);
        mEdit = (EditText) findViewById(R.id.etComment);
        mEdit.setFocusable(true);
        mSendBtn = (Button) findViewById(R.id.send_comment_btn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mEdit.getText().toString();
                // Empty text, or no listener set, does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(text) && listener != null) {
                    // The text is captured before cancel, so the keyboard is hidden before onSend
                    // runs, and the field is cleared only afterwards.
                    cancel();
                    listener.onSend(text);
                    mEdit.setText("");
                }
            }
        });
        praise = findViewById(R.id.praise);
        comment = findViewById(R.id.comment);
        // Hides the praise and comment views so that only the input and send button remain.
        praise.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
        mSendBtn.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(true);
        int width = UIhelper.getScreenWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        // Width comes from the screen width and gravity pins the window to the bottom edge.
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setImeVisibility(false);
                dismiss();
            }
        });

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true and routed through cancel, so the keyboard is
                // hidden before dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        setImeVisibility(true);
    }

    /**
     * 设置输入法显示或隐藏
     * @param visibility
     */
    private void setImeVisibility(boolean visibility) {
        if (visibility) {
            // Posted instead of called directly, so the keyboard request runs on a later main-loop
            // pass after show has returned.
            handler.post(mShowImeRunnable);
        } else {
            // Drops a pending show request so that a quick cancel cannot reopen the keyboard after
            // it is hidden.
            handler.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(),
                        0);
            }
        }
    }

    private InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);

    /**
     * Field initializers run before the constructor body, so the handler exists before show can be
     * called.
     */
    private Handler handler = new Handler();

    /**
     * 显示输入法
     */
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEdit, 0);
            }
        }
    };

    public interface OnSendListener {
        void onSend(String content);
    }
}
