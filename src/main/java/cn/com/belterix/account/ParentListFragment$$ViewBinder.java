/*
 * Butter Knife binder for ParentListFragment. bind finds the header title, back button, operate
 * button, list and empty view by id and writes them into the fragment's package-visible fields.
 * unbind clears those fields.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ParentListFragment$$ViewBinder<T extends ParentListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes findRequiredView throw, and castView throws if
   * the view has the wrong type. The quoted field names are used only in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.title = (TextView) finder.castView(finder.findRequiredView(source, R.id.header_title, "field 'title'"), R.id.header_title, "field 'title'");
    target.back = (View) finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.operateTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'"), R.id.header_operate, "field 'operateTv'");
    target.listView = (ListView) finder.castView(finder.findRequiredView(source, R.id.class_listview, "field 'listView'"), R.id.class_listview, "field 'listView'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  /**
   * Nulling the fields drops the fragment's references to the old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.back = null;
    target.operateTv = null;
    target.listView = null;
    target.emptyView = null;
  }
}
