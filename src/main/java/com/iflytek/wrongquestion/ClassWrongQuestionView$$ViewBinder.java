/*
 * Connects the layout views of a ClassWrongQuestionView to its package-visible fields and releases
 * them again. bind looks up each view by resource id in the given source through the finder. It
 * casts the views declared as XListView, TextView or LinearLayout. unbind sets the same eight
 * fields back to null, so the activity may only touch them between the two calls.
 */
package com.iflytek.wrongquestion;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.xListView.XListView;

public class ClassWrongQuestionView$$ViewBinder<T extends com.iflytek.wrongquestion.ClassWrongQuestionView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The field description passed with each lookup lets a missing id be reported by field name.
    // Fields typed as plain View need no castView step.
    target.header = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.list = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'");
    target.layoutFilter_1 = (View) finder.findRequiredView(source, R.id.ll_filter_1, "field 'layoutFilter_1'");
    target.tvFilter1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_1, "field 'tvFilter1'"), R.id.tv_filter_1, "field 'tvFilter1'");
    target.tvFilter2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_2, "field 'tvFilter2'"), R.id.tv_filter_2, "field 'tvFilter2'");
    target.tvFilter3 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_3, "field 'tvFilter3'"), R.id.tv_filter_3, "field 'tvFilter3'");
    target.llFilter = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'"), R.id.ll_filter, "field 'llFilter'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.null_background, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops this target's references to the view tree. This has to match bind
    // field for field, or a view outlives its screen.
    target.header = null;
    target.list = null;
    target.layoutFilter_1 = null;
    target.tvFilter1 = null;
    target.tvFilter2 = null;
    target.tvFilter3 = null;
    target.llFilter = null;
    target.emptyView = null;
  }
}
