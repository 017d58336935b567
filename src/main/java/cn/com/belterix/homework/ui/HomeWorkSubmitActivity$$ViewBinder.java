/*
 * Copies view references from the inflated submit layout into the activity's bound fields, and
 * clears them again. bind looks up each id through the finder, which fails when a required view is
 * absent, and casts the fields whose declared type is narrower than View. unbind nulls the same
 * nineteen fields, so the activity stops holding the views.
 */
package cn.com.belterix.homework.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TweetPlayView;

/**
 * Generic over the activity type, so subclasses of HomeWorkSubmitActivity can use the same binder.
 * It writes the activity's fields directly, so those fields must not be private.
 */
public class HomeWorkSubmitActivity$$ViewBinder<T extends HomeWorkSubmitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference, reused for every lookup below.
    View view;
    // Container fields declared as plain View are assigned without a cast.
    view = finder.findRequiredView(source, R.id.dialog_picture_selector, "field 'vPictureSelector'");
    target.vPictureSelector = view;
    view = finder.findRequiredView(source, R.id.dialog_picture_selector_from_album, "field 'btnFromAlbum'");
    // castView checks the found view against the field type. A layout that replaces this Button
    // with another widget is reported with the field description here, not later at first use.
    target.btnFromAlbum = (Button) finder.castView(view, R.id.dialog_picture_selector_from_album, "field 'btnFromAlbum'");
    view = finder.findRequiredView(source, R.id.dialog_picture_selector_from_camara, "field 'btnFromCamara'");
    target.btnFromCamara = (Button) finder.castView(view, R.id.dialog_picture_selector_from_camara, "field 'btnFromCamara'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'btnCancel'");
    target.btnCancel = (Button) finder.castView(view, R.id.cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.view_note_publish_content, "field 'vEditArea'");
    target.vEditArea = view;
    view = finder.findRequiredView(source, R.id.view_note_publish_pictures, "field 'gvPictures'");
    target.gvPictures = (GridView) finder.castView(view, R.id.view_note_publish_pictures, "field 'gvPictures'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
    target.etWords = (EditText) finder.castView(view, R.id.view_note_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice, "field 'vAddRecord'");
    target.vAddRecord = view;
    view = finder.findRequiredView(source, R.id.view_note_publish_record_button_box, "field 'vRecordWidgets'");
    target.vRecordWidgets = view;
    view = finder.findRequiredView(source, R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'");
    target.rivPressToTalk = (TextView) finder.castView(view, R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'");
    view = finder.findRequiredView(source, R.id.recorder_box, "field 'vRecordEffectWidgets'");
    target.vRecordEffectWidgets = view;
    view = finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecordEffect'");
    target.ivRecordEffect = (ImageView) finder.castView(view, R.id.recorder_bmp, "field 'ivRecordEffect'");
    view = finder.findRequiredView(source, R.id.confim_to_end_recording, "field 'endRecording'");
    target.endRecording = view;
    view = finder.findRequiredView(source, R.id.remove_recording, "field 'removeRecording'");
    target.removeRecording = view;
    view = finder.findRequiredView(source, R.id.icon_voice_black, "field 'ivVoiceBlack'");
    target.ivVoiceBlack = (ImageView) finder.castView(view, R.id.icon_voice_black, "field 'ivVoiceBlack'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_tag, "field 'tvVoiceTag'");
    target.tvVoiceTag = (TextView) finder.castView(view, R.id.view_note_publish_voice_tag, "field 'tvVoiceTag'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_arrow, "field 'ivVoiceArrow'");
    target.ivVoiceArrow = (ImageView) finder.castView(view, R.id.view_note_publish_voice_arrow, "field 'ivVoiceArrow'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");
    // The voice player is a custom widget, so the layout must declare a TweetPlayView under this
    // id.
    target.vVoice = (TweetPlayView) finder.castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");
    // The loading overlay is bound last. Its click listener in onCreate absorbs taps while it is
    // shown.
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
  }

  @Override
  public void unbind(T target) {
    target.vPictureSelector = null;
    target.btnFromAlbum = null;
    target.btnFromCamara = null;
    target.btnCancel = null;
    target.vEditArea = null;
    target.gvPictures = null;
    target.etWords = null;
    target.vAddRecord = null;
    target.vRecordWidgets = null;
    target.rivPressToTalk = null;
    target.vRecordEffectWidgets = null;
    target.ivRecordEffect = null;
    target.endRecording = null;
    target.removeRecording = null;
    target.ivVoiceBlack = null;
    target.tvVoiceTag = null;
    target.ivVoiceArrow = null;
    target.vVoice = null;
    target.vLoading = null;
  }
}
