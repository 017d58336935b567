/*
 * Binds the mail list layout's views to the fragment's fields by id and routes clicks on the
 * search field to showSearchView. bind must run before the fragment touches those fields, and
 * unbind clears the same five fields.
 */
package cn.com.belterix.mail.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class MailListFragment$$ViewBinder<T extends MailListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a layout without any one of these views stops binding here.
    view = finder.findRequiredView(source, R.id.layout_mail_list_operate, "field 'layoutOperate'");
    target.layoutOperate = view;
    view = finder.findRequiredView(source, R.id.tv_mail_list_delete, "field 'tvDelete'");
    target.tvDelete = finder.castView(view, R.id.tv_mail_list_delete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.tv_mail_list_selectall, "field 'tvSelectAll'");
    target.tvSelectAll = finder.castView(view, R.id.tv_mail_list_selectall, "field 'tvSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_mail_list_mark, "field 'tvMark'");
    target.tvMark = finder.castView(view, R.id.tv_mail_list_mark, "field 'tvMark'");
    // The search field's view serves both as the editText field and as the click source.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'editText' and method 'showSearchView'");
    target.editText = finder.castView(view, R.id.et_search_keyword, "field 'editText'");
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchView();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views, so the fragment does not hold on to a destroyed view
    // hierarchy.
    target.layoutOperate = null;
    target.tvDelete = null;
    target.tvSelectAll = null;
    target.tvMark = null;
    target.editText = null;
  }
}
