/*
 * Copies five views of the fragment's layout into its bound fields and sets them to null in
 * unbind. Each lookup uses findRequiredView, which fails when the id is missing from the layout;
 * all but one of the views are cast to the field's type.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import cn.com.belterix.clover.R;

public class DocumentRoutingNwFragment$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingNwFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
    target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
    view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
    target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
    // llFilter is declared as a plain View, so the found view is assigned without a cast.
    target.llFilter = view;
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, R.id.iv_filter, "field 'ivFilter'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.tvNotDo = null;
    target.tvDo = null;
    target.llFilter = null;
    target.ivFilter = null;
  }
}
