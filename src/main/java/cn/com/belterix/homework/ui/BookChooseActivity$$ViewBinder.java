/*
 * Connects the views of a BookChooseActivity layout to the activity's fields and later releases
 * them. bind looks up each view by id through the Finder and, where the field is typed, converts
 * it with castView. Because findRequiredView is used, a layout without one of these ids makes
 * binding fail, and the quoted field name is used in that error. unbind sets every field back to
 * null so the activity no longer holds its views, and it should run only after bind.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BookChooseActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.BookChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
    // llFilter is declared as a plain View, so the found view is assigned directly with no cast.
    // emptyView is handled the same way.
    target.llFilter = view;
    view = finder.findRequiredView(source, R.id.tv_filter_grade, "field 'tvFilterGrade'");
    target.tvFilterGrade = finder.castView(view, R.id.tv_filter_grade, "field 'tvFilterGrade'");
    view = finder.findRequiredView(source, R.id.tv_filter_edition, "field 'tvFilterEdition'");
    target.tvFilterEdition = finder.castView(view, R.id.tv_filter_edition, "field 'tvFilterEdition'");
    view = finder.findRequiredView(source, R.id.tv_filter_volumn, "field 'tvFilterVolumn'");
    target.tvFilterVolumn = finder.castView(view, R.id.tv_filter_volumn, "field 'tvFilterVolumn'");
    view = finder.findRequiredView(source, R.id.book_list, "field 'bookList'");
    target.bookList = finder.castView(view, R.id.book_list, "field 'bookList'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.llFilter = null;
    target.tvFilterGrade = null;
    target.tvFilterEdition = null;
    target.tvFilterVolumn = null;
    target.bookList = null;
    target.emptyView = null;
  }
}
