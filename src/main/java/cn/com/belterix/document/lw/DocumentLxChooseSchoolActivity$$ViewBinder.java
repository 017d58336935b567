/*
 * Looks up each view the choose-school screen needs by resource id in the given source and stores
 * it, cast to the declared widget type, in the matching field of the target; unbind clears the
 * same five fields so the target no longer holds the views.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshExpListView;

import com.widget.RotateImageView;

public class DocumentLxChooseSchoolActivity$$ViewBinder<T extends DocumentLxChooseSchoolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, and the quoted text names the target field for any error
   * about that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.<RotateImageView>castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.<TextView>castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.<TextView>castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.<RefreshExpListView>castView(view, R.id.listview, "field 'listview'");
    // The empty placeholder field is a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  /**
   * Nulls exactly the fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.listview = null;
    target.view_empty = null;
  }
}
