/*
 * Binds the fragment's ListView and its empty-state view by id, failing if either is missing, and
 * nulls both on unbind.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentDoRecordFragment$$ViewBinder<T extends DocumentDoRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lvTransmit'");
    target.lvTransmit = finder.castView(view, R.id.lv_transmit, "field 'lvTransmit'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    // No cast is needed because the field is declared as a plain View.
    target.empty_view = view;
  }

  @Override public void unbind(T target) {
    target.lvTransmit = null;
    target.empty_view = null;
  }
}
