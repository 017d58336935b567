/*
 * Returns the default-locale short weekday name for a Calendar.DAY_OF_WEEK value by setting that
 * field on a Calendar passed in once.
 */
package cn.com.belterix.attendance.widget.calendar.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * 用Calendar取星期的简称
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {
	private final Calendar calendar;

	public CalendarWeekDayFormatter(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public CharSequence format(int dayOfWeek) {
		// Changes the caller's Calendar instance itself, so it shouldn't be shared with other code
		// or threads while formatting.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}
}
