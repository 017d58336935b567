/*
 * Connects each view field of a NotePubView to the view with the matching resource id inside the
 * given source, and later clears those fields. bind looks up each id through the ButterKnife
 * Finder as a required view. For fields typed narrower than View, it then casts the view to the
 * field's declared type. The quoted text passed with each call names the field, so a failed lookup
 * or cast reports which field it was. unbind sets every field back to null. bind must run after
 * the layout holding these ids is in place, and unbind only after bind.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.CustomGridView;
import cn.com.belterix.clover.widget.TweetPlayView;

import com.widget.RotateImageView;

public class NotePubView$$ViewBinder<T extends NotePubView> implements ButterKnife.ViewBinder<T> {

  /**
   * One local view variable is reused for every lookup. A required lookup fails instead of leaving
   * a field null, so every id listed here must exist in the inflated layout, or binding stops at
   * the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields declared as plain View, such as this one, take the found view directly with no cast.
    // Only the typed fields below go through castView.
    view = finder.findRequiredView(source, R.id.dialog_picture_selector, "field 'vPictureSelector'");
    target.vPictureSelector = view;
    view = finder.findRequiredView(source, R.id.dialog_picture_selector_from_album, "field 'btnFromAlbum'");
    // castView checks that the found view really is a Button. A layout that puts another widget
    // type under this id makes binding fail here instead of at a later use of the field.
    target.btnFromAlbum = finder.<Button>castView(view, R.id.dialog_picture_selector_from_album, "field 'btnFromAlbum'");
    view = finder.findRequiredView(source, R.id.dialog_picture_selector_from_camara, "field 'btnFromCamara'");
    target.btnFromCamara = finder.<Button>castView(view, R.id.dialog_picture_selector_from_camara, "field 'btnFromCamara'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'btnCancel'");
    target.btnCancel = finder.<Button>castView(view, R.id.cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.view_note_publish_content, "field 'vEditArea'");
    target.vEditArea = view;
    view = finder.findRequiredView(source, R.id.view_note_publish_pictures, "field 'gvPictures'");
    target.gvPictures = finder.<GridView>castView(view, R.id.view_note_publish_pictures, "field 'gvPictures'");
    view = finder.findRequiredView(source, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    target.rivEmotion = finder.<RotateImageView>castView(view, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    view = finder.findRequiredView(source, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    target.rivKeyboard = finder.<RotateImageView>castView(view, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
    target.etWords = finder.<EditText>castView(view, R.id.view_note_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice, "field 'vAddRecord'");
    target.vAddRecord = view;
    view = finder.findRequiredView(source, R.id.icon_voice_black, "field 'icon_voice_black'");
    target.icon_voice_black = finder.<ImageView>castView(view, R.id.icon_voice_black, "field 'icon_voice_black'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_tag, "field 'tvVoiceTag'");
    target.tvVoiceTag = finder.<TextView>castView(view, R.id.view_note_publish_voice_tag, "field 'tvVoiceTag'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_arrow, "field 'ivVoiceArrow'");
    target.ivVoiceArrow = finder.<ImageView>castView(view, R.id.view_note_publish_voice_arrow, "field 'ivVoiceArrow'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");
    target.vVoice = finder.<TweetPlayView>castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");
    view = finder.findRequiredView(source, R.id.view_note_publish_visual, "field 'llVisual'");
    target.llVisual = finder.<LinearLayout>castView(view, R.id.view_note_publish_visual, "field 'llVisual'");
    view = finder.findRequiredView(source, R.id.view_note_publish_visual_text, "field 'tvVisual'");
    target.tvVisual = finder.<TextView>castView(view, R.id.view_note_publish_visual_text, "field 'tvVisual'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.<ImageView>castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    target.btnClearWords = finder.<Button>castView(view, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    view = finder.findRequiredView(source, R.id.view_note_emotion_pictures, "field 'fgvEmotions'");
    target.fgvEmotions = finder.<CustomGridView>castView(view, R.id.view_note_emotion_pictures, "field 'fgvEmotions'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_emotions, "field 'emotiosPanel'");
    target.emotiosPanel = view;
    view = finder.findRequiredView(source, R.id.view_note_call, "field 'remindSee'");
    target.remindSee = view;
  }

  /**
   * Clears exactly the fields that bind set, in the same order, so the target keeps no view
   * references afterwards. Any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.vPictureSelector = null;
    target.btnFromAlbum = null;
    target.btnFromCamara = null;
    target.btnCancel = null;
    target.vEditArea = null;
    target.gvPictures = null;
    target.rivEmotion = null;
    target.rivKeyboard = null;
    target.etWords = null;
    target.vAddRecord = null;
    target.icon_voice_black = null;
    target.tvVoiceTag = null;
    target.ivVoiceArrow = null;
    target.vVoice = null;
    target.llVisual = null;
    target.tvVisual = null;
    target.vLoading = null;
    target.ivLoading = null;
    target.btnClearWords = null;
    target.fgvEmotions = null;
    target.emotiosPanel = null;
    target.remindSee = null;
  }
}
