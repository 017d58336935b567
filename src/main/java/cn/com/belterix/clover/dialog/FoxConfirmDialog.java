/*
 * Builds a confirm-style AlertDialog from the dialog_listview layout, with a scrollable message,
 * optional positive and negative buttons, an optional edit box and an optional icon row. The
 * buttons start hidden, and each appears when its click listener is set. Button clicks close the
 * dialog through dismiss() directly. An optional display listener is told on show, on hide() and
 * on stop.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class FoxConfirmDialog extends AlertDialog{

    private Context context;
    /**
     * Only setDismissDisable writes this, setting it false so the positive button no longer closes
     * the dialog and the caller decides when to close.
     */
    private boolean dimissEnable = true;
    private Button btnNegative;
    private Button btnPositive;
    private TextView tvContent;
    private EditText etMessage;
    private LinearLayout hasIconLayout;
    private ImageView imgIcon;
    private TextView tvDesc;
    private OnDialogDisplayListener onDialogDisplayListener;
    public static final int VIEW_STATE_DATA_FLUSHED = 0;

    /**
     * Shared base of the public constructors. It inflates the layout, caches the child views,
     * hides both buttons and installs the view as the dialog's content.
     */
    private FoxConfirmDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_listview, null);
        btnNegative = (Button) view.findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) view.findViewById(R.id.dialog_button_positive);
        tvContent = (TextView) view.findViewById(R.id.dialog_content);
        // Makes a long message scroll inside its TextView.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        etMessage = (EditText)view.findViewById(R.id.dialog_et);

        hasIconLayout = (LinearLayout)view.findViewById(R.id.has_icon_layout);
        imgIcon = (ImageView)view.findViewById(R.id.img_icon);
        tvDesc = (TextView)view.findViewById(R.id.tv_desc);
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);

        setView(view);
    }
    public FoxConfirmDialog(Context context, int titleId, int messageId){
        // Looks up both strings from the context, then builds through the String constructor.
        this(context, context.getString(titleId), context.getString(messageId));
    }
    public FoxConfirmDialog(Context context, String title, String message){
        this(context);
        setTitle(title);
        tvContent.setText(message);
    }
    
    private FoxConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private FoxConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Reveals the positive button. A click closes the dialog unless disabled, then calls the
     * listener with which = 0. A null listener leaves a button that only closes.
     */
    public FoxConfirmDialog setOnPositiveButtonClickListener(
            final OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dimissEnable){
                    // Calls dismiss() rather than the hide() override, so the display listener
                    // hears of this close from onStop, not from hide().
                    dismiss();
                }
                if (onPositiveButtonClickListener != null)
                    onPositiveButtonClickListener.onClick(FoxConfirmDialog.this, 0);
            }
        });
        return this;
    }
    
    public void setDismissDisable(){
        dimissEnable = false;
    }

    /**
     * The negative button always closes before its listener runs, ignoring dimissEnable.
     */
    public FoxConfirmDialog setOnNegativeButtonClickListener(final OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onNegativeButtonClickListener != null)
                    onNegativeButtonClickListener.onClick(FoxConfirmDialog.this, 0);
            }
        });
        return this;
    }

    public FoxConfirmDialog setPositiveButtonText(int id) {
        return setPositiveButtonText(context.getString(id));
    }

    public FoxConfirmDialog setPositiveButtonText(String text) {
        if(btnPositive != null)
            btnPositive.setText(text);
        return this;
    }

    public FoxConfirmDialog setNegativeButtonText(int id) {
        if(btnNegative != null)
            btnNegative.setText(context.getString(id));
        return this;
    }

    public FoxConfirmDialog setNegativeButtonText(String text) {
        if(btnNegative != null)
            btnNegative.setText(text);
        return this;
    }
    
    /**
     * Re-shows the message view as well, undoing hideContentTextView.
     */
    public void setContent(String content){
        if(tvContent != null){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    @Override
    public void hide() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogHide();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogShow();
        }
        super.show();
    }

    @Override
    protected void onStop() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogHide();
        }
        super.onStop();
    }

    public FoxConfirmDialog setOnDialogDisplayListener(
            OnDialogDisplayListener onDialogDisplayListener) {
        this.onDialogDisplayListener = onDialogDisplayListener;
        return this;
    }
    
    /**
     * Reveals the edit box and hands it back; getEditView returns it without touching visibility.
     */
    public EditText setEditTextVisbile(){
        etMessage.setVisibility(View.VISIBLE);
        return etMessage;
    }

    /**
     * The icon row's contents are set by the caller through getIconImageView and
     * getIconDescription.
     */
    public void setHasIconLayoutVisbile(){
        hasIconLayout.setVisibility(View.VISIBLE);
    }

    public ImageView getIconImageView(){
        return imgIcon;
    }

    public TextView getIconDescription(){
        return tvDesc;
    }

    public void setTextViewContentMinLines(int lines){
        tvContent.setMinLines(lines);
    }

    public void hideContentTextView(){
        tvContent.setVisibility(View.GONE);
    }

    public EditText getEditView(){
        return etMessage;
    }

    public interface OnDialogDisplayListener {
        void onDialogShow();
        void onDialogHide();
    }
}
