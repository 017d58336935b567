/*
 * Binds the choose-people screen's header back button, title, operate button, list and empty view
 * from the given source onto the target's fields, and clears them again on unbind. Each lookup
 * uses findRequiredView, so a layout missing one of these ids fails during bind instead of leaving
 * a null field.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentLwChoosePeopleActivity$$ViewBinder<T extends DocumentLwChoosePeopleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    // The empty placeholder is kept as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  /**
   * Nulls all five fields set in bind so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.listview = null;
    target.view_empty = null;
  }
}
