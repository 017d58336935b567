/*
 * Id and name of one calendar the user can write to, read-only and serializable.
 */
package cn.com.belterix.calendar;

import java.io.Serializable;

/**
 * 本人可写的日历 (getSelfCalendar.do 返回的列表项)
 */
public class CalendarNameDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String calendarName;

    public String getId() {
        return id;
    }

    public String getCalendarName() {
        return calendarName;
    }
}
