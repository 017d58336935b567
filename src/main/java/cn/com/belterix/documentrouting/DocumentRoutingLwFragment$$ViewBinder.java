/*
 * Looks up the filter, pager and four tab views of DocumentRoutingLwFragment by id, and each one
 * is required to exist in the source. llFilter is declared as a plain View, so it is stored
 * directly, while the others go through castView to their field types. unbind nulls all seven
 * fields.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingLwFragment$$ViewBinder<T extends DocumentRoutingLwFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
    target.llFilter = view;
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, R.id.iv_filter, "field 'ivFilter'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_not_register, "field 'tvNotRegister'");
    target.tvNotRegister = finder.castView(view, R.id.tv_not_register, "field 'tvNotRegister'");
    view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
    target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
    view = finder.findRequiredView(source, R.id.tv_not_read, "field 'tvNotRead'");
    target.tvNotRead = finder.castView(view, R.id.tv_not_read, "field 'tvNotRead'");
    view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
    target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
  }

  /**
   * After this runs, the fragment's click handlers and set*Title methods would meet null fields,
   * so unbind has to follow the fragment's last use of its views.
   */
  @Override public void unbind(T target) {
    target.llFilter = null;
    target.ivFilter = null;
    target.mPager = null;
    target.tvNotRegister = null;
    target.tvNotDo = null;
    target.tvNotRead = null;
    target.tvDo = null;
  }
}
