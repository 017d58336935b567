/*
 * Connects GroupPicActivity's view fields to its inflated layout. bind looks up nine views by
 * resource id in the source and stores them on the target, and unbind clears the same nine fields.
 * The ids and field names here must match the @Bind annotations on the activity.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.PullToRefreshGridView;

public class GroupPicActivity$$ViewBinder<T extends GroupPicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so if the layout lacks any of these ids, binding fails with an error
   * that quotes the field description string. The typed fields also go through castView, which
   * checks the found view against the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = (PullToRefreshGridView) finder.castView(view, R.id.class_picture_pulltofresh, "field 'pullToRefreshGridView'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom_cancle, "field 'cancleButton'");
    target.cancleButton = (Button) finder.castView(view, R.id.widget_album_bottom_cancle, "field 'cancleButton'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom_delete, "field 'deleteButton'");
    target.deleteButton = (Button) finder.castView(view, R.id.widget_album_bottom_delete, "field 'deleteButton'");
    view = finder.findRequiredView(source, R.id.widget_album_bottom, "field 'editLinearLayout'");
    target.editLinearLayout = view;
    view = finder.findRequiredView(source, R.id.gridview_container, "field 'gridViewContainer'");
    target.gridViewContainer = view;
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.erroView = view;
    view = finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
    target.errFreshView = view;
  }

  /**
   * Drops every view reference set in bind so the activity no longer holds them. The field list
   * here must stay in step with bind.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.pullToRefreshGridView = null;
    target.cancleButton = null;
    target.deleteButton = null;
    target.editLinearLayout = null;
    target.gridViewContainer = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
