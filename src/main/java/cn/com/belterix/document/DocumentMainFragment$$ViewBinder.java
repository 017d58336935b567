/*
 * Fills the fragment's five view fields from the inflated layout and clears them on unbind. Each
 * lookup is required, so a layout that lacks one of these IDs makes the bind fail, and the typed
 * fields are cast to their declared types.
 */
package cn.com.belterix.document;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentMainFragment$$ViewBinder<T extends cn.com.belterix.document.DocumentMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
    target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
    view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
    target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
    view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
    // llStar is declared as a plain View, so the found view is stored without a cast.
    target.llStar = view;
    view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
    target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
  }

  @Override
  public void unbind(T target) {
    target.mPager = null;
    target.tvNotDo = null;
    target.tvDo = null;
    target.llStar = null;
    target.ivStar = null;
  }
}
