/*
 * Looks up each view that HomeworkAssignSettingActivity binds, by resource id in the given source,
 * and stores it in the matching field of the target; unbind sets those same fields back to null.
 * Every lookup uses findRequiredView, so the layout must already contain all eleven ids when bind
 * runs.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeworkAssignSettingActivity$$ViewBinder<T extends HomeworkAssignSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is absent. The title's field
    // is headerTitle, although its id is header_title.
    view = finder.findRequiredView(source, R.id.header_back, "field 'header_back'");
    target.header_back = finder.castView(view, R.id.header_back, "field 'header_back'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'header_operate'");
    target.header_operate = finder.castView(view, R.id.header_operate, "field 'header_operate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.layout_choose_class, "field 'layout_choose_class'");
    target.layout_choose_class = finder.castView(view, R.id.layout_choose_class, "field 'layout_choose_class'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'tv_class'");
    target.tv_class = finder.castView(view, R.id.tv_class, "field 'tv_class'");
    view = finder.findRequiredView(source, R.id.btn_authorization, "field 'btn_authorization'");
    target.btn_authorization = finder.castView(view, R.id.btn_authorization, "field 'btn_authorization'");
    view = finder.findRequiredView(source, R.id.layout_choose_student, "field 'layout_choose_student'");
    target.layout_choose_student = finder.castView(view, R.id.layout_choose_student, "field 'layout_choose_student'");
    // long_line is declared as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.long_line, "field 'long_line'");
    target.long_line = view;
    view = finder.findRequiredView(source, R.id.tv_students, "field 'tv_students'");
    target.tv_students = finder.castView(view, R.id.tv_students, "field 'tv_students'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.arrow_class, "field 'arrow_class'");
    target.arrow_class = finder.castView(view, R.id.arrow_class, "field 'arrow_class'");
  }

  /**
   * Nulls exactly the fields that bind set, so after unbinding the target no longer references
   * those views.
   */
  @Override public void unbind(T target) {
    target.header_back = null;
    target.header_operate = null;
    target.headerTitle = null;
    target.layout_choose_class = null;
    target.tv_class = null;
    target.btn_authorization = null;
    target.layout_choose_student = null;
    target.long_line = null;
    target.tv_students = null;
    target.tv_tip = null;
    target.arrow_class = null;
  }
}
