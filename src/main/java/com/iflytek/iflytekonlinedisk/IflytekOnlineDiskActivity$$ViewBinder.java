/*
 * Binds the three LinearLayout fields of an IflytekOnlineDiskActivity to the views with matching
 * ids inside source. findRequiredView fails if any of them is missing. unbind clears the same
 * three fields.
 */
package com.iflytek.iflytekonlinedisk;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IflytekOnlineDiskActivity$$ViewBinder<T extends IflytekOnlineDiskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ll_all_file = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_all_file, "field 'll_all_file'"), R.id.ll_all_file, "field 'll_all_file'");
    target.ll_receive_file = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_receive_file, "field 'll_receive_file'"), R.id.ll_receive_file, "field 'll_receive_file'");
    target.ll_download_file = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_download_file, "field 'll_download_file'"), R.id.ll_download_file, "field 'll_download_file'");
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.ll_all_file = null;
    target.ll_receive_file = null;
    target.ll_download_file = null;
  }
}
