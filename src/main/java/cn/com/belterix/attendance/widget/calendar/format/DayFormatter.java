package cn.com.belterix.attendance.widget.calendar.format;

import android.support.annotation.NonNull;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;

/**
 * Format a {@linkplain CalendarDay}'s day of month to a String
 */

public interface DayFormatter {

    /**
     * Simple, efficient, and locale-aware formatter of day of month.
     */
    DayFormatter DEFAULT = new DateFormatDayFormatter();

    /**
     * Provide a desired String label to go with a day.
     *
     * @return label to show on screen for a day
     */
    @NonNull
    String format(@NonNull CalendarDay day);
}
