/*
 * Looks up each of the four views that HallActivity binds, by resource id in the given source,
 * casts it to the field's type and stores it on the target. findRequiredView fails when an id is
 * absent, and the quoted field description names the field in that failure.
 */
package com.iflytek.clouddisk.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HallActivity$$ViewBinder<T extends HallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_volume, "field 'tv_volume'");
    target.tv_volume = finder.castView(view, R.id.tv_volume, "field 'tv_volume'");
    view = finder.findRequiredView(source, R.id.tv_resource, "field 'tv_resource'");
    target.tv_resource = finder.castView(view, R.id.tv_resource, "field 'tv_resource'");
    view = finder.findRequiredView(source, R.id.btn_change, "field 'btn_change'");
    target.btn_change = finder.castView(view, R.id.btn_change, "field 'btn_change'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
  }

  /**
   * Clears exactly the four fields that bind set, so the activity stops holding those views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_volume = null;
    target.tv_resource = null;
    target.btn_change = null;
    target.searchView = null;
  }
}
