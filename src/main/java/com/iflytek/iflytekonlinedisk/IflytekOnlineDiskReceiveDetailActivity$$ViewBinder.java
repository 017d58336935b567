/*
 * Copies the six view references that the receive-detail activity's annotated fields name from an
 * inflated layout into those fields, and clears them again. bind looks up each view by id and
 * casts it to the field's type, while unbind sets every field back to null so the activity no
 * longer holds the views.
 */
package com.iflytek.iflytekonlinedisk;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IflytekOnlineDiskReceiveDetailActivity$$ViewBinder<T extends IflytekOnlineDiskReceiveDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is absent, and the quoted field name
    // appears in that error message.
    view = finder.findRequiredView(source, R.id.list, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.list, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_receiver_detail_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.tv_receiver_detail_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_receiver_detail_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.tv_receiver_detail_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_receiver_detail_size, "field 'size'");
    target.size = (TextView) finder.castView(view, R.id.tv_receiver_detail_size, "field 'size'");
    view = finder.findRequiredView(source, R.id.iv_receiver_detail, "field 'type'");
    target.type = (ImageView) finder.castView(view, R.id.iv_receiver_detail, "field 'type'");
    view = finder.findRequiredView(source, R.id.tv_file_info, "field 'tvFileInfo'");
    target.tvFileInfo = (TextView) finder.castView(view, R.id.tv_file_info, "field 'tvFileInfo'");
  }

  /**
   * Must list the same six fields as bind so that no view reference outlives the unbinding.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.name = null;
    target.time = null;
    target.size = null;
    target.type = null;
    target.tvFileInfo = null;
  }
}
