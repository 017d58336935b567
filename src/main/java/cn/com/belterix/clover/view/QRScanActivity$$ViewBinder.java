/*
 * Binds the single TextView with id tv into QRScanActivity's tv field. The view is looked up in
 * the source and cast to the field's type, and unbind clears the field again.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class QRScanActivity$$ViewBinder<T extends QRScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = (TextView) finder.castView(view, R.id.tv, "field 'tv'");
  }

  @Override
  public void unbind(T target) {
    target.tv = null;
  }
}
