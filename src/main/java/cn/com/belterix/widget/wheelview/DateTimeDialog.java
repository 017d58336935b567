/*
 * Builds and shows a dialog of five WheelViews for year, month, day, hour and minute, and reports
 * the choice to a DateTimeChange callback as a yyyy-MM-dd HH:mm:00 string. init() fills every
 * wheel from the current time, so the year, month and day wheels start at today. Listeners on the
 * year and month wheels rebuild the month and day adapters so that wheel indexes and real values
 * stay in step. The confirm handler converts the indexes back using the same offsets.
 */
package cn.com.belterix.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.commonlibrary.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimeDialog {

    private Dialog dialog;
    private TextView title;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private Context context;
    /**
     * Receives the formatted string on confirm; it must be set through setOnDateTimeChanged before
     * the confirm button is tapped, since the click handler calls it without a null check.
     */
    private DateTimeChange dateTimeChange;

    public interface DateTimeChange {
        public void onDateTimeChange(String dateTime);
    }

    /**
     * Only has an effect after init(), which creates the wheels and title. Hidden hour and minute
     * wheels keep their items, so confirm still writes their current values into the result.
     */
    public void setOnlyShowYearMonthDay(){
        if(wv_hours != null)wv_hours.setVisibility(View.GONE);
        if(wv_mins != null) wv_mins.setVisibility(View.GONE);
        if(title != null) title.setText(R.string.time_table_date);
    }

    public void setOnlyShowYearMonth(){
        if(wv_day   != null) wv_day.setVisibility(View.GONE);
        if(wv_hours != null)wv_hours.setVisibility(View.GONE);
        if(wv_mins  != null) wv_mins.setVisibility(View.GONE);
        if(title != null) title.setText(R.string.time_table_date);
    }

    public DateTimeDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates the layout, wires all wheels and buttons into a new Dialog, then calls
     * show().
     */
    public void init() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so month + 1 is the displayed month number
        // used throughout.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mins = calendar.get(Calendar.MINUTE);
        // 添加大小月月份
        final String[] biMonth = { "1", "3", "5", "7", "8", "10", "12" };
        final String[] littleMonth = { "4", "6", "9", "11" };
        // 判断大小月及是否闰年,用来确定"日"的数据
        final List<String> list_big = Arrays.asList(biMonth);
        final List<String> list_little = Arrays.asList(littleMonth);

        dialog = new Dialog(context, R.style.FoxDialog);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_layout, null);

        title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(R.string.choose_date_and_time);
        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        // Six entries from the current year to year + 5; index i stands for year + i, which the
        // listeners and the confirm handler rely on.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                year, year + 5);
        wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
        wv_year.setCyclic(false);// 不循环滚动
        wv_year.setLabel("年");// 添加文字
        wv_year.setCurrentItem(0);// 初始化时显示的数据

        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        // Starts at the current month, so index 0 is the current month and index i is month + 1 +
        // i; e.g. with month 4 the wheel shows 5 to 12.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
                month + 1, 12);
        wv_month.setAdapter(numericWheelAdapter2);
        wv_month.setCyclic(false);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(0);

        // 日
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(false);
        // The day range starts at today's day of month; for a 30-day month on day 12 it holds 12
        // to 30, so index i means day 12 + i.
        if (list_big.contains(String.valueOf(month+1))) {
            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                    day, 31);
            wv_day.setAdapter(numericWheelAdapter3);
        } else if (list_little.contains(String.valueOf(month+1))) {
            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                    day, 30);
            wv_day.setAdapter(numericWheelAdapter3);
        } else {

            // Gregorian leap-year rule: a year divisible by 4 but not by 100, or divisible by 400,
            // gives February 29 days.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                        day, 29);
                wv_day.setAdapter(numericWheelAdapter3);
            } else {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
                        day, 28);
                wv_day.setAdapter(numericWheelAdapter3);
            }
        }
        wv_day.setLabel("日");
        wv_day.setCurrentItem(0);

        // 时
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0,
                23);
        wv_hours.setAdapter(numericWheelAdapter4);
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);

        // 分
        wv_mins = (WheelView) view.findViewById(R.id.mins);
        NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0,
                59, "%02d");
        wv_mins.setAdapter(numericWheelAdapter5);
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(mins);


        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a year index, so adding the first year gives the real year used for
                // the leap-year test.
                int year_num = newValue + year;
                int init_month = 0;
                int init_day = 1;

                // Back on the current year, months again start at the current month and init_month
                // becomes that zero-based offset. Days start at today only if the month wheel is
                // on its first item, the current month.
                if (newValue == 0) {
                    init_month = month;
                    wv_month.setAdapter(new NumericWheelAdapter(month + 1, 12));
                    if (wv_month.getCurrentItem() == 0) {
                        init_day = day;
                    }
                } else {
                    // Any later year offers all twelve months and days from 1, with init_month
                    // left at 0.
                    wv_month.setAdapter(new NumericWheelAdapter(1, 12));
                }
                // 判断大小月及是否闰年,用来确定"日"的数据

                if (list_big.contains(String.valueOf(wv_month
                        .getCurrentItem() + init_month + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(init_day,
                            31));
                } else if (list_little.contains(String.valueOf(wv_month
                        .getCurrentItem() + init_month + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(init_day,
                            30));
                    if(wv_day.getCurrentItem() > 29){
                        wv_day.setCurrentItem(29);
                    }
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(
                                init_day, 29));
                        if(wv_day.getCurrentItem() > 28){
                            // 29 - init_day is the last index of a list running from init_day to
                            // 29: with init_day 1 it is 28.
                            wv_day.setCurrentItem(29 - init_day);
                        }
                    } else {
                        wv_day.setAdapter(new NumericWheelAdapter(
                                init_day, 28));
                        if(wv_day.getCurrentItem() > 27){
                            wv_day.setCurrentItem(28 - init_day);
                        }
                    }
                }
            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the month index to a month number: with the first year selected the
                // list starts at month + 1, otherwise at 1.
                int month_num = 0;
                int init_day = 1;

                if (wv_year.getCurrentItem() == 0) {
                    month_num = newValue + month + 1;

                    if (newValue == 0) {
                        init_day = day;
                    }
                } else {
                    month_num = newValue + 1;
                }
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(init_day, 31));

                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(init_day, 30));
                    if(wv_day.getCurrentItem() > 29){
                        // 30 - init_day is the last index of an init_day..30 list, keeping the day
                        // selection inside the shortened list.
                        wv_day.setCurrentItem(30 - init_day);
                    }
                } else {
                    if (((wv_year.getCurrentItem() + year) % 4 == 0 && (wv_year
                            .getCurrentItem() + year) % 100 != 0)
                            || (wv_year.getCurrentItem() + year) % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(init_day, 29));
                        if(wv_day.getCurrentItem() > 28){
                            wv_day.setCurrentItem(29 - init_day);
                        }
                    } else {
                        wv_day.setAdapter(new NumericWheelAdapter(init_day, 28));
                        if(wv_day.getCurrentItem() > 27){
                            wv_day.setCurrentItem(28 - init_day);
                        }
                    }
                }
            }
        };
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
        int textSize =  context.getResources().getDimensionPixelSize(R.dimen.font_h3);

        // The same pixel size read from R.dimen.font_h3 is applied to all five wheels.
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pads month, day, hour and minute to two digits, e.g. 3 becomes "03".
                DecimalFormat formater = new DecimalFormat("00");

                int cru_month = 0;
                int cru_day = 0;
                // Reverses the wheel offsets. In the first year, month index plus the current
                // zero-based month gives cru_month, and only the current month's days are offset
                // by today's day; otherwise indexes map directly from January and day 1.
                if (wv_year.getCurrentItem() == 0) {
                    cru_month = wv_month.getCurrentItem() + month;
                    // cru_month equals month only when the month wheel is at index 0, the current
                    // month.
                    if (cru_month == month) {
                        cru_day = wv_day.getCurrentItem() + day;
                    } else {
                        cru_day = wv_day.getCurrentItem() + 1;
                    }
                } else {
                    cru_month = wv_month.getCurrentItem();
                    cru_day = wv_day.getCurrentItem() + 1;
                }
                // cru_month is zero-based, hence +1; e.g. month index 2 in a later year gives
                // "03", and day index 4 gives "05". Seconds are always "00".
                String currentTime = (wv_year.getCurrentItem() + year) + "-"
                        + formater.format(cru_month+1) + "-" + formater.format(cru_day) + " "
                        + formater.format(wv_hours.getCurrentItem()) + ":"
                        + formater.format(wv_mins.getCurrentItem()) + ":" + "00";
                dateTimeChange.onDateTimeChange(currentTime);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public void setOnDateTimeChanged(DateTimeChange dateTimeChange) {
        this.dateTimeChange = dateTimeChange;
    }
}
