package cn.com.belterix.attendance.widget.calendar;

public interface DayViewDecorator {
}
