/*
 * A bottom-docked deadline picker with three wheels: a date covering today plus the next 30 days,
 * an hour from 00 to 23, and a minute from 00 to 59. The constructor builds every label array up
 * front; onCreate wires the buttons, title and tip, then preselects the wheels through
 * setChooseTime. The cancel and OK buttons call their listeners with which set to 0 and 1 and
 * never dismiss the dialog themselves. getDate and getTime read the current wheel positions and
 * return null before onCreate.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class ChooseTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * 取消按钮
     */
    public Button chooseTimeCancelBtn;
    /**
     * 取消按钮监听器
     */
    private DialogInterface.OnClickListener leftListener;
    /**
     * 右边确定按钮
     */
    public Button chooseTimeBtn;
    /**
     * 确定按钮监听器
     */
    private DialogInterface.OnClickListener rightListener;

    private WheelView datePickView;
    private WheelView hourPickView;
    private WheelView minPickView;
    private TextView title;
    private TextView notice_tips;
    /**
     * When false, the cancel button never gets a click listener, so leftListener cannot fire.
     */
    private boolean cancelBtnFLag = false;

    private Context mContext;
    private String mTitle;
    private int hourOfDay;
    private int minute;
    private boolean isToady;

    /**
     * Number of date entries: index 0 is today and index 30 is thirty days later.
     */
    private static final int DEADLINEDAYS = 31;

    private Calendar calendar;
    /**
     * dates, datesStr and selectedDateStr are parallel and share one index. dates holds the wheel
     * labels, and datesStr is what getDate returns.
     */
    private String[] dates;
    private String[] datesStr;
    private String[] selectedDateStr;
    private String[] hours;
    private String[] minites;

    private SimpleDateFormat dtformat;

    public ChooseTimeDialog(Context context, boolean btnflag, String mTitle, int hourOfDay, int minute, boolean isToady) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        this.cancelBtnFLag = btnflag;
        this.mTitle = mTitle;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.isToady = isToady;

        calendar = Calendar.getInstance();
        dates = new String[DEADLINEDAYS];
        datesStr = new String[DEADLINEDAYS];
        selectedDateStr = new String[DEADLINEDAYS];
        hours = new String[24];
        minites = new String[60];
        dtformat = new SimpleDateFormat("MM.dd E");
        SimpleDateFormat datesStrFormat = new SimpleDateFormat("MM-dd");
        SimpleDateFormat selectedDateStrFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < DEADLINEDAYS; i++) {
            // The first pass adds 0 so that entry 0 is today; each later pass adds one day, and
            // Calendar rolls over month and year ends. Afterwards the calendar field is left
            // thirty days ahead.
            calendar.add(Calendar.DATE, i == 0? 0 : 1);
            dates[i] = dtformat.format(calendar.getTime());
            datesStr[i] = datesStrFormat.format(calendar.getTime());
            selectedDateStr[i] = selectedDateStrFormat.format(calendar.getTime());
        }
        for (int i = 0; i < 24; i++) {
            // Zero-pads to two digits, so 7 becomes "07"; setChooseTime relies on this format to
            // find an index.
            hours[i] = (i < 10 ? "0" : "") + i + "";
        }
        for (int i = 0; i < 60; i++) {
            minites[i] = (i < 10 ? "0" : "") + i + "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_choose_deadline_two);
        chooseTimeCancelBtn = (Button) findViewById(R.id.cancel_btn);
        if (cancelBtnFLag) {
            chooseTimeCancelBtn.setOnClickListener(this);
        } else {
            // With the flag off, the button is made non-clickable and given a different
            // background.
            chooseTimeCancelBtn.setClickable(false);
            chooseTimeCancelBtn.setBackgroundResource(R.drawable.bg_camera_cancel_selector);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);


        datePickView = (WheelView) findViewById(R.id.date);
        hourPickView = (WheelView) findViewById(R.id.hour);
        minPickView = (WheelView) findViewById(R.id.min);
        chooseTimeBtn = (Button) findViewById(R.id.ok_btn);
        chooseTimeBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.time_label);
        title.setText(mTitle);
        notice_tips = (TextView) findViewById(R.id.notice_tips);
        //设置时间提醒
        if (hourOfDay == 20) {
            notice_tips.setVisibility(View.VISIBLE);
        } else {
            notice_tips.setVisibility(View.GONE);
        }
        //设置时间
        setChooseTime(isToady, hourOfDay, minute);

        Window w = getWindow();
        w.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        //保证继承自Context的Activity才可以这么设置
        if (mContext instanceof Activity) {

            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0; // 新位置X坐标
            // The y offset is set to the display height, and the width spans the screen.
            lp.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            onWindowAttributesChanged(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (leftListener != null) {
                    leftListener.onClick(this, 0);
                }
                break;
            case R.id.ok_btn:
                if (rightListener != null) {
                    rightListener.onClick(this, 1);
                }
                break;
        }
    }

    /**
     * 设置点击取消按钮监听器
     *
     * @param listener
     */
    public void setButtonLeftListener(DialogInterface.OnClickListener listener) {
        this.leftListener = listener;
    }

    /**
     * 设置点击确定按钮监听器
     *
     * @param listener
     */
    public void setButtonRightListener(DialogInterface.OnClickListener listener) {
        this.rightListener = listener;
    }

    public String getDate() {
        if (datePickView != null) {
            // Returns the "MM-dd" form with no year; for example, wheel index 0 gives today's
            // month and day.
            return datesStr[datePickView.getSeletedIndex()];
        }
        return null;
    }

    public String getTime() {
        if (hourPickView != null && minPickView != null) {
            // Joins the padded wheel items, for example "08" and "05" give "08:05".
            return hourPickView.getSeletedItem() + ":" + minPickView.getSeletedItem();
        }
        return null;
    }

    public void setChooseTime(boolean isToday, int hour, int min) {
        //设置默认时间
        if (isToday) {
            // Today selects date index 0; otherwise index 1, which is tomorrow, is selected.
            // Position and selection are both set before the items are supplied.
            datePickView.iPos = 0;
            datePickView.setSeletion(0);
        } else {
            datePickView.iPos = 1;
            datePickView.setSeletion(1);
        }
        datePickView.setItems(Arrays.asList(dates));

        String curHour = (hour < 10 ? "0" : "") + hour;
        // The hour is padded the same way as the array, so 9 becomes "09" at index 9. Values
        // outside 0–23 make indexOf return -1, and that -1 is passed to the wheel; the minute
        // lookup below works the same way for 0–59.
        int curHourIndex = Arrays.asList(hours).indexOf(curHour);
        hourPickView.iPos = curHourIndex;
        hourPickView.setSeletion(curHourIndex);
        hourPickView.setItems(Arrays.asList(hours));

        String curMinute = (min < 10 ? "0" : "") + min;
        int curMinIndex = Arrays.asList(minites).indexOf(curMinute);
        minPickView.iPos = curMinIndex;
        minPickView.setSeletion(curMinIndex);
        minPickView.setItems(Arrays.asList(minites));
    }
}
