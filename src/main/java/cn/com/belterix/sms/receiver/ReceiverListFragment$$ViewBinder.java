/*
 * Binds the receiver list fragment's list view, empty view and cover view by id, and unbind sets
 * all three fields back to null.
 */
package cn.com.belterix.sms.receiver;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ReceiverListFragment$$ViewBinder<T extends ReceiverListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The empty and cover views are stored as plain View, so no cast is done for them.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyView = null;
    target.cover = null;
  }
}
