/*
 * Connects AskAndAnswerCenterActivity's fields to the five header and input views of its layout by
 * resource id, and clears them on unbind. The activity's ButterKnife.bind call runs it, so none of
 * these fields may be used before that call. Every view is required, so a layout without one of
 * these ids makes binding fail. The header_back field keeps its underscore name exactly as
 * declared in the activity.
 */
package cn.com.belterix.askanswer;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AskAndAnswerCenterActivity$$ViewBinder<T extends AskAndAnswerCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls finds the view under source and casts it to the field's declared type.
    // The quoted text names the field in the error raised when the view is missing or mistyped.
    view = finder.findRequiredView(source, R.id.header_back, "field 'header_back'");
    target.header_back = finder.castView(view, R.id.header_back, "field 'header_back'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerPlus'");
    target.headerPlus = finder.castView(view, R.id.header_plus, "field 'headerPlus'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.describe_ed, "field 'describeEd'");
    target.describeEd = finder.castView(view, R.id.describe_ed, "field 'describeEd'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
  }

  /**
   * Nulls all five fields so the activity holds no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.header_back = null;
    target.headerPlus = null;
    target.headerTitle = null;
    target.describeEd = null;
    target.headerOperate = null;
  }
}
