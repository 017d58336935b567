/*
 * Binds the fragment's list view and empty-state view by resource id, and nulls both on unbind.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingDoRecordFragment$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingDoRecordFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lvTransmit'");
    target.lvTransmit = (ListView) finder.castView(view, R.id.lv_transmit, "field 'lvTransmit'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    // No cast is needed because empty_view is declared as a plain View.
    target.empty_view = view;
  }

  @Override public void unbind(T target) {
    target.lvTransmit = null;
    target.empty_view = null;
  }
}
