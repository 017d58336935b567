/*
 * Binds the back icon, title, confirm text and list view of WrongQuestionSelectClassActivity onto
 * its fields, failing on any missing ID, and nulls all four on unbind.
 */
package com.iflytek.wrongquestion;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WrongQuestionSelectClassActivity$$ViewBinder<T extends WrongQuestionSelectClassActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The title is looked up with the design support library's title ID, not the app's own R
    // class, in both the lookup and the cast.
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'title'");
    target.title = finder.castView(view, android.support.design.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.confirm = null;
    target.listView = null;
  }
}
