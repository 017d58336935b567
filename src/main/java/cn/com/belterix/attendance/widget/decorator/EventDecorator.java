/*
 * Colors the text of each day in a fixed set of dates: shouldDecorate tests membership and
 * decorate adds a foreground color span.
 */
package cn.com.belterix.attendance.widget.decorator;

import android.text.style.ForegroundColorSpan;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;
import cn.com.belterix.attendance.widget.calendar.DayViewDecorator;
import cn.com.belterix.attendance.widget.calendar.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates;
    private int color;

    public EventDecorator(int color, Collection<CalendarDay> dates){
        this.color = color;
        this.dates = new HashSet<>(dates);
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A new span is built on each call, so no span instance is shared between day views.
        view.addSpan(new ForegroundColorSpan(color));
    }
}
