/*
 * Full-height popup showing a title text plus two optional actions, a passcode reset and login
 * help, that stay hidden until their getters reveal them. Tapping the background dismisses it.
 * Each dismissal also notifies an optional WindowDismissListener after the base popup closes.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class CopyPopuWindow extends PopupWindowHelper {


    /**
     * tv and the other TextViews are assigned in getView, so the setters and getters below require
     * the layout to be inflated first.
     */
    TextView tv;
    private TextView tvPasscode;
    private TextView tvLoginQA;
    private WindowDismissListener dismissListener;

    public void setDismissListener(WindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public CopyPopuWindow(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        View view = View.inflate(mContext, R.layout.copy_popuwindow, null);
        tv = (TextView) view.findViewById(R.id.dialog_title);
        tvPasscode = (TextView) view.findViewById(R.id.id_dialog_passcode_reset);
        tvLoginQA = (TextView) view.findViewById(R.id.id_login_qa);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void show() {
        popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL,0,0);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setTvText(String text) {
        this.tv.setText(text);
    }

    /**
     * A null listener makes a tap on the title just close the popup.
     */
    public void setTvOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            tv.setOnClickListener(listener);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Reveals the hidden passcode-reset action and hands it to the caller to wire up.
     */
    public TextView getPasscodeResetText() {
        tvPasscode.setVisibility(View.VISIBLE);
        return tvPasscode;
    }

    public TextView getLoginQA() {
        tvLoginQA.setVisibility(View.VISIBLE);
        return tvLoginQA;
    }

    public interface WindowDismissListener {
        void dismiss();
    }
}
