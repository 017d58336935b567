package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Binds the list and the empty view. findRequiredView fails if either id is missing.
 */
public class DocumentRoutingReadDetailFragment$$ViewBinder<T extends DocumentRoutingReadDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_transmit, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    // empty_view is a plain View, so it needs no cast.
    target.empty_view = view;
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.empty_view = null;
  }
}
