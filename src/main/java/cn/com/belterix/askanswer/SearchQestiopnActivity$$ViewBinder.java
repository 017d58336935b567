/*
 * Connects the SearchQestiopnActivity layout's views to the activity's fields, and later releases
 * them. bind finds each id through the finder, which throws with the quoted field name when a view
 * is absent, then casts the view to the field's type. unbind nulls the same seven fields so the
 * activity keeps no view references.
 */
package cn.com.belterix.askanswer;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SearchQestiopnActivity$$ViewBinder<T extends SearchQestiopnActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'et_search_keyword'");
    target.et_search_keyword = finder.castView(view, R.id.et_search_keyword, "field 'et_search_keyword'");
    view = finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
    target.tvCancle = finder.castView(view, R.id.tv_cancle, "field 'tvCancle'");
    view = finder.findRequiredView(source, R.id.questionList, "field 'questionList'");
    target.questionList = finder.castView(view, R.id.questionList, "field 'questionList'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerPlus'");
    target.headerPlus = finder.castView(view, R.id.header_plus, "field 'headerPlus'");
    // btnCancelSearch is a plain View field, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.btn_cancel_search, "field 'btnCancelSearch'");
    target.btnCancelSearch = view;
  }

  /**
   * Must mirror bind: any field added there needs a null here too.
   */
  @Override public void unbind(T target) {
    target.headerTitle = null;
    target.et_search_keyword = null;
    target.tvCancle = null;
    target.questionList = null;
    target.headerBack = null;
    target.headerPlus = null;
    target.btnCancelSearch = null;
  }
}
