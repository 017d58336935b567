/*
 * Wires the sign-in screen's layout views into the fields of AttendanceSignActivity and later
 * clears them. bind looks up each view by resource id in the given source, casts it to its field's
 * type and stores it on the target; unbind sets the same fourteen fields back to null. bind must
 * run after the layout is set, because every lookup is required.
 */
package cn.com.belterix.attendance;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Typed on T extends AttendanceSignActivity, so the same binder serves the activity and any
 * subclass of it.
 */
public class AttendanceSignActivity$$ViewBinder<T extends AttendanceSignActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent from source, and the quoted field description
   * goes into that error, so a layout missing any of these ids fails here rather than leaving a
   * null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the field's declared type, for example RotateImageView
    // for headerBack.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_voice_back, "field 'headerVoiceBack'");
    target.headerVoiceBack = finder.castView(view, R.id.header_voice_back, "field 'headerVoiceBack'");
    view = finder.findRequiredView(source, R.id.header_voice_title, "field 'headerVoiceTitle'");
    target.headerVoiceTitle = finder.castView(view, R.id.header_voice_title, "field 'headerVoiceTitle'");
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceLayout'");
    target.mSurfaceLayout = finder.castView(view, R.id.surfaceView, "field 'mSurfaceLayout'");
    view = finder.findRequiredView(source, R.id.sfv_preview, "field 'mPreviewSurface'");
    target.mPreviewSurface = finder.castView(view, R.id.sfv_preview, "field 'mPreviewSurface'");
    view = finder.findRequiredView(source, R.id.capture_scan_line, "field 'mQrLineView'");
    target.mQrLineView = finder.castView(view, R.id.capture_scan_line, "field 'mQrLineView'");
    view = finder.findRequiredView(source, R.id.btn_cam, "field 'mRecordButton'");
    target.mRecordButton = finder.castView(view, R.id.btn_cam, "field 'mRecordButton'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.voice_verify_layout, "field 'voiceVerifyRelativeLayout'");
    target.voiceVerifyRelativeLayout = view;
    view = finder.findRequiredView(source, R.id.vocal_edt_result, "field 'voicePsdTextView'");
    target.voicePsdTextView = finder.castView(view, R.id.vocal_edt_result, "field 'voicePsdTextView'");
    view = finder.findRequiredView(source, R.id.btn_vocal_press_to_talk, "field 'voiceImageButton'");
    target.voiceImageButton = finder.castView(view, R.id.btn_vocal_press_to_talk, "field 'voiceImageButton'");
    view = finder.findRequiredView(source, R.id.registerHintTextView, "field 'tipTitleTextView'");
    target.tipTitleTextView = finder.castView(view, R.id.registerHintTextView, "field 'tipTitleTextView'");
    view = finder.findRequiredView(source, R.id.voice_tip_text, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.voice_tip_text, "field 'tipTextView'");
    view = finder.findRequiredView(source, R.id.voiceImg, "field 'mVoiceImageView'");
    target.mVoiceImageView = finder.castView(view, R.id.voiceImg, "field 'mVoiceImageView'");
  }

  /**
   * Nulling every bound field drops the target's references to the views; after this, any use of
   * them in the activity sees null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerVoiceBack = null;
    target.headerVoiceTitle = null;
    target.mSurfaceLayout = null;
    target.mPreviewSurface = null;
    target.mQrLineView = null;
    target.mRecordButton = null;
    target.voiceVerifyRelativeLayout = null;
    target.voicePsdTextView = null;
    target.voiceImageButton = null;
    target.tipTitleTextView = null;
    target.tipTextView = null;
    target.mVoiceImageView = null;
  }
}
