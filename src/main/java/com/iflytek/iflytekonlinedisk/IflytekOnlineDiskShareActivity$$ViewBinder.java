/*
 * Binds the share activity's pager field to the view with id pager and clears that field on unbind
 * so the view is released.
 */
package com.iflytek.iflytekonlinedisk;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IflytekOnlineDiskShareActivity$$ViewBinder<T extends IflytekOnlineDiskShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
  }
}
