/*
 * Connects the publish screen's fields to its inflated views. bind looks up each view by resource
 * id in source and casts it to the type of the field it fills. unbind sets the same nine fields
 * back to null.
 */
package cn.com.belterix.groupcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupPublishPicture$$ViewBinder<T extends GroupPublishPicture> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used in the error message ButterKnife raises when the id is
    // not found in the layout.
    view = finder.findRequiredView(source, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    // castView converts the found View to the field's declared type, such as RotateImageView here.
    // A layout element of a different class makes binding fail at this point instead of later.
    target.rivEmotion = finder.castView(view, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    view = finder.findRequiredView(source, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    target.rivKeyboard = finder.castView(view, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
    target.etWords = finder.castView(view, R.id.view_note_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'photoGrid'");
    target.photoGrid = finder.castView(view, R.id.noScrollgridview, "field 'photoGrid'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    target.btnClearWords = finder.castView(view, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    view = finder.findRequiredView(source, R.id.view_publish_to_album, "field 'uptoLinearLayout'");
    target.uptoLinearLayout = finder.castView(view, R.id.view_publish_to_album, "field 'uptoLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_publish_to_album_tag, "field 'uptoTextView'");
    target.uptoTextView = finder.castView(view, R.id.view_publish_to_album_tag, "field 'uptoTextView'");
    view = finder.findRequiredView(source, R.id.view_publish_to_album_arrow, "field 'arrowImageView'");
    target.arrowImageView = finder.castView(view, R.id.view_publish_to_album_arrow, "field 'arrowImageView'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_emotions, "field 'emotionsPanel'");
    // emotionsPanel is declared as a plain View, so the found view is assigned without a cast.
    target.emotionsPanel = view;
  }

  /**
   * Clears every field set in bind, so the activity holds no view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.rivEmotion = null;
    target.rivKeyboard = null;
    target.etWords = null;
    target.photoGrid = null;
    target.btnClearWords = null;
    target.uptoLinearLayout = null;
    target.uptoTextView = null;
    target.arrowImageView = null;
    target.emotionsPanel = null;
  }
}
