package cn.com.belterix.mail.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class MailFolderFragment$$ViewBinder<T extends MailFolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks et_search_keyword. The message names both the field and the click
    // method bound to it.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'editText' and method 'showSearchView'");
    target.editText = finder.castView(view, R.id.et_search_keyword, "field 'editText'");
    // Debounced, so taps in quick succession after the first are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchView();
      }
    });
  }
  @Override
  public void unbind(T target) {
    // Clears the reference so the fragment keeps no view after unbinding.
    target.editText = null;
  }
}
