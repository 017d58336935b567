/*
 * Copies views from an inflated layout into the matching fields of a ClassPicturesFragement, and
 * clears them again afterwards. bind looks up each view by id in source and casts the typed ones.
 * unbind sets every field that bind filled back to null, so the two methods must name the same
 * seven fields.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.PullToRefreshGridView;

public class ClassPicturesFragement$$ViewBinder<T extends ClassPicturesFragement> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView is given the target field's name for its error message if the id is absent.
   * Only gridView, pullToRefreshGridView and loading go through castView, because only their
   * fields are narrower than View.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = finder.castView(view, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    target.gridViewContainer = finder.findRequiredView(source, R.id.gridview_container, "field 'gridViewContainer'");
    target.nodataView = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.erroView = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.errFreshView = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
  }

  /**
   * Nulls exactly the seven fields assigned in bind; a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.pullToRefreshGridView = null;
    target.loading = null;
    target.gridViewContainer = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
