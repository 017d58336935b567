/*
 * Draws the day cells of a month grid from CalendarBean items. Each cell shows the day of the
 * month and one small circle per event. The cell's colors come from whether it is selected,
 * whether it is today, or whether its month matches the one derived from calStartDate. Cell height
 * follows the screen height on tall screens and a fixed dimension otherwise. setCalStartDate must
 * be called before the adapter draws a cell that is neither selected nor today.
 */
package cn.com.belterix.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月日历适配器
 * 
 */
public class MonthCalendarAdapter extends QuickAdapter<CalendarBean> {

    /**
     * Screen height in pixels above which the cell height is computed from the screen instead of
     * itemHeight.
     */
    private static final int LIMIT = 900;

    // 日期格的默认高度
    private int itemHeight;

    private int selectedColor;
    private int todayBgColor;

    /**
     * Reference date for isHighlight. It is read only through its MONTH field.
     */
    private Calendar calStartDate;

    private int screenHeight;
    private int iconSize;

    public void setCalStartDate(Calendar calStartDate) {
        this.calStartDate = calStartDate;
    }

    public MonthCalendarAdapter(Context context, int layoutResId,
            List<CalendarBean> data) {
        super(context, layoutResId, data);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.calendar_item_height);
        selectedColor = context.getResources().getColor(R.color.calendar_month_back_select);
        todayBgColor = context.getResources().getColor(R.color.calendar_month_back_today);
        screenHeight = UIhelper.getScreenHeight();
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CalendarBean item) {
        Date date = item.getDate();
        List<CalendarEventDTO> events = item.getEvents();
        TextView dateTv = helper.getView(R.id.calendar_month_date);
        // Date.getDate gives the day of the month, so the cell shows a number from 1 to 31.
        dateTv.setText(String.valueOf(date.getDate()));
        LinearLayout eventContainer = helper.getView(R.id.eventContainer);
        // A null list hides the event row. A non-null but empty list leaves the row visible with
        // no icons.
        if (events != null) {
        	eventContainer.setVisibility(View.VISIBLE);
            // Cell views are reused, so the old icons are removed before one circle of iconSize by
            // iconSize is added for each event.
            eventContainer.removeAllViews();
            for (int i = 0; i < events.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.calendar_month_count_circle);
                eventContainer.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
            }
		} else {
			eventContainer.setVisibility(View.GONE);
		}
        // The background rules apply in priority order: selected first, then today, then the month
        // highlight. A cell that is selected and also today gets the selected color.
        if (item.isSelected()) {
            helper.getView().setBackgroundColor(selectedColor);
            dateTv.setTextColor(Color.WHITE);
        } else if (CalendarHelper.isToday(date)) {
            helper.getView().setBackgroundColor(todayBgColor);
            dateTv.setTextColor(Color.WHITE);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.MONTH is zero-based, so 1 is added to get the month from 1 to 12 before
            // comparing.
            if (isHighlight(cal.get(Calendar.MONTH) + 1)) {
                helper.getView().setBackgroundColor(context.getResources().getColor(R.color.calendar_month_back_yes));
                dateTv.setTextColor(context.getResources().getColor(R.color.calendar_month_text_back_yes));
            } else {
                helper.getView().setBackgroundColor(context.getResources().getColor(R.color.calendar_month_back_no));
                dateTv.setTextColor(context.getResources().getColor(R.color.calendar_month_text_back_no));
            }
        }

        // 屏幕较高时按 (屏幕高度 - 95) / 12 计算日期格高度
        if (screenHeight > LIMIT) {
            // For example, a screen 1920 pixels high gives (1920 - 95) / 12 = 152 pixels with
            // integer division. A height of exactly 900 falls through to itemHeight.
            dateTv.setHeight((screenHeight - 95) / 12);
        } else {
            dateTv.setHeight(itemHeight);
        }
    }

    /**
     * true 高亮显示<br/>
     * false 灰色显示
     */
    private boolean isHighlight(int month) {
        // Compares the cell's one-based month with the zero-based MONTH of calStartDate, and uses
        // 12 when that value is 0. For example, a calStartDate in March (MONTH 2) highlights cells
        // in month 2, and one in January (MONTH 0) highlights month 12.
        return month == (calStartDate.get(Calendar.MONTH) == 0 ? 12 : calStartDate.get(Calendar.MONTH));
    }
}
