/*
 * A bottom-docked dialog with three selectable rows and a cancel button, where the chosen row's
 * text is colored and the other rows stay gray. onCreate inflates the layout, wires every row to
 * both click and touch handling, sets the window's position and size, and then highlights the row
 * stored by setIndex. A row click recolors through initItem and then calls that row's listener
 * with which set to 0, 1 or 2. The cancel button only dismisses. setIndex called before show
 * stores the index for onCreate; called while the dialog is showing, it repaints the rows
 * immediately.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class ChooseMessageDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private Context mContext;
    /**
     * 选择item1
     */
    private RelativeLayout chooseCancelItem1;
    /**
     * 选择item2
     */
    private RelativeLayout chooseCancelItem2;
    /**
     * 选择item3
     */
    private RelativeLayout chooseCancelItem3;
    /**
     * 取消按钮
     */
    private LinearLayout chooseCancelBtnCancel;
    /**
     * item点击监听器
     */
    private DialogInterface.OnClickListener item1ClickListener;
    private DialogInterface.OnClickListener item2ClickListener;
    private DialogInterface.OnClickListener item3ClickListener;

    /**
     * Index of the highlighted row: 0, 1 or 2 highlight a row, and any other value leaves all
     * three gray. It defaults to 0, so the first row is highlighted if setIndex is never called.
     */
    private int mIndex;

    public ChooseMessageDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_select);
        // Both outside taps and the back key cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        chooseCancelItem1 = (RelativeLayout) findViewById(R.id.item1);
        chooseCancelItem2 = (RelativeLayout) findViewById(R.id.item2);
        chooseCancelItem3 = (RelativeLayout) findViewById(R.id.item3);
        chooseCancelBtnCancel = (LinearLayout) findViewById(R.id.btn_cancel);
        chooseCancelItem1.setOnClickListener(this);
        chooseCancelItem2.setOnClickListener(this);
        chooseCancelItem3.setOnClickListener(this);
        chooseCancelBtnCancel.setOnClickListener(this);
        // Only the three rows get touch feedback; the cancel button has none.
        chooseCancelItem1.setOnTouchListener(this);
        chooseCancelItem2.setOnTouchListener(this);
        chooseCancelItem3.setOnTouchListener(this);

        Window w = getWindow();
        w.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        //保证继承自Context的Activity才可以这么设置
        if (mContext instanceof Activity) {

            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0; // 新位置X坐标
            // The y offset is set to the full display height, and the width spans the screen.
            lp.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            // Pushes the edited attributes to the window; changing lp alone would not reach the
            // window.
            onWindowAttributesChanged(lp);
        }

        // Must run after the findViewById calls above, because initItem reads the row fields.
        initItem(mIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item1:
                // The row is recolored before its listener runs, and mIndex is left unchanged. A
                // row click does not dismiss the dialog, so the listener must do that if it is
                // wanted.
                initItem(0);
                if (item1ClickListener != null) {
                    item1ClickListener.onClick(this, 0);
                }
                break;

            case R.id.item2:
                initItem(1);
                if (item2ClickListener != null) {
                    item2ClickListener.onClick(this, 1);
                }
                break;
            case R.id.item3:
                initItem(2);
                if (item3ClickListener != null) {
                    item3ClickListener.onClick(this, 2);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Resets all three texts to gray, then colors only the row at index. For example, index 1
     * colors item2 with input_send_record, while -1 or 3 leave every row gray. Needs onCreate to
     * have run first, otherwise the row fields are still null.
     */
    private void initItem(int index) {
        TextView item1Text = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
        TextView item2Text = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
        TextView item3Text = (TextView) chooseCancelItem3.findViewById(R.id.item3_text);

        item1Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));
        item2Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));
        item3Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));

        switch (index) {
            case 0:
                item1Text.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
                break;
            case 1:
                item2Text.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
                break;
            case 2:
                item3Text.setTextColor(getContext().getResources().getColor(R.color.input_send_record));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView item1Text = (TextView) chooseCancelItem1.findViewById(R.id.item1_text);
        TextView item2Text = (TextView) chooseCancelItem2.findViewById(R.id.item2_text);
        TextView item3Text = (TextView) chooseCancelItem3.findViewById(R.id.item3_text);
        switch (v.getId()) {
            case R.id.item1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        item1Text.setTextColor(getContext().getResources().getColor(R.color.banner_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        item1Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));
                        break;
                }
                break;
            case R.id.item2:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        item2Text.setTextColor(getContext().getResources().getColor(R.color.banner_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        item2Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));
                        break;
                }
                break;
            case R.id.item3:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        item3Text.setTextColor(getContext().getResources().getColor(R.color.banner_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        item3Text.setTextColor(getContext().getResources().getColor(R.color.color_gray));
                        break;
                }
                break;
        }
        // Returning false lets the view's own touch handling continue, which is what still
        // triggers the click listener.
        return false;
    }

    /**
     * 设置item1点击监听器
     *
     * @param item1ClickListener
     */
    public void setItem1ClickListener(
            DialogInterface.OnClickListener item1ClickListener) {
        this.item1ClickListener = item1ClickListener;
    }

    /**
     * 设置item2点击监听器
     *
     * @param item2ClickListener
     */
    public void setItem2ClickListener(
            DialogInterface.OnClickListener item2ClickListener) {
        this.item2ClickListener = item2ClickListener;
    }

    public void setItem3ClickListener(DialogInterface.OnClickListener item3ClickListener) {
        this.item3ClickListener = item3ClickListener;
    }

    public void setIndex(int index) {
        this.mIndex = index;
        // Before the dialog is shown the row views do not exist yet, so the index is only stored
        // and onCreate applies it.
        if (isShowing()) initItem(mIndex);
    }
}
