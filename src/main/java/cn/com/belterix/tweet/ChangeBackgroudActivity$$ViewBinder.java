/*
 * Connects ChangeBackgroudActivity's gridView field to the view with id
 * widget_class_pics_album_gridview, found and cast through the ButterKnife finder so a missing
 * view fails at bind time, and sets the field back to null on unbind.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ChangeBackgroudActivity$$ViewBinder<T extends ChangeBackgroudActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.widget_class_pics_album_gridview, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
