/*
 * Wires the week screen's widgets into a WeekFragment. bind finds each required view by its
 * resource id in the given source, casts it to the field's type and stores it in one of twelve
 * fields, and unbind sets the same twelve fields back to null. bind must have run before the
 * fragment uses any of these fields, because WeekFragment's onCreateView calls setOnClickListener
 * and setText on them directly.
 */
package cn.com.belterix.calendar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WeekFragment$$ViewBinder<T extends WeekFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field takes two steps: findRequiredView looks the id up in source, and castView converts
   * the found view to the field's declared type. The quoted text names the field, so an error
   * about a missing or wrongly typed view points at it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_bt_delete, "field 'deleteActionBtn'");
    target.deleteActionBtn = finder.castView(view, R.id.calendar_bt_delete, "field 'deleteActionBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_addact, "field 'addActivityBtn'");
    target.addActivityBtn = finder.castView(view, R.id.calendar_bt_addact, "field 'addActivityBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_addtask, "field 'addTaskBtn'");
    target.addTaskBtn = finder.castView(view, R.id.calendar_bt_addtask, "field 'addTaskBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_reflash, "field 'refreshActionBtn'");
    target.refreshActionBtn = finder.castView(view, R.id.calendar_bt_reflash, "field 'refreshActionBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_choosemenu, "field 'switchActionBtn'");
    target.switchActionBtn = finder.castView(view, R.id.calendar_bt_choosemenu, "field 'switchActionBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_pre, "field 'preActionBtn'");
    target.preActionBtn = finder.castView(view, R.id.calendar_bt_pre, "field 'preActionBtn'");
    view = finder.findRequiredView(source, R.id.calendar_bt_next, "field 'nextActionBtn'");
    target.nextActionBtn = finder.castView(view, R.id.calendar_bt_next, "field 'nextActionBtn'");
    view = finder.findRequiredView(source, R.id.calendar_pb_reflash, "field 'progress'");
    target.progress = finder.castView(view, R.id.calendar_pb_reflash, "field 'progress'");
    // backV is declared as a plain View, so the found view is stored without a cast.
    target.backV = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'plusImage'");
    target.plusImage = finder.castView(view, R.id.header_plus, "field 'plusImage'");
    view = finder.findRequiredView(source, R.id.calendar_week_title, "field 'calendarTitle'");
    target.calendarTitle = finder.castView(view, R.id.calendar_week_title, "field 'calendarTitle'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment no longer holds the views. Until bind
   * runs again, any code that uses these fields will hit a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.deleteActionBtn = null;
    target.addActivityBtn = null;
    target.addTaskBtn = null;
    target.refreshActionBtn = null;
    target.switchActionBtn = null;
    target.preActionBtn = null;
    target.nextActionBtn = null;
    target.progress = null;
    target.backV = null;
    target.title = null;
    target.plusImage = null;
    target.calendarTitle = null;
  }
}
