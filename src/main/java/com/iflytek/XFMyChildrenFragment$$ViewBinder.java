/*
 * Binds the fragment's list and title views by id, and fails if either view is missing. It also
 * puts a debounced click handler on the back header that calls onBackPressed. unbind clears only
 * the two view fields.
 */
package com.iflytek;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class XFMyChildrenFragment$$ViewBinder<T extends XFMyChildrenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mListView = finder.<ListView>castView((View) finder.findRequiredView(source, R.id.list_view, "field 'mListView'"), R.id.list_view, "field 'mListView'");
    target.title = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.header_title, "field 'title'"), R.id.header_title, "field 'title'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    // DebouncingOnClickListener drops clicks that come in right after a handled one, so a fast
    // double tap on back pops only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackPressed();
      }
    });
  }

  /**
   * The header_back listener is not removed here, so it stays set on its view after unbind.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.title = null;
  }
}
