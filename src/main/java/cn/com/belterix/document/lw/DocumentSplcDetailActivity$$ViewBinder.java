/*
 * Looks up the header back button, title, list and empty placeholder by resource id in the given
 * source, casts them to the field types and assigns them to the target; unbind sets those four
 * fields back to null.
 */
package cn.com.belterix.document.lw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentSplcDetailActivity$$ViewBinder<T extends DocumentSplcDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, and the quoted text names the target field for
   * any error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.<RotateImageView>castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.<TextView>castView(view, R.id.header_title, "field 'headerTitle'");
    // The layout id listview is stored in the field listView.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listview, "field 'listView'");
    // The placeholder is a plain View and needs no cast.
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.listView = null;
    target.view_empty = null;
  }
}
