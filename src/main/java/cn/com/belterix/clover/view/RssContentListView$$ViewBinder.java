/*
 * Connects the four views of the feed article screen to the matching fields of its activity, and
 * later drops those references.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class RssContentListView$$ViewBinder<T extends cn.com.belterix.clover.view.RssContentListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails here; only the list
    // widget is cast to its field type.
    view = finder.findRequiredView(source, R.id.view_rss_listview, "field 'rssListview'");
    target.rssListview = finder.castView(view, R.id.view_rss_listview, "field 'rssListview'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  /**
   * Clears the same four fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.rssListview = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
