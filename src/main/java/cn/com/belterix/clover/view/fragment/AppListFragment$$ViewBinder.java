/*
 * Wires AppListFragment's three header views for ButterKnife: bind finds each required view by id
 * in the source and stores it on the target, casting two of them to TextView, and unbind nulls
 * them again.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AppListFragment$$ViewBinder<T extends AppListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    target.backV = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.tv_back, "field 'backTv'");
  }

  /**
   * Nulls the same three fields bind set, so the target holds no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.backV = null;
    target.titleTv = null;
    target.backTv = null;
  }
}
