/*
 * Binds the search fragment's views and back-button click by resource id, writing the views into
 * its package-visible fields. bind looks up each required view, which the finder reports as
 * missing using the given field description, and casts it where the field's type needs it. unbind
 * nulls the four view fields again.
 */
package cn.com.belterix.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class SearchListFragment$$ViewBinder<T extends SearchListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'noResultView'");
    target.noResultView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    // The header back view gets a debounced click listener that calls the fragment's
    // onBackPressed; unbind leaves this listener in place.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchView = null;
    target.recyclerView = null;
    target.noResultView = null;
    target.header = null;
  }
}
