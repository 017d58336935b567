package cn.com.belterix.attendance.widget.calendar.format;

import cn.com.belterix.attendance.widget.calendar.CalendarUtils;

/**
 * Format weekday of week
 */

public interface WeekDayFormatter {

    /**
     * Simple, efficient, and locale-aware formatter of weekday of week.
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * @param dayOfWeek one of {@link java.util.Calendar#DAY_OF_WEEK}
     * @return label to show on screen for a day of week
     */
    CharSequence format(int dayOfWeek);
}
