/*
 * Wires the five widget fields of a GeneralSettingsView to views found in the given source, and
 * clears them again. bind looks up each id with findRequiredView, then casts the view with
 * castView to the field's declared type. The quoted field description goes with each lookup and
 * cast. unbind sets every field back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GeneralSettingsView$$ViewBinder<T extends GeneralSettingsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'");
    target.btnNewMsgRemind = (Button) finder.castView(view, R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'");
    view = finder.findRequiredView(source, R.id.view_settings_add_shot, "field 'btnaddShot'");
    target.btnaddShot = (Button) finder.castView(view, R.id.view_settings_add_shot, "field 'btnaddShot'");
    view = finder.findRequiredView(source, R.id.view_settings_privacy, "field 'btnPrivacy'");
    target.btnPrivacy = (Button) finder.castView(view, R.id.view_settings_privacy, "field 'btnPrivacy'");
    view = finder.findRequiredView(source, R.id.view_settings_language, "field 'butLanguage'");
    // butLanguage is a LinearLayout row, not a Button, so this cast differs from the three before
    // it.
    target.butLanguage = (LinearLayout) finder.castView(view, R.id.view_settings_language, "field 'butLanguage'");
    view = finder.findRequiredView(source, R.id.view_settings_language_tv, "field 'tvLanguage'");
    target.tvLanguage = (TextView) finder.castView(view, R.id.view_settings_language_tv, "field 'tvLanguage'");
  }

  /**
   * Only the field references are cleared; listeners the activity attached to these views are left
   * as they are.
   */
  @Override public void unbind(T target) {
    target.btnNewMsgRemind = null;
    target.btnaddShot = null;
    target.btnPrivacy = null;
    target.butLanguage = null;
    target.tvLanguage = null;
  }
}
