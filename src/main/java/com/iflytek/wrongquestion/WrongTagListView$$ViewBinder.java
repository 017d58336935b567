/*
 * Wires the five annotated views of a WrongTagListView to its fields. bind looks up each view id
 * in the given source through the Finder, casts the view to the field's type and assigns it.
 * unbind sets the same five fields back to null. A required lookup that finds nothing fails, and
 * the field name passed as a description identifies which one. bind must run before the activity
 * touches any of these fields.
 */
package com.iflytek.wrongquestion;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class WrongTagListView$$ViewBinder<T extends WrongTagListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.lv_wrong_question_tag, "field 'lvWrongQuestionTag'");
    target.lvWrongQuestionTag = finder.castView(view, R.id.lv_wrong_question_tag, "field 'lvWrongQuestionTag'");
  }

  /**
   * After unbind, every bound field reads as null, so code that runs after this must not use the
   * views.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvBack = null;
    target.headerOperate = null;
    target.headerTitle = null;
    target.lvWrongQuestionTag = null;
  }
}
