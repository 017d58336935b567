package cn.com.belterix.attendance.widget.calendar.format;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;

/**
 * Formats CalendarDays into Strings for view header contents
 */

public interface TitleFormatter {

    /**
     * Format used by views to get text for titles
     *
     * @return a label that represents the current CalendarDay
     */
    CharSequence format(CalendarDay day);
}
