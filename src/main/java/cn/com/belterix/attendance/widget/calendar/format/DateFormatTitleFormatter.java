package cn.com.belterix.attendance.widget.calendar.format;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * {@link SimpleDateFormat} backed title formatter
 */
public class DateFormatTitleFormatter implements TitleFormatter {

    private final DateFormat dateFormat;

    /**
     * Create a new DateFormatTitleFormatter using a {@link SimpleDateFormat} with format
     * pattern yyyy年MM月
     *
     */
    public DateFormatTitleFormatter() {
        dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    }

    /**
     * Create a new DateFormatTitleFormatter using a given DateFormat
     */
    public DateFormatTitleFormatter(DateFormat format) {
        dateFormat = format;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }

}
