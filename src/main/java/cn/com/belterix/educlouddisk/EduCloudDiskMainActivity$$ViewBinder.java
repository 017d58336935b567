/*
 * Wires the activity's bound fields to views in the layout and clears them again on unbind. bind
 * looks up each required view by id in source through the ButterKnife finder, casts it to the
 * field's type and assigns it to target. The quoted field name appears in the error if a view is
 * missing.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class EduCloudDiskMainActivity$$ViewBinder<T extends EduCloudDiskMainActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_school_share, "field 'llSchoolShare'");
    target.llSchoolShare = finder.castView(view, R.id.ll_school_share, "field 'llSchoolShare'");
    view = finder.findRequiredView(source, R.id.ll_person_disk, "field 'llPersonDisk'");
    target.llPersonDisk = finder.castView(view, R.id.ll_person_disk, "field 'llPersonDisk'");
    view = finder.findRequiredView(source, R.id.ll_share_record, "field 'llShareRecord'");
    target.llShareRecord = finder.castView(view, R.id.ll_share_record, "field 'llShareRecord'");
    view = finder.findRequiredView(source, R.id.ll_transmit_record, "field 'llTransmitRecord'");
    target.llTransmitRecord = finder.castView(view, R.id.ll_transmit_record, "field 'llTransmitRecord'");
    // No cast is needed here because mainBottonView is declared as a plain View.
    view = finder.findRequiredView(source, R.id.mainBottonView, "field 'mainBottonView'");
    target.mainBottonView = view;
    view = finder.findRequiredView(source, R.id.tv_updown_size, "field 'tv_updown_size'");
    target.tv_updown_size = finder.castView(view, R.id.tv_updown_size, "field 'tv_updown_size'");
  }

  /**
   * Nulls every field that bind set, so the target keeps no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.llSchoolShare = null;
    target.llPersonDisk = null;
    target.llShareRecord = null;
    target.llTransmitRecord = null;
    target.mainBottonView = null;
    target.tv_updown_size = null;
  }
}
