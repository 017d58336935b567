/*
 * Binds the search screen's views to the activity's fields by resource id and clears them again.
 * bind finds each required view in the given source and casts it to the field's declared type.
 * unbind nulls the same five fields so the activity no longer holds the views.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import us.zoom.videomeetings.R;

public class OnlinediskSearchActivity$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.OnlinediskSearchActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so if the layout lacks one of these ids, binding fails here instead
   * of leaving a null field. The file list id comes from a different R class than the other four.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.file_list, "field 'listview'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, cn.com.belterix.clover.R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    target.hs_file_nav = finder.castView(view, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = finder.castView(view, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.emptyView = null;
    target.searchView = null;
    target.hs_file_nav = null;
    target.ll_file_nav = null;
  }
}
