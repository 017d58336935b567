/*
 * Generated ButterKnife binder for RelativeView: bind looks up the required viewPager and
 * pageIndicator views in the source, casts them and stores them in the target's pager and
 * pagerIndicator fields, and unbind sets both fields back to null.
 */
package com.iflytek.eclass.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.widget.ViewPagerIndicator;

public class RelativeView$$ViewBinder<T extends RelativeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup passes a field description that ButterKnife puts in its error if the
    // view id is absent from the source.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pageIndicator, "field 'pagerIndicator'");
    target.pagerIndicator = (ViewPagerIndicator) finder.castView(view, R.id.pageIndicator, "field 'pagerIndicator'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
    target.pagerIndicator = null;
  }
}
