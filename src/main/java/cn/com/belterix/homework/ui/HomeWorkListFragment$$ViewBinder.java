/*
 * Wires two header buttons to a HomeWorkListFragment for ButterKnife. It looks up header_plus and
 * header_back in the source view; findRequiredView fails if either is missing. Clicks are
 * forwarded to showOptListPopup and onBackPressed on the target. Unbinding does nothing, since no
 * view references are kept.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class HomeWorkListFragment$$ViewBinder<T extends HomeWorkListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_plus, "method 'showOptListPopup'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks reaches the target
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showOptListPopup();
        }
      });
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackPressed();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
