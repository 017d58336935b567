/*
 * A styled confirmation dialog with a title, scrollable content text, an optional status icon and
 * up to two buttons, sized to the screen width less padding. The public constructors funnel into
 * the private single-argument one, which inflates the layout and looks up every view, so the
 * setters work only on instances built that way. Both buttons start hidden and appear only when
 * their click listener is set, and those setters return the dialog for chaining. show and hide
 * report to an optional OnDialogDisplayListener before handing off to the platform dialog.
 */
package cn.com.belterix.courseelective.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.PhoneUtils;

public class CourseElectiveConfirmDialog extends Dialog {

    /**
     * Kept so the int-based text setters can resolve string resources.
     */
    private Context context;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnPositive;
    private TextView btnNegative;
    private LinearLayout llDialog;
    /**
     * Optional observer; when it is null, show, hide and onStop skip the callbacks.
     */
    private OnDialogDisplayListener onDialogDisplayListener;
    /**
     * Read at click time, so setDismissDisable affects the positive button whenever it is called;
     * the negative button ignores it.
     */
    private boolean dimissEnable = true;
    private ImageView ivStatus;// 状态图标

    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    public void setImageStatusShow(int visibility) {
        ivStatus.setVisibility(visibility);
    }

    public void setImageStatusDrawable(int resId) {
        ivStatus.setImageResource(resId);
    }

    public CourseElectiveConfirmDialog(Context context, int titleResId, int contentResId) {
        this(context, context.getString(titleResId), context.getString(contentResId));
    }

    private CourseElectiveConfirmDialog(Context context) {
        // Only this constructor inflates the layout, and the context must be an Activity because
        // it is cast for the width calculation below.
        super(context, R.style.CourseElectiveDialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_courseelective_confirm);
        llDialog = (LinearLayout) findViewById(R.id.dialog);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        btnNegative = (TextView) findViewById(R.id.dialog_button_negative);
        btnPositive = (TextView) findViewById(R.id.dialog_button_positive);
        tvContent = (TextView) findViewById(R.id.dialog_content);
        // Lets content longer than the view scroll within it.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        // 计算弹出框的宽度
        int pad = context.getResources().getDimensionPixelSize(R.dimen.padding_xlarge);
        // For example, a 1080 px window with 40 px padding gives a 1000 px wide dialog; the height
        // follows the content.
        int width = PhoneUtils.getWindowWidth((Activity) context) - pad * 2;
        llDialog.setLayoutParams(new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With no listener set, the dialog shows no buttons and closes only by cancel or by a
        // touch outside.
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
    }

    public CourseElectiveConfirmDialog(Context context, String title, String content) {
        this(context);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /**
     * Calls the platform constructor without inflating the layout, so the view fields stay null
     * here; the null checks in the text setters guard that case.
     */
    private CourseElectiveConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private CourseElectiveConfirmDialog(Context context, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public CourseElectiveConfirmDialog setOnPositiveButtonClickListener(
            final DialogInterface.OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with dismiss disabled, it stays open
                // after the click.
                if (dimissEnable)hide();
                if (onPositiveButtonClickListener != null) {
                    // Both buttons report which as 0, so one shared listener cannot tell them
                    // apart by that argument.
                    onPositiveButtonClickListener.onClick(CourseElectiveConfirmDialog.this, 0);
                }
            }
        });
        return this;
    }

    public void setDismissDisable() {
        this.dimissEnable = false;
    }

    public CourseElectiveConfirmDialog setOnNegativeButtonClickListener(
            final DialogInterface.OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike the positive button, this always closes the dialog first.
                hide();
                if (onNegativeButtonClickListener != null) {
                    onNegativeButtonClickListener.onClick(CourseElectiveConfirmDialog.this, 0);
                }
            }
        });
        return this;
    }

    public CourseElectiveConfirmDialog setPositiveButtonText(int resId) {
        return setPositiveButtonText(context.getString(resId));
    }

    public CourseElectiveConfirmDialog setPositiveButtonText(String text) {
        if (btnPositive != null) {
            btnPositive.setText(text);
        }
        return this;
    }

    public CourseElectiveConfirmDialog setNegativeButtonText(int resId) {
        if (btnNegative != null) {
            btnNegative.setText(context.getString(resId));
        }
        return this;
    }

    public CourseElectiveConfirmDialog setNegativeButtonText(String text) {
        if (btnNegative != null) {
            btnNegative.setText(text);
        }
        return this;
    }

    public void setContent(String content) {
        if (tvContent != null) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    @Override
    public void hide() {
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        // Calls dismiss rather than the platform hide, so the dialog's window is removed, not just
        // made invisible.
        super.dismiss();
    }

    @Override
    public void show() {
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogShow();
        }
        super.show();
    }

    public interface OnDialogDisplayListener {
        public void onDialogHide();

        public void onDialogShow();
    }

    @Override
    protected void onStop() {
        // Reports hidden here too, which covers closes that do not pass through hide, such as a
        // cancel from a touch outside.
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        super.onStop();
    }

    public CourseElectiveConfirmDialog setOnDialogDisplayListener(
            OnDialogDisplayListener onDialogDisplayListener) {
        this.onDialogDisplayListener = onDialogDisplayListener;
        return this;
    }

    public void setTextViewContentMinLines(int lines) {
        // Valid only on instances built through the inflating constructor; tvContent is not
        // null-checked here.
        tvContent.setMinLines(lines);
    }

    public void hideContentTextView() {
        tvContent.setVisibility(View.GONE);
    }
}
