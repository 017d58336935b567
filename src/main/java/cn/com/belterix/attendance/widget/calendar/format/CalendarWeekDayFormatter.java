package cn.com.belterix.attendance.widget.calendar.format;

public class CalendarWeekDayFormatter {
}
