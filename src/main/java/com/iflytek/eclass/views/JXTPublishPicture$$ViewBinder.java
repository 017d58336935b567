/*
 * Copies the views of an inflated layout into the @Bind fields of a JXTPublishPicture, and clears
 * those fields again. bind looks up each id with findRequiredView, which fails at bind time with
 * the quoted field name in its message if the view is absent. It then casts the view to the
 * field's type. unbind sets the same fourteen fields back to null.
 */
package com.iflytek.eclass.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

/**
 * The type parameter lets one binder serve the activity and its subclasses. Fields are written
 * directly, so the bound fields in the activity cannot be private.
 */
public class JXTPublishPicture$$ViewBinder<T extends com.iflytek.eclass.views.JXTPublishPicture> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view tree is searched. Each field is found and then cast in a fixed
   * order, one id per field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_space, "field 'edit_space'");
    target.edit_space = finder.castView(view, R.id.edit_space, "field 'edit_space'");
    view = finder.findRequiredView(source, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    target.rivEmotion = finder.castView(view, R.id.view_note_publish_emotion, "field 'rivEmotion'");
    view = finder.findRequiredView(source, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    target.rivKeyboard = finder.castView(view, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
    target.etWords = finder.castView(view, R.id.view_note_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.picModel, "field 'picModel'");
    target.picModel = finder.castView(view, R.id.picModel, "field 'picModel'");
    view = finder.findRequiredView(source, R.id.fileModel, "field 'fileModel'");
    target.fileModel = finder.castView(view, R.id.fileModel, "field 'fileModel'");
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'photoGrid'");
    target.photoGrid = finder.castView(view, R.id.noScrollgridview, "field 'photoGrid'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    target.btnClearWords = finder.castView(view, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice, "field 'uptoLinearLayout'");
    target.uptoLinearLayout = finder.castView(view, R.id.view_note_publish_voice, "field 'uptoLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_tag, "field 'uptoTextView'");
    target.uptoTextView = finder.castView(view, R.id.view_note_publish_voice_tag, "field 'uptoTextView'");
    view = finder.findRequiredView(source, R.id.modelGroup, "field 'modelGroups'");
    target.modelGroups = finder.castView(view, R.id.modelGroup, "field 'modelGroups'");
    view = finder.findRequiredView(source, R.id.updateArea, "field 'updateArea'");
    // updateArea and selectClassName are declared as plain View, so they are stored as found,
    // without castView.
    target.updateArea = view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'selectClassName'");
    target.selectClassName = view;
    view = finder.findRequiredView(source, R.id.class_file_classname, "field 'name'");
    target.name = finder.castView(view, R.id.class_file_classname, "field 'name'");
  }

  /**
   * Releases every reference that bind set. Any later access to these fields on the target sees
   * null.
   */
  @Override public void unbind(T target) {
    target.edit_space = null;
    target.rivEmotion = null;
    target.rivKeyboard = null;
    target.etWords = null;
    target.picModel = null;
    target.fileModel = null;
    target.photoGrid = null;
    target.btnClearWords = null;
    target.uptoLinearLayout = null;
    target.uptoTextView = null;
    target.modelGroups = null;
    target.updateArea = null;
    target.selectClassName = null;
    target.name = null;
  }
}
