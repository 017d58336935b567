/*
 * Builds an AlertDialog around one inflated layout that holds a scrollable message, optional
 * positive and negative buttons, an optional edit box, an optional icon row and an optional toggle
 * button with a caption. The private constructor inflates and caches the views and starts with
 * both buttons hidden. Each set...ClickListener call reveals its button, so a button appears only
 * once a listener is attached. Callers read the toggle with isChooseBtnSelect and the edit box
 * through the returned EditText. An optional display listener hears of show, hide and stop, so
 * outside code can track whether the dialog is up.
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
import cn.com.belterix.util.StringUtils;

/**
 * Setters return this so calls can be chained, e.g. new FoxChooseButtonDialog(ctx, t,
 * m).setOnPositiveButtonClickListener(l).setChooseLayoutVisble(d).show().
 */
public class FoxChooseButtonDialog extends AlertDialog{

    private Context context;
    /**
     * While true, a positive click closes the dialog before its listener runs. Only
     * setDismissDisable writes it, and it only ever sets false.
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
    private LinearLayout hasChoosebtnLayout;
    private Button rbChoose;
    private TextView tvChooseDesc;
    public static final int VIEW_STATE_DATA_FLUSHED = 0;

    /**
     * Every public constructor goes through here. It inflates dialog_listview, looks up each child
     * view, and hides both buttons until a listener is set.
     */
    private FoxChooseButtonDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_listview, null);
        btnNegative = (Button) view.findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) view.findViewById(R.id.dialog_button_positive);
        tvContent = (TextView) view.findViewById(R.id.dialog_content);
        // Lets a message longer than the view scroll inside the TextView instead of being cut off.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        etMessage = (EditText)view.findViewById(R.id.dialog_et);

        hasIconLayout = (LinearLayout)view.findViewById(R.id.has_icon_layout);
        imgIcon = (ImageView)view.findViewById(R.id.img_icon);
        tvDesc = (TextView)view.findViewById(R.id.tv_desc);

        hasChoosebtnLayout = (LinearLayout)view.findViewById(R.id.has_choosebtn_layout);
        rbChoose = (Button)view.findViewById(R.id.rb_choose);
        tvChooseDesc = (TextView)view.findViewById(R.id.tv_choose_desc);

        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);

        // The toggle keeps its state in the view's selected flag, not a checked flag; each click
        // flips it, and isChooseBtnSelect reads the same flag.
        rbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rbChoose.isSelected()){
                    rbChoose.setSelected(false);
                }else{
                    rbChoose.setSelected(true);
                }
            }
        });

        setView(view);
    }
    public FoxChooseButtonDialog(Context context, int titleId, int messageId){
        // Resolves both resource ids through the context, then takes the String path.
        this(context, context.getString(titleId), context.getString(messageId));
    }
    public FoxChooseButtonDialog(Context context, String title, String message){
        this(context);
        setTitle(title);
        tvContent.setText(message);
    }
    
    private FoxChooseButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private FoxChooseButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Reveals the positive button. A click first closes the dialog (unless dismissing was
     * disabled), then calls the listener with this dialog and which = 0. A null listener still
     * shows the button; a click then only closes the dialog.
     */
    public FoxChooseButtonDialog setOnPositiveButtonClickListener(
            final OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dimissEnable){
                    // hide() is the override below, so this notifies the display listener and
                    // dismisses rather than only hiding.
                    hide();
                }
                if (onPositiveButtonClickListener != null)
                    onPositiveButtonClickListener.onClick(FoxChooseButtonDialog.this, 0);
            }
        });
        return this;
    }
    
    public void setDismissDisable(){
        dimissEnable = false;
    }

    /**
     * Unlike the positive button, a negative click always closes the dialog, whatever dimissEnable
     * holds.
     */
    public FoxChooseButtonDialog setOnNegativeButtonClickListener(final OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (onNegativeButtonClickListener != null)
                    onNegativeButtonClickListener.onClick(FoxChooseButtonDialog.this, 0);
            }
        });
        return this;
    }

    public FoxChooseButtonDialog setPositiveButtonText(int id) {
        return setPositiveButtonText(context.getString(id));
    }

    public FoxChooseButtonDialog setPositiveButtonText(String text) {
        if(btnPositive != null)
            btnPositive.setText(text);
        return this;
    }

    public FoxChooseButtonDialog setNegativeButtonText(int id) {
        if(btnNegative != null)
            btnNegative.setText(context.getString(id));
        return this;
    }

    public FoxChooseButtonDialog setNegativeButtonText(String text) {
        if(btnNegative != null)
            btnNegative.setText(text);
        return this;
    }
    
    /**
     * Also brings the message view back if hideContentTextView had removed it.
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

    public FoxChooseButtonDialog setOnDialogDisplayListener(
            OnDialogDisplayListener onDialogDisplayListener) {
        this.onDialogDisplayListener = onDialogDisplayListener;
        return this;
    }
    
    /**
     * Shows the edit box and returns it for the caller to fill or read; getEditView returns the
     * same view without changing its visibility.
     */
    public EditText setEditTextVisbile(){
        etMessage.setVisibility(View.VISIBLE);
        return etMessage;
    }

    /**
     * Shows the toggle row. The caption is set only when StringUtils.isNotEmpty accepts the
     * description; otherwise the layout's own text stays.
     */
    public FoxChooseButtonDialog setChooseLayoutVisble(String description){
        hasChoosebtnLayout.setVisibility(View.VISIBLE);
        if(StringUtils.isNotEmpty(description)){
            tvChooseDesc.setText(description);
        }
        return this;
    }

    /**
     * Starts from the layout's initial state and flips on each click, so two clicks give back the
     * starting value.
     */
    public boolean isChooseBtnSelect(){
        return rbChoose.isSelected();
    }

    /**
     * Shows the icon row; fill it through getIconImageView and getIconDescription.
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

    /**
     * Lets callers follow visibility: onDialogShow runs just before the dialog shows, onDialogHide
     * on hide() and on stop.
     */
    public interface OnDialogDisplayListener {
        void onDialogShow();
        void onDialogHide();
    }
}
