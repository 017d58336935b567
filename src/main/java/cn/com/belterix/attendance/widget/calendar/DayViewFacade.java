package cn.com.belterix.attendance.widget.calendar;

public class DayViewFacade {
}
