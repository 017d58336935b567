/*
 * Mutable cell of a month view holding its date, a selected flag and that day's events in a list
 * created on first use.
 */
package cn.com.belterix.calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 月视图中的一个日期格：日期、是否选中及当天的日程
 */
public class CalendarBean {

    private Date date;
    private boolean selected;
    /** 首次 addEvent 前为 null */
    private List<CalendarEventDTO> events;

    public CalendarBean(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<CalendarEventDTO> getEvents() {
        return events;
    }

    public void addEvent(CalendarEventDTO event) {
        // The list is created on the first add, so getEvents returns null for a day with no
        // events, not an empty list.
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
    }
}
