/*
 * Copies views from the inflated layout into the fragment's four bound fields and clears them
 * again. bind looks up each id as a required view, failing with the quoted field description when
 * it is absent, and casts only listView and etFuyan to their widget types.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingFuyanFragment$$ViewBinder<T extends DocumentRoutingFuyanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
    view = finder.findRequiredView(source, R.id.ll_input, "field 'llInput'");
    target.llInput = view;
    view = finder.findRequiredView(source, R.id.et_fuyan, "field 'etFuyan'");
    target.etFuyan = finder.castView(view, R.id.et_fuyan, "field 'etFuyan'");
  }

  /**
   * Nulls all four fields, so the target keeps no references to the bound views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.view_empty = null;
    target.llInput = null;
    target.etFuyan = null;
  }
}
