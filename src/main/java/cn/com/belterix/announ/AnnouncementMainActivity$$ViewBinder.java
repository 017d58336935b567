/*
 * Butter Knife's generated binder connects AnnouncementMainActivity's six annotated view fields to
 * views in its layout. bind finds each view by resource id, casting the header and list views to
 * their field types and assigning the three plain View fields directly. unbind sets all six back
 * to null, so it must change together with bind and the activity's @Bind fields.
 */
package cn.com.belterix.announ;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AnnouncementMainActivity$$ViewBinder<T extends cn.com.belterix.announ.AnnouncementMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.header_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  /**
   * Releases the same six views that bind set.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.mListView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
