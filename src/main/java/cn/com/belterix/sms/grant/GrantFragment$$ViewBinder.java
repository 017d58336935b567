/*
 * Binds GrantFragment's views. It looks up the required forbidView and contact button in the
 * source and sends debounced button clicks to getManagerList. On unbind it clears forbidView.
 */
package cn.com.belterix.sms.grant;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class GrantFragment$$ViewBinder<T extends GrantFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.forbidView = (View) finder.findRequiredView(source, R.id.forbidView, "field 'forbidView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.contactBtn, "method 'getManagerList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getManagerList();
      }
    });
  }

  /**
   * Only forbidView is set to null here; the click listener stays on the button view itself.
   */
  @Override public void unbind(T target) {
    target.forbidView = null;
  }
}
