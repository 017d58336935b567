/*
 * Copies six views from the inflated layout into the activity's fields, and clears them again on
 * unbind: the list, the empty placeholder, the breadcrumb scroller and its row, the bottom bar and
 * the delete label. bind looks up each id with findRequiredView, which fails with the quoted field
 * name if the view is absent. Typed fields are then narrowed with castView.
 */
package com.iflytek.clouddisk.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import us.zoom.videomeetings.R;

public class RestResourceActivity$$ViewBinder<T extends RestResourceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The list id comes from the R class imported at the top, while every later id uses the clover
    // R class written out in full.
    target.listview = finder.castView((View) finder.findRequiredView(source, R.id.file_list, "field 'listview'"), R.id.file_list, "field 'listview'");
    target.emptyView = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    target.hs_file_nav = finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'"), cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    target.ll_file_nav = finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'"), cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_bottom = finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_bottom, "field 'll_bottom'"), cn.com.belterix.clover.R.id.ll_bottom, "field 'll_bottom'");
    target.tv_delete = finder.castView((View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_delete, "field 'tv_delete'"), cn.com.belterix.clover.R.id.tv_delete, "field 'tv_delete'");
  }

  /**
   * Nulls the same six fields that bind set, so the views are not kept alive through them.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.emptyView = null;
    target.hs_file_nav = null;
    target.ll_file_nav = null;
    target.ll_bottom = null;
    target.tv_delete = null;
  }
}
