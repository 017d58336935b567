/*
 * Generated ButterKnife binder that finds the five views the fragment marks with @Bind, stores
 * them in its fields, and clears those same fields on unbind.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlinediskReceiveShareFragment$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskReceiveShareFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field description if source lacks that id.
   * castView then casts the found view to the field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_receive_list, "field 'tvReceiveList'");
    target.tvReceiveList = finder.castView(view, R.id.tv_receive_list, "field 'tvReceiveList'");
    view = finder.findRequiredView(source, R.id.tv_share_list, "field 'tvShareList'");
    target.tvShareList = finder.castView(view, R.id.tv_share_list, "field 'tvShareList'");
    view = finder.findRequiredView(source, R.id.my_file, "field 'tvMyFile'");
    target.tvMyFile = finder.castView(view, R.id.my_file, "field 'tvMyFile'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.ll_top, "field 'llTop'");
  }

  /**
   * Nulls every field set in bind, so the fragment stops holding the views after they are
   * released.
   */
  @Override public void unbind(T target) {
    target.tvReceiveList = null;
    target.tvShareList = null;
    target.tvMyFile = null;
    target.viewPager = null;
    target.llTop = null;
  }
}
