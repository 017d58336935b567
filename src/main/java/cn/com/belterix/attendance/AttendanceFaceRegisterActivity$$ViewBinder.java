/*
 * Binds five views of AttendanceFaceRegisterActivity by id into the matching fields of the target:
 * the header back button and title, the scan line, the register panel and the camera button.
 * unbind clears the same fields again.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AttendanceFaceRegisterActivity$$ViewBinder<T extends AttendanceFaceRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and then cast to its field's type. The quoted field name
   * goes into the error raised when an id is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = (View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = (View) finder.findRequiredView(source, R.id.capture_scan_line, "field 'mQrLineView'");
    target.mQrLineView = (ImageView) finder.castView(view, R.id.capture_scan_line, "field 'mQrLineView'");
    view = (View) finder.findRequiredView(source, R.id.faceRegister, "field 'mFaceRegister'");
    target.mFaceRegister = (RelativeLayout) finder.castView(view, R.id.faceRegister, "field 'mFaceRegister'");
    view = (View) finder.findRequiredView(source, R.id.cameraButton, "field 'mCameraButton'");
    target.mCameraButton = (ImageButton) finder.castView(view, R.id.cameraButton, "field 'mCameraButton'");
  }

  /**
   * Nulls every field set in bind, so the target holds no views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.mQrLineView = null;
    target.mFaceRegister = null;
    target.mCameraButton = null;
  }
}
