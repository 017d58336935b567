/*
 * Attaches the list view and the empty-state view of the DocumentTransmitRecordFragment layout to
 * its fields, and sets both to null on unbind. The list view is cast to its field's type, while
 * the empty view is kept as a plain View.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentTransmitRecordFragment$$ViewBinder<T extends cn.com.belterix.document.DocumentTransmitRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lvTransmit'");
    target.lvTransmit = finder.castView(view, R.id.lv_transmit, "field 'lvTransmit'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  @Override public void unbind(T target) {
    target.lvTransmit = null;
    target.empty_view = null;
  }
}
