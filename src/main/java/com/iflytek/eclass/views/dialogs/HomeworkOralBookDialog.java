/*
 * Presents a textbook picker whose list adapter is supplied by the caller. Three tabs for grade,
 * volume and edition, plus close and confirm controls, forward clicks to DialogInterface listeners
 * set through the setButton methods. Each control passes a fixed which value: 0 close, 1 confirm,
 * 2 grade, 3 volume, 4 edition. None of them dismisses the dialog itself. Callers reach the list
 * and tab views through the getters and recolour the chosen tab with setTabColor. A help line
 * carries a clickable span that opens the feedback screen.
 */
package com.iflytek.eclass.views.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.HomeworkSelectAdapter;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.views.SettingsFeedbackView;

/**
 * 口算选择教材的对话框
 */
public class HomeworkOralBookDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private DialogInterface.OnClickListener closeListener;
    private DialogInterface.OnClickListener sureListener;
    private DialogInterface.OnClickListener gradeListener;
    private DialogInterface.OnClickListener volumeListener;
    private DialogInterface.OnClickListener editionListener;
    

    private LinearLayout close_lay;
    private Button sure_btn;
    
    private TextView gradeBtn;//年级tab
    private TextView volumeBtn;//册tab
    private TextView editionBtn;//版本tab
    
    private ListView bookList;//教材listview
    
    private HomeworkSelectAdapter mAdapter;
    private TextView feed_back_content;

    /**
     * The adapter is only kept here; initView attaches it to the list.
     */
    public HomeworkOralBookDialog(Context context, HomeworkSelectAdapter adapter) {
            super(context, R.style.transparentFrameWindowStyle);
            mContext = context;
            mAdapter = adapter;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.homework_oral_book_diag);
            initView();
    }

    private void initView() {
            // Back cancels the dialog; touching outside does not.
            setCanceledOnTouchOutside(false);
            setCancelable(true);

            close_lay = (LinearLayout) findViewById(R.id.close_btn);
            sure_btn = (Button) findViewById(R.id.sure_btn);
            gradeBtn = (TextView)findViewById(R.id.grade);
            volumeBtn = (TextView)findViewById(R.id.volume);
            editionBtn = (TextView)findViewById(R.id.edition);
            bookList = (ListView)findViewById(R.id.select_condition_list);
            feed_back_content = (TextView) findViewById(R.id.feed_back_content);
            
            // The views must be found first, since the help text and adapter are applied to them
            // here.
            initIntroductionText(feed_back_content);
            bookList.setAdapter(mAdapter);
            
            close_lay.setOnClickListener(this);
            sure_btn.setOnClickListener(this);
            gradeBtn.setOnClickListener(this);
            volumeBtn.setOnClickListener(this);
            editionBtn.setOnClickListener(this);
            
    }
    
    private void initIntroductionText(TextView view) {
        // The span is handed with the marker text "此处" to StringUtils.getClickableText, whose
        // result becomes the help line's text.
        SpannableStringBuilder builder = StringUtils.getClickableText(mContext.getResources()
                .getString(R.string.homework_not_find_tips), "此处", new ClickableSpan() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View widget) {
                // Resets the tapped view's background to the transparent colour, then opens
                // SettingsFeedbackView from the dialog's context.
                widget.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                Intent i = new Intent();
                i.setClass(mContext, SettingsFeedbackView.class);
                mContext.startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link style from super, then overrides its colour with
                // banner_color.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.banner_color));
                ds.setUnderlineText(false);// 去掉下划线
            }
        });
        view.setClickable(true);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // would not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);
    }

    public void setButtonSure(DialogInterface.OnClickListener listener) {
            this.sureListener = listener;
    }

    public void setButtonClose(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
    }
    /**
     * 设置年级点击事件
     * @param listener
     */
    public void setButtonGrade(DialogInterface.OnClickListener listener){
        this.gradeListener = listener;
    }
    /**
     * 设置册点击事件
     * @param listener
     */
    public void setButtonVolume(DialogInterface.OnClickListener listener){
        this.volumeListener = listener;
    }
    
    /**
     * 设置版本点击事件
     * @param listener
     */
    public void setButtonEdition(DialogInterface.OnClickListener listener){
        this.editionListener = listener;
    }
    
    public ListView getBookList(){
        return bookList;
    }
    
    public TextView getGradeBtn() {
        return gradeBtn;
    }

    /**
     * Replaces only the stored reference that setTabColor uses; click listeners registered in
     * initView stay on the original view.
     */
    public void setGradeBtn(TextView gradeBtn) {
        this.gradeBtn = gradeBtn;
    }

    public TextView getVolumeBtn() {
        return volumeBtn;
    }

    public void setVolumeBtn(TextView volumeBtn) {
        this.volumeBtn = volumeBtn;
    }

    public TextView getEditionBtn() {
        return editionBtn;
    }

    public void setEditionBtn(TextView editionBtn) {
        this.editionBtn = editionBtn;
    }

    /**
     * Returned as BaseAdapter, though the stored object is the caller's HomeworkSelectAdapter.
     */
    public BaseAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
            // There is no default case, so a click from any other view is ignored.
            switch (v.getId()) {
            case R.id.close_btn:
                if (closeListener != null)
                    closeListener.onClick(this, 0);
                break;
            case R.id.sure_btn:
                if (sureListener != null)
                    sureListener.onClick(this, 1);
                break;
            case R.id.grade:
                if(gradeListener != null){
                    gradeListener.onClick(this, 2);
                }
                break;
            case R.id.volume:
                if(volumeListener != null){
                    volumeListener.onClick(this, 3);
                }
                break;
            case R.id.edition:
                if(editionListener != null){
                    editionListener.onClick(this, 4);
                }
                break;
            }
    }

    /**
     * 设置选中的tab的颜色
     * @param textView
     */
    public void setTabColor(TextView textView) {
    	// Chooses the tab by view id, so any TextView with one of the three ids works. The
    	// matching tab gets banner_color and the other two get black, while an unknown id leaves
    	// all colours unchanged. The colours are set on the current gradeBtn, volumeBtn and
    	// editionBtn references, which the setters may have replaced.
    	switch (textView.getId()) {
    	case R.id.grade:
    		gradeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.banner_color));
            volumeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            editionBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            break;
    	case R.id.volume:
    		gradeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            volumeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.banner_color));
            editionBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            break;
    	case R.id.edition:
    		gradeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            volumeBtn.setTextColor(mContext.getResources().getColorStateList(R.color.black));
            editionBtn.setTextColor(mContext.getResources().getColorStateList(R.color.banner_color));
            break;
    	}
    }
}
