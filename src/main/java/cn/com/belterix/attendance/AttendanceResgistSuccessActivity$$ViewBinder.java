/*
 * Connects AttendanceResgistSuccessActivity's six view fields to its layout views, and disconnects
 * them again. bind looks up each view by id through the finder and casts it to the field's type;
 * the quoted text names the field when a lookup fails. unbind sets those same six fields to null.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AttendanceResgistSuccessActivity$$ViewBinder<T extends AttendanceResgistSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.userHeadImage, "field 'userHeadImage'");
    target.userHeadImage = finder.castView(view, R.id.userHeadImage, "field 'userHeadImage'");
    view = finder.findRequiredView(source, R.id.voiceImage, "field 'voiceImage'");
    target.voiceImage = finder.castView(view, R.id.voiceImage, "field 'voiceImage'");
    // The id face_success_text maps to the field tvSuccessText, so the id and field names differ
    // here; a layout change must keep both in step.
    view = finder.findRequiredView(source, R.id.face_success_text, "field 'tvSuccessText'");
    target.tvSuccessText = finder.castView(view, R.id.face_success_text, "field 'tvSuccessText'");
    view = finder.findRequiredView(source, R.id.faceRegAginBtn, "field 'faceRegAginBtn'");
    target.faceRegAginBtn = finder.castView(view, R.id.faceRegAginBtn, "field 'faceRegAginBtn'");
  }

  /**
   * Mirrors bind: every field set there is reset here.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.userHeadImage = null;
    target.voiceImage = null;
    target.tvSuccessText = null;
    target.faceRegAginBtn = null;
  }
}
