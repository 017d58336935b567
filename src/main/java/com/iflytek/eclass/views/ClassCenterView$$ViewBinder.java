/*
 * Wires ClassCenterView's view fields to the views in its content layout: bind looks up each id
 * through the ButterKnife Finder, casts it to the field's type and stores it, and unbind clears
 * the same nine fields. ClassCenterView.onCreate uses these fields right after setContentView, so
 * bind must have run by then.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassCenterView$$ViewBinder<T extends com.iflytek.eclass.views.ClassCenterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, so every one
    // of these views must exist in the layout; castView then converts the view to the declared
    // field type.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'title'");
    target.title = finder.castView(view, android.support.design.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.plus, "field 'plusAction'");
    target.plusAction = finder.castView(view, R.id.plus, "field 'plusAction'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchAction'");
    target.searchAction = finder.castView(view, R.id.search, "field 'searchAction'");
    view = finder.findRequiredView(source, R.id.directorName, "field 'directorNameTv'");
    target.directorNameTv = finder.castView(view, R.id.directorName, "field 'directorNameTv'");
    view = finder.findRequiredView(source, R.id.person_num, "field 'personCountTv'");
    target.personCountTv = finder.castView(view, R.id.person_num, "field 'personCountTv'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.id_stickynavlayout_indicator, "field 'pagerIndicator'");
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.id_stickynavlayout_viewpager, "field 'viewPager'");
  }

  /**
   * Nulls every field set in bind so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.tvBack = null;
    target.title = null;
    target.plusAction = null;
    target.searchAction = null;
    target.directorNameTv = null;
    target.personCountTv = null;
    target.pagerIndicator = null;
    target.viewPager = null;
  }
}
