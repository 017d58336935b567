/*
 * Paints one shared background drawable on each day in a fixed set of dates: shouldDecorate tests
 * membership and decorate sets the background.
 */
package cn.com.belterix.attendance.widget.decorator;

import android.graphics.drawable.Drawable;

import cn.com.belterix.attendance.widget.calendar.CalendarDay;
import cn.com.belterix.attendance.widget.calendar.DayViewDecorator;
import cn.com.belterix.attendance.widget.calendar.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventBackgroundDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates;
    private Drawable drawable;

    public EventBackgroundDecorator(Drawable drawable, Collection<CalendarDay> dates){
        this.drawable = drawable;
        // Copying into a HashSet makes each lookup a hash check and keeps later changes to the
        // caller's collection out of this set.
        this.dates = new HashSet<>(dates);
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
