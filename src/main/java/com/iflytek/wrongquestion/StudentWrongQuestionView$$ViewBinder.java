/*
 * Connects the activity's view fields to the views in its layout for ButterKnife. bind looks up
 * each required view by resource id in the source and casts it to the field's type, using the
 * quoted field name in the error if it is missing. unbind nulls the same six fields so the target
 * stops referencing those views.
 */
package com.iflytek.wrongquestion;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class StudentWrongQuestionView$$ViewBinder<T extends StudentWrongQuestionView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.list = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'");
    target.tvFilter1 = finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_1, "field 'tvFilter1'"), R.id.tv_filter_1, "field 'tvFilter1'");
    target.tvFilter2 = finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_2, "field 'tvFilter2'"), R.id.tv_filter_2, "field 'tvFilter2'");
    target.tvFilter3 = finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_3, "field 'tvFilter3'"), R.id.tv_filter_3, "field 'tvFilter3'");
    target.llFilter = finder.castView((View) finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'"), R.id.ll_filter, "field 'llFilter'");
    // emptyView is declared as a plain View, so the found view is stored without a cast.
    target.emptyView = finder.findRequiredView(source, R.id.null_background, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.tvFilter1 = null;
    target.tvFilter2 = null;
    target.tvFilter3 = null;
    target.llFilter = null;
    target.emptyView = null;
  }
}
