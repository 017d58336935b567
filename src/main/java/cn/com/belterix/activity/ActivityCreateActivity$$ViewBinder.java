/*
 * ButterKnife binder for ActivityCreateActivity: bind looks up each of the activity's ten bound
 * views in the given source, casts it to the field's type and stores it on the target, and unbind
 * sets the same fields back to null. Every lookup is required, so the layout passed as source must
 * contain every one of these ids.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Generic over ActivityCreateActivity and its subclasses, so the same binder fills these inherited
 * fields for any of them.
 */
public class ActivityCreateActivity$$ViewBinder<T extends cn.com.belterix.activity.ActivityCreateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field text if an id is missing, and castView fails if
   * the found view is not of the cast type, so a layout change that breaks a binding shows up here
   * at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_create_activity_name, "field 'et_create_activity_name'");
    target.et_create_activity_name = (EditText) finder.castView(view, R.id.et_create_activity_name, "field 'et_create_activity_name'");
    view = finder.findRequiredView(source, R.id.limitCountEdit, "field 'limitCountEdit'");
    target.limitCountEdit = (EditText) finder.castView(view, R.id.limitCountEdit, "field 'limitCountEdit'");
    view = finder.findRequiredView(source, R.id.iv_create_activity_cover, "field 'iv_create_activity_cover'");
    target.iv_create_activity_cover = (ImageView) finder.castView(view, R.id.iv_create_activity_cover, "field 'iv_create_activity_cover'");
    view = finder.findRequiredView(source, R.id.tv_create_activity_begintime, "field 'tv_create_activity_begintime'");
    target.tv_create_activity_begintime = (TextView) finder.castView(view, R.id.tv_create_activity_begintime, "field 'tv_create_activity_begintime'");
    view = finder.findRequiredView(source, R.id.tv_create_activity_endtime, "field 'tv_create_activity_endtime'");
    target.tv_create_activity_endtime = (TextView) finder.castView(view, R.id.tv_create_activity_endtime, "field 'tv_create_activity_endtime'");
    view = finder.findRequiredView(source, R.id.et_create_activity_location, "field 'et_create_activity_location'");
    target.et_create_activity_location = (EditText) finder.castView(view, R.id.et_create_activity_location, "field 'et_create_activity_location'");
    view = finder.findRequiredView(source, R.id.et_create_activity_describle, "field 'et_create_activity_describle'");
    target.et_create_activity_describle = (TextView) finder.castView(view, R.id.et_create_activity_describle, "field 'et_create_activity_describle'");
    // The three role views are bound as plain TextViews; the activity uses their selected state as
    // on/off toggles.
    view = finder.findRequiredView(source, R.id.cb_teacher, "field 'cbTeacher'");
    target.cbTeacher = (TextView) finder.castView(view, R.id.cb_teacher, "field 'cbTeacher'");
    view = finder.findRequiredView(source, R.id.cb_student, "field 'cbStudent'");
    target.cbStudent = (TextView) finder.castView(view, R.id.cb_student, "field 'cbStudent'");
    view = finder.findRequiredView(source, R.id.cb_parent, "field 'cbParent'");
    target.cbParent = (TextView) finder.castView(view, R.id.cb_parent, "field 'cbParent'");
  }

  /**
   * Drops every view reference so the target no longer holds the views after unbind; these fields
   * must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.et_create_activity_name = null;
    target.limitCountEdit = null;
    target.iv_create_activity_cover = null;
    target.tv_create_activity_begintime = null;
    target.tv_create_activity_endtime = null;
    target.et_create_activity_location = null;
    target.et_create_activity_describle = null;
    target.cbTeacher = null;
    target.cbStudent = null;
    target.cbParent = null;
  }
}
