/*
 * Static helpers that tell whether an entry falls on a given day or on today, and that look up a
 * calendar by id across a CalendarList.
 */
package cn.com.belterix.calendar;

import cn.com.belterix.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    /**
     * These are the values of CalendarEventDTO.eventType, and CalendarEventWindow chooses its
     * layout by them.
     */
    public static final String T_ACTIVE = "active"; // 活动
    public static final String T_TASK = "arrange"; // 任务
    public static final String SELF_CALENDAR = "self";// 我的日历
    public static final String SCHOOL_CALENDAR = "school";// 学校日历

    public static boolean isTheDayDto(CalendarEventDTO dto, Calendar cal) {


        // True if cal falls on the start's day or the end's day, compared as DateUtils.formatDay
        // strings, or if cal's instant lies inside [start, end]. For an entry from day 1 at 10:00
        // to day 3 at 12:00, day 2 matches through the range check, and day 1 at 08:00 matches
        // through the day-string check.
        return DateUtils.formatDay(cal.getTime()).equals(DateUtils.formatDay(dto.getStart()))
                || (cal.getTime().getTime() >= dto.getStart().getTime() && cal.getTime()
                        .getTime() <= dto.getEnd().getTime())
                || DateUtils.formatDay(cal.getTime()).equals(DateUtils.formatDay(dto.getEnd()));
    }

    public static boolean isToday(Date date) {

        // Today's midnight, in the default time zone.
        Calendar c = Calendar.getInstance();

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long l = c.getTime().getTime();
        // 86400000 ms is 24 hours. The lower bound is inclusive and the upper bound exclusive, so
        // an instant equal to l is counted as today.
        long m = l + 86400000L;
        return date.getTime() >= l && date.getTime() < m;
    }

    public static CalendarList.MobileCalendar findCalendarById(String calendarId, CalendarList calendarList) {
        // Searches self, then school, then the department list, then each other group's calendars.
        // The first id match is returned, and null comes back when nothing matches.
        if (calendarId == null || calendarList == null)
            return null;
        // getSelf() is read without a null check, so the list must contain a self calendar.
        if (calendarId.equals(calendarList.getSelf().getId())) {
            return calendarList.getSelf();
        }
        if (calendarList.getSchool() != null
                && calendarId.equals(calendarList.getSchool().getId())) {
            return calendarList.getSchool();
        }
        if (calendarList.getDepartmentList() != null) {
            for (CalendarList.MobileCalendar mc : calendarList.getDepartmentList()) {
                if (calendarId.equals(mc.getId())) {
                    return mc;
                }
            }
        }
        if (calendarList.getOtherList() != null) {
            for (CalendarList.OtherCalendar oc : calendarList.getOtherList()) {
                if (oc.getCalendarNameList() == null)
                    continue;
                for (CalendarList.MobileCalendar mc : oc.getCalendarNameList()) {
                    if (calendarId.equals(mc.getId())) {
                        return mc;
                    }
                }
            }
        }
        return null;
    }

}
