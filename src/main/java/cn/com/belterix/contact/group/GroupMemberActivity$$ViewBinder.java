/*
 * Binds GroupMemberActivity's list view and fragment container by resource id; findRequiredView
 * throws if either view is missing from the layout, and castView turns the list into its
 * RefreshListView field type.
 */
package cn.com.belterix.contact.group;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class GroupMemberActivity$$ViewBinder<T extends GroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'layout_parent'");
    target.layout_parent = view;
  }

  /**
   * Drops both view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.layout_parent = null;
  }
}
