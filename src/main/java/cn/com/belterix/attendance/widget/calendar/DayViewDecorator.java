package cn.com.belterix.attendance.widget.calendar;

/**
 * 日历中某些日期的装饰（文字颜色、背景）
 */
public interface DayViewDecorator {

	/**
	 * 是否装饰这一天
	 */
	boolean shouldDecorate(CalendarDay day);

	/**
	 * 对需要装饰的日期设置样式
	 */
	void decorate(DayViewFacade view);
}
