/*
 * Binds the fragment's two views from the inflated layout by id, failing if either id is absent,
 * and clears both fields on unbind.
 */
package cn.com.belterix.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MonthlyBillFragment$$ViewBinder<T extends MonthlyBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.orderSelect, "field 'orderSelect'");
    target.orderSelect = finder.castView(view, R.id.orderSelect, "field 'orderSelect'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
  }

  /**
   * Drops the fragment's references to both views, so it no longer holds them after the view is
   * torn down.
   */
  @Override public void unbind(T target) {
    target.orderSelect = null;
    target.title = null;
  }
}
