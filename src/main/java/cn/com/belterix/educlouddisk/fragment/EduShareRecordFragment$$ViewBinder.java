/*
 * Binds the share-record screen's back icon, title, the two tab labels and the view pager into an
 * EduShareRecordFragment, type-checking each one with castView. unbind nulls those five fields
 * again. No click listeners are set here, because the fragment adds its own in initViews.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollViewPager;

import com.widget.RotateImageView;

public class EduShareRecordFragment$$ViewBinder<T extends EduShareRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The fragment's initViews uses these fields directly, so this binding must have run on the
   * inflated view before that call.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_receive_list, "field 'tvReceiveList'");
    target.tvReceiveList = finder.castView(view, R.id.tv_receive_list, "field 'tvReceiveList'");
    view = finder.findRequiredView(source, R.id.tv_share_list, "field 'tvShareList'");
    target.tvShareList = finder.castView(view, R.id.tv_share_list, "field 'tvShareList'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvReceiveList = null;
    target.tvShareList = null;
    target.viewPager = null;
  }
}
