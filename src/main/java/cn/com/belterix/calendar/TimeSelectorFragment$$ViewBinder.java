/*
 * Connects each layout view of the time selector screen to the matching field of a
 * TimeSelectorFragment, and later clears those fields. ButterKnife calls bind once the layout
 * exists, and each view is looked up by resource id in the source. unbind sets the same thirteen
 * fields back to null, so the fragment stops holding references to the views. The quoted strings
 * name the field each lookup was for.
 */
package cn.com.belterix.calendar;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.wheelview.WheelView;

public class TimeSelectorFragment$$ViewBinder<T extends TimeSelectorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes binding fail instead of
   * leaving a field null. castView then converts the found view to the field's declared type, such
   * as WheelView, RadioGroup or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.year, "field 'yearView'");
    target.yearView = finder.castView(view, R.id.year, "field 'yearView'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.day, "field 'dayView'");
    target.dayView = finder.castView(view, R.id.day, "field 'dayView'");
    view = finder.findRequiredView(source, R.id.hour, "field 'hourView'");
    target.hourView = finder.castView(view, R.id.hour, "field 'hourView'");
    view = finder.findRequiredView(source, R.id.mins, "field 'minView'");
    target.minView = finder.castView(view, R.id.mins, "field 'minView'");
    view = finder.findRequiredView(source, R.id.calendar_choose_date_wholeday, "field 'modelCheck'");
    target.modelCheck = finder.castView(view, R.id.calendar_choose_date_wholeday, "field 'modelCheck'");
    view = finder.findRequiredView(source, R.id.calendar_choose_date_whole_yes, "field 'allDayRadio'");
    target.allDayRadio = finder.castView(view, R.id.calendar_choose_date_whole_yes, "field 'allDayRadio'");
    view = finder.findRequiredView(source, R.id.calendar_choose_date_starthour, "field 'startText'");
    target.startText = finder.castView(view, R.id.calendar_choose_date_starthour, "field 'startText'");
    view = finder.findRequiredView(source, R.id.calendar_choose_date_endhour, "field 'endText'");
    target.endText = finder.castView(view, R.id.calendar_choose_date_endhour, "field 'endText'");
    // startView, endView and backV are declared as plain View, so the found view is assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.calendar_choose_date_start_lin, "field 'startView'");
    target.startView = view;
    view = finder.findRequiredView(source, R.id.calendar_choose_date_end_lin, "field 'endView'");
    target.endView = view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    target.backV = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
  }

  /**
   * Clears exactly the fields bind filled, in the same order. Fragment code that reads any of
   * these views after this call would meet null.
   */
  @Override public void unbind(T target) {
    target.yearView = null;
    target.monthView = null;
    target.dayView = null;
    target.hourView = null;
    target.minView = null;
    target.modelCheck = null;
    target.allDayRadio = null;
    target.startText = null;
    target.endText = null;
    target.startView = null;
    target.endView = null;
    target.backV = null;
    target.titleTv = null;
  }
}
