/*
 * Copies views out of a layout into the fourteen view fields of an AddOrUpdateEventFragment, and
 * later clears them. bind looks up each view by resource id in source through the ButterKnife
 * finder, and casts it to the field's type wherever the field is narrower than View. unbind nulls
 * the same fields so the fragment stops holding the views. bind must run before the fragment
 * touches any of these fields, and unbind mirrors it field for field.
 */
package cn.com.belterix.calendar;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AddOrUpdateEventFragment$$ViewBinder<T extends AddOrUpdateEventFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one. The finder fails with the quoted field description when an id
   * is absent, so a layout that drops one of these ids breaks binding instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    // Fields declared as plain View take the found view directly, so no cast is needed.
    target.backV = view;
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    view = finder.findRequiredView(source, R.id.calendar_add_act_choose_date, "field 'timeSelectorV'");
    target.timeSelectorV = view;
    view = finder.findRequiredView(source, R.id.addActContent, "field 'inputEdit'");
    target.inputEdit = finder.castView(view, R.id.addActContent, "field 'inputEdit'");
    view = finder.findRequiredView(source, R.id.addActSecrity, "field 'secrityGroup'");
    target.secrityGroup = finder.castView(view, R.id.addActSecrity, "field 'secrityGroup'");
    view = finder.findRequiredView(source, R.id.linear_choose_addtype, "field 'typeSelectorV'");
    target.typeSelectorV = view;
    view = finder.findRequiredView(source, R.id.addActCalendar, "field 'typeSpinner'");
    target.typeSpinner = finder.castView(view, R.id.addActCalendar, "field 'typeSpinner'");
    view = finder.findRequiredView(source, R.id.activity_privacy_view, "field 'privacyView'");
    target.privacyView = view;
    view = finder.findRequiredView(source, R.id.task_priority_view, "field 'priorityView'");
    target.priorityView = view;
    view = finder.findRequiredView(source, R.id.addTaskPropertity, "field 'priorityGroup'");
    target.priorityGroup = finder.castView(view, R.id.addTaskPropertity, "field 'priorityGroup'");
    view = finder.findRequiredView(source, R.id.addStartActHour, "field 'startHour'");
    target.startHour = finder.castView(view, R.id.addStartActHour, "field 'startHour'");
    view = finder.findRequiredView(source, R.id.addEndActHour, "field 'endHour'");
    target.endHour = finder.castView(view, R.id.addEndActHour, "field 'endHour'");
    view = finder.findRequiredView(source, R.id.contentlength, "field 'lengthTips'");
    target.lengthTips = finder.castView(view, R.id.contentlength, "field 'lengthTips'");
  }

  /**
   * Sets each field that bind filled back to null, in the same order. A field added to bind needs
   * its matching line here.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.backV = null;
    target.operateTv = null;
    target.timeSelectorV = null;
    target.inputEdit = null;
    target.secrityGroup = null;
    target.typeSelectorV = null;
    target.typeSpinner = null;
    target.privacyView = null;
    target.priorityView = null;
    target.priorityGroup = null;
    target.startHour = null;
    target.endHour = null;
    target.lengthTips = null;
  }
}
