/*
 * ButterKnife binder that fills the four view fields of BookListFragment from a source view and
 * clears them again on unbind.
 */
package cn.com.belterix.xiaona;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class BookListFragment$$ViewBinder<T extends BookListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent, and the description string names the field in
    // that error.
    target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
    target.backV = (View) finder.findRequiredView(source, R.id.header_back, "field 'backV'");
    target.emptyTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyTips'"), R.id.empty_view, "field 'emptyTips'");
    target.addAction = (View) finder.findRequiredView(source, R.id.add_book, "field 'addAction'");
  }

  @Override public void unbind(T target) {
    // Clearing the references lets the views be released while the fragment object lives on.
    target.titleTv = null;
    target.backV = null;
    target.emptyTips = null;
    target.addAction = null;
  }
}
