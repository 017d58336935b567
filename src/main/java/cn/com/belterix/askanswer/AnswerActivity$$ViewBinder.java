/*
 * Connects AnswerActivity's fields to the four views of its layout by resource id, and clears them
 * again on unbind. The activity's ButterKnife.bind call runs it, so the fields stay null until
 * that call. Each view is required: when one is missing, binding fails before any later field is
 * set.
 */
package cn.com.belterix.askanswer;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AnswerActivity$$ViewBinder<T extends AnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls looks the view up under source and then casts it to the field's declared
    // type. The quoted text names the field in the error raised when the view is absent or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
  }

  /**
   * Nulls every bound field so the target keeps no view references. No listeners are removed here.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.pagerIndicator = null;
    target.viewPager = null;
  }
}
