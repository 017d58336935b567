package cn.com.belterix.attendance.widget.calendar.format;

import android.support.annotation.NonNull;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * {@link DateFormat} backed day of month formatter
 */
public class DateFormatDayFormatter implements DayFormatter {

    private final DateFormat dateFormat;

    /**
     * Create a new DateFormatDayFormatter with the default date format.
     *
     */
    public DateFormatDayFormatter() {
        dateFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    /**
     * Create a new DateFormatDayFormatter with an given date format
     */
    public DateFormatDayFormatter(@NonNull DateFormat format) {
        dateFormat = format;
    }

    @NonNull
    @Override
    public String format(@NonNull CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
