/*
 * Binds the fragment's views after inflation: bind finds the required file list and empty view by
 * resource id in the source and stores them on the target, and unbind sets both fields back to
 * null.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import us.zoom.videomeetings.R;

public class OnlinediskReceiveFragment$$ViewBinder<T extends OnlinediskReceiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_list, "field 'listview'");
    target.listview = (IXListView) finder.castView(view, R.id.file_list, "field 'listview'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.emptyView = null;
  }
}
