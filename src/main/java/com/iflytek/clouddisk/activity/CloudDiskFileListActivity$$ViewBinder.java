/*
 * Connects the activity's layout views to its fields. bind looks up each required view by id and
 * casts it to the field's type. unbind clears those same six fields, so the activity stops holding
 * the views.
 */
package com.iflytek.clouddisk.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import us.zoom.videomeetings.R;

public class CloudDiskFileListActivity$$ViewBinder<T extends CloudDiskFileListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing, so every field is
   * non-null once bind returns. emptyView is kept as a plain View and needs no cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.file_list, "field 'listview'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    target.hs_file_nav = finder.castView(view, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = finder.castView(view, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, cn.com.belterix.clover.R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_delete, "field 'tv_delete'");
    target.tv_delete = finder.castView(view, cn.com.belterix.clover.R.id.tv_delete, "field 'tv_delete'");
  }

  /**
   * Nulls each field that bind set, in the same order, so the views can be released.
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
