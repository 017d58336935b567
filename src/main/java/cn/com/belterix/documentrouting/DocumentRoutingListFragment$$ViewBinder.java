/*
 * Binds the fragment's views for ButterKnife: bind finds the required listview and view_empty
 * views in source, casts the first to IXListView and assigns both fields on the target, and unbind
 * sets both fields back to null.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class DocumentRoutingListFragment$$ViewBinder<T extends DocumentRoutingListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (IXListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
  }
}
