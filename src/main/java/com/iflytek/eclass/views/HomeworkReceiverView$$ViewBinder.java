/*
 * Copies six views out of the inflated layout into the package-visible fields of a
 * HomeworkReceiverView, and sets them back to null on unbind. Each lookup is required, so a layout
 * that lacks one of these ids fails here instead of leaving a null field behind. The quoted string
 * only names the field in that failure message.
 */
package com.iflytek.eclass.views;

import android.view.View;

import cn.com.belterix.clover.R;

public class HomeworkReceiverView$$ViewBinder<T extends com.iflytek.eclass.views.HomeworkReceiverView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'llBack'");
    target.llBack = view;
    view = finder.findRequiredView(source, R.id.tv_operate, "field 'tvOperate'");
    // Fields typed plainly as View take the found view as it is, while typed fields such as this
    // TextView go through castView, so a widget of the wrong class is reported against the named
    // field.
    target.tvOperate = finder.castView(view, R.id.tv_operate, "field 'tvOperate'");
    view = finder.findRequiredView(source, R.id.lv_receiver, "field 'lvReceiver'");
    target.lvReceiver = finder.castView(view, R.id.lv_receiver, "field 'lvReceiver'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.search_box, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_box, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.mainView, "field 'mainView'");
    target.mainView = view;
  }

  @Override
  public void unbind(T target) {
    target.llBack = null;
    target.tvOperate = null;
    target.lvReceiver = null;
    target.emptyView = null;
    target.searchView = null;
    target.mainView = null;
  }
}
