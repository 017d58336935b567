/*
 * Wires OuterListFragment's list, header and empty-state views to its fields and click methods.
 * The header operate button calls addContact and the back view calls the fragment's own
 * onBackPressed. Both use debounced listeners. Each required view must exist in the layout or
 * binding fails. unbind clears the five fields again.
 */
package cn.com.belterix.sms.sender.outer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class OuterListFragment$$ViewBinder<T extends OuterListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    // One view supplies both the operateTv field and the addContact click, so it is looked up once
    // and used for both.
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv' and method 'addContact'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addContact();
      }
    });
    // The field is named leftTv but bound to the tv_back view; the fragment uses it to show the
    // checked count.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'leftTv'");
    target.leftTv = finder.castView(view, R.id.tv_back, "field 'leftTv'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The empty view is kept as a plain View, so no cast is needed.
    target.emptyView = view;
    // This calls the fragment's onBackPressed, which may send the contact list back before
    // popping, not the activity's back handling.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Listeners attached in bind are not removed; only the references are dropped.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.titleTv = null;
    target.operateTv = null;
    target.leftTv = null;
    target.emptyView = null;
  }
}
