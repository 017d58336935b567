/*
 * Binds the pull-to-refresh list and the empty view of DocumentListFragment's layout to its
 * fields, and clears both on unbind.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class DocumentListFragment$$ViewBinder<T extends DocumentListFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    // view_empty is a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
  }
}
