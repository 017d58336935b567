/*
 * Immutable year/month/day value with equality and hashing on all three fields, so it works as a
 * map or set key and can be turned into a Date at local midnight.
 */
package cn.com.belterix.attendance.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天（年、月、日），可作为集合中的键
 */
public class CalendarDay {
	private final int year;
	private final int month; //0-11，同Calendar.MONTH
	private final int day;

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * 当天零点
	 */
	public Date getDate() {
		Calendar calendar = CalendarUtils.getInstance();
		// clear() drops the current time of day, so the Date falls at midnight in the default time
		// zone.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CalendarDay)) {
			return false;
		}
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		// Packs the fields as decimal digits, e.g. month 4 and day 15 add 415 to year*10000; equal
		// days always give equal hashes.
		return year * 10000 + month * 100 + day;
	}
}
