/*
 * One place for creating Calendar instances; each call returns a new one set to now.
 */
package cn.com.belterix.attendance.widget.calendar;

import java.util.Calendar;

/**
 * 日历工具
 */
public class CalendarUtils {

	/**
	 * 当前时间的Calendar（默认时区和语言）
	 */
	public static Calendar getInstance() {
		return Calendar.getInstance();
	}
}
