/*
 * Connects the views of a BookDetailSimpleActivity layout to that activity's fields and releases
 * them again. bind finds each view by id through the Finder, failing with the quoted field name if
 * the layout lacks it, and converts it to the field's type with castView. unbind nulls every field
 * it set. All six fields are typed, so each goes through castView.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BookDetailSimpleActivity$$ViewBinder<T extends cn.com.belterix.homework.ui.BookDetailSimpleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.books_book_image, "field 'booksBookImage'");
    target.booksBookImage = finder.castView(view, R.id.books_book_image, "field 'booksBookImage'");
    view = finder.findRequiredView(source, R.id.books_book_name, "field 'booksBookName'");
    target.booksBookName = finder.castView(view, R.id.books_book_name, "field 'booksBookName'");
    view = finder.findRequiredView(source, R.id.unit_list, "field 'unitList'");
    target.unitList = finder.castView(view, R.id.unit_list, "field 'unitList'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released while the activity object still exists.
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.booksBookImage = null;
    target.booksBookName = null;
    target.unitList = null;
  }
}
