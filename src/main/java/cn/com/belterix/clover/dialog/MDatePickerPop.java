/*
 * Shows a date picker in a popup, with a title and Cancel/OK style buttons. getView builds and
 * wires every view, so the setters that touch the picker need it to have run first. The picker
 * starts on today's date, and one of its child fields is hidden according to the default language.
 * OK reports year, month and day to an optional listener, then closes.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

import java.util.Calendar;
import java.util.Locale;

public class MDatePickerPop extends PopupWindowHelper{

    private Context context;
    private LinearLayout llDialog;
    private TextView tvTitle;
    private DatePicker datepicker; 

    private Button btnNegative;
    private Button btnPositive;
    private OnDateChangeListener changeListener;
    
    /**
     * Each change runs init again with the new date and this same listener, so the picker stays
     * registered to it.
     */
    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
            datepicker.init(year, month, dayOfMonth, onDateChangedListener);
        }
    };
    
    private void initDate(int year, int month, int day){
        datepicker.init(year, month, day, onDateChangedListener);
    }
    
    /**
     * The month counts from 0, as in DatePicker, so 11 means December.
     */
    public void setDate(int year, int month, int day){
        datepicker.updateDate(year, month, day);
    }
    
    public void setTitle(String title){
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

    /**
     * Moves to February 1 of the year (month 1, counting from 0), then shows child 0 of the
     * picker's inner row and hides children 1 and 2. Which field each index holds depends on the
     * platform's DatePicker layout.
     */
    public void setOnlyShowYear(int year) {
        if (datepicker != null) {
            datepicker.updateDate(year, 1, 1);
            ((ViewGroup)((ViewGroup)datepicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
            ((ViewGroup)((ViewGroup)datepicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            ((ViewGroup)((ViewGroup)datepicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
    }

    private void initCalendar(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH also counts from 0, so the value passes straight to the picker.
        initDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    public void setOnDateChangeListener(OnDateChangeListener listener){
        this.changeListener = listener;
    }
    
    public MDatePickerPop(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        View v = View.inflate(mContext, R.layout.date_picker_dialog, null);
        llDialog = (LinearLayout)v.findViewById(R.id.dialog);
        tvTitle = (TextView)v.findViewById(R.id.dialog_title);
        datepicker = (DatePicker)v.findViewById(R.id.datepicker);

        btnNegative = (Button) v.findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) v.findViewById(R.id.dialog_button_positive);
        initCalendar();
        // Locale.CHINA and Locale.CHINESE both have the language "zh". A Chinese default hides
        // child 0 of the inner row, and any other language hides child 2.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())||
                Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            ((LinearLayout)((ViewGroup)datepicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }else {
            ((LinearLayout)((ViewGroup)datepicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changeListener != null){
                    // Clearing focus first commits a value still being typed into a field, so the
                    // getters read it.
                    datepicker.clearFocus();
                    changeListener.onChange(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
                }
                dismiss();
            }
        });
     // 点击背景区域关闭
        v.setOnClickListener(new View.OnClickListener() {	
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void show() {
        // Unlike GuideWindow, this shows without checking the parent's window token.
        popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL, 0, 0);
    }
    
    public interface OnDateChangeListener {
        void onChange(int year, int month, int day);
    }
}
