/*
 * A warning dialog for video meetings. The public constructors inflate a fixed layout, set the
 * title and content, and size the panel to the window width, with both buttons hidden. Each
 * click-listener setter shows its button and returns the dialog, so setters can be chained before
 * show(). show() reports onDialogShow to one optional display listener; hide() and onStop() report
 * onDialogHide. The dismissEnable flag decides whether the positive button closes the dialog.
 */
package cn.com.belterix.videomeeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.PhoneUtils;

/**
 * 视频会议提示警告dialog
 */

public class VideoMeetingWarningDialog extends Dialog {

    /**
     * Kept so the resource-id setters can resolve strings after construction.
     */
    private Context context;

    private LinearLayout llDialog;
    private TextView tvTitle;
    private Button btnNegative, btnPositive;
    private TextView tvContent;//内容提示
    /**
     * When false, tapping the positive button runs its listener but leaves the dialog open. The
     * negative button ignores this flag.
     */
    private boolean dimissEnable = true;

    private ImageView ivStatus;
    /**
     * Only one display listener is held; setting another replaces it.
     */
    private VideoMeetingWarningDialog.OnDialogDisplayListener onDialogDisplayListener;

    private VideoMeetingWarningDialog(Context context) {
        super(context, R.style.CourseElectiveDialog);
        this.context = context;
        setCanceledOnTouchOutside(true);// 外部点击取消
        // A transparent window background leaves only the inflated panel visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because Android rejects window feature requests
        // once content has been set.
        setContentView(R.layout.dialog_video_meeting_warning);

        llDialog = (LinearLayout) findViewById(R.id.dialog);
        tvTitle = (TextView) findViewById(R.id.dialog_title);

        btnNegative = (Button) findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) findViewById(R.id.dialog_button_positive);

        tvContent = (TextView) findViewById(R.id.dialog_content);
        // Lets the content text scroll when it holds more lines than the view shows.
        tvContent.setMovementMethod(new ScrollingMovementMethod());

        ivStatus = (ImageView) findViewById(R.id.iv_status);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
        // The context must be an Activity, because the width is taken from its window. For
        // example, a 1080 px window with 24 px padding gives a 1032 px panel, leaving the padding
        // on each side.
        int dialogWidth = PhoneUtils.getWindowWidth((Activity) context) - padding * 2;
        llDialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 默认按钮隐藏
        btnPositive.setVisibility(View.GONE);
        // Both buttons stay hidden until a click-listener setter is called; the text setters alone
        // do not show them.
        btnNegative.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);

        // The status image acts as a close control. Tapping it goes through hide(), so the display
        // listener is told.
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    public void setImageStatusShow(int visibility) {
        ivStatus.setVisibility(visibility);
    }

    public void setImageStatusDrawable(int drawable) {
        ivStatus.setImageResource(drawable);
    }

    /**
     * Resolves both string ids through the context, then delegates to the String constructor.
     */
    public VideoMeetingWarningDialog(Context context, int title, int content) {
        this(context, context.getString(title), context.getString(content));
    }

    /**
     * Delegates to the private constructor that builds the views, so tvTitle and tvContent exist
     * before the text is applied.
     */
    public VideoMeetingWarningDialog(Context context, String title, String content) {
        this(context);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /**
     * Unlike the constructor above, this one and the next inflate no layout, so every view field
     * stays null.
     */
    private VideoMeetingWarningDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private VideoMeetingWarningDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Shows the positive button and reports clicks with which set to 0. The dialog closes first
     * unless setDismissDisable was called, and then the listener runs if one was given.
     */
    public VideoMeetingWarningDialog setOnPositiveButtonClickListener(final OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dimissEnable) {
                    hide();
                }
                if (onPositiveButtonClickListener != null)
                    onPositiveButtonClickListener.onClick(VideoMeetingWarningDialog.this, 0);
            }
        });

        return this;
    }

    /**
     * The flag is read on each positive click and never reset, so one call keeps the dialog open
     * for every later tap.
     */
    public void setDismissDisable() {
        dimissEnable = false;
    }

    /**
     * Shows the negative button. A click always closes the dialog through hide() before the
     * listener gets which 0.
     */
    public VideoMeetingWarningDialog setOnNegativeButtonClickListener(final OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hide();
                if (onNegativeButtonClickListener != null)
                    onNegativeButtonClickListener.onClick(VideoMeetingWarningDialog.this, 0);
            }
        });

        return this;
    }

    /**
     * Resolves the id and reuses the String overload.
     */
    public VideoMeetingWarningDialog setPositiveButtonText(int text) {
        return setPositiveButtonText(context.getString(text));
    }

    public VideoMeetingWarningDialog setPositiveButtonText(String text) {
        if (btnPositive != null)
            btnPositive.setText(text);
        return this;
    }

    public VideoMeetingWarningDialog setNegativeButtonText(int text) {
        if (btnNegative != null)
            btnNegative.setText(context.getString(text));
        return this;
    }

    public VideoMeetingWarningDialog setNegativeButtonText(String text) {
        if (btnNegative != null)
            btnNegative.setText(text);
        return this;
    }

    /**
     * Also makes the content visible again, undoing hideContentTextView.
     */
    public void setContent(String text) {
        if (tvContent != null) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
        }
    }

    /**
     * Closes with dismiss() rather than Dialog's own hide(), so the window is removed, not just
     * hidden. The listener is told first.
     */
    @Override
    public void hide() {
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The listener hears onDialogShow before the window appears.
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogShow();
        }
        super.show();
    }

    @Override
    protected void onStop() {
        // Also reports closes that do not call hide(), such as a cancel by the back key or an
        // outside tap, which still reach onStop through dismiss.
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        super.onStop();
    }

    public VideoMeetingWarningDialog setOnDialogDisplayListener(VideoMeetingWarningDialog.OnDialogDisplayListener onDialogDisplayListener) {
        this.onDialogDisplayListener = onDialogDisplayListener;
        return this;
    }

    /**
     * Keeps the content at least this many lines tall, even when the text is shorter.
     */
    public void setTextViewContentMinLines(int count) {
        tvContent.setMinLines(count);
    }

    public void hideContentTextView() {
        tvContent.setVisibility(View.GONE);
    }

    /**
     * Callback pair for when the dialog is shown and closed, set through
     * setOnDialogDisplayListener.
     */
    public interface OnDialogDisplayListener {

        public void onDialogHide();

        public void onDialogShow();

    }
}
