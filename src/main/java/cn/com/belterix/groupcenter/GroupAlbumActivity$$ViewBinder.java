/*
 * Fills the six view fields of a GroupAlbumActivity from its layout and clears them again. bind
 * looks up each id through the ButterKnife Finder, casting the grid and the pull-to-refresh grid
 * to their own types and keeping the other four as plain Views. unbind sets all six back to null,
 * so the activity stops holding the views.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.PullToRefreshGridView;

public class GroupAlbumActivity$$ViewBinder<T extends GroupAlbumActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description that ButterKnife puts in the error it raises when the
    // required id is not found in source.
    view = finder.findRequiredView(source, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.widget_class_pics_fragement_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = (PullToRefreshGridView) finder.castView(view, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    view = finder.findRequiredView(source, R.id.gridview_container, "field 'gridViewContainer'");
    // The container and status views need no cast because their fields are declared as View.
    target.gridViewContainer = view;
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.pullToRefreshGridView = null;
    target.gridViewContainer = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
