/*
 * Binds the settings screen's view fields to the views of an inflated layout and clears them
 * again. bind looks up each id on the given source through the finder, casts the view to the
 * field's declared type and stores it on the target. Every lookup is required, so a missing id
 * stops binding with an error instead of leaving a null field. unbind sets the same eleven fields
 * back to null.
 */
package com.iflytek;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JXTSettingsView$$ViewBinder<T extends JXTSettingsView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the finder searches, such as an activity or a view. The quoted third
   * argument in each call is only the description used in the error raised when an id is missing
   * or a cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup. Each result is stored on its field before the next
    // find overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'");
    // castView takes its target type from the field's declared type. Changing a field's type in
    // the activity therefore changes the check made here, with no edit to this line.
    target.btnNewMsgRemind = finder.castView(view, R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'");
    view = finder.findRequiredView(source, R.id.ll_clear_cache, "field 'llClearCache'");
    target.llClearCache = finder.castView(view, R.id.ll_clear_cache, "field 'llClearCache'");
    view = finder.findRequiredView(source, R.id.view_settings_cache_size, "field 'tvCacheSize'");
    target.tvCacheSize = finder.castView(view, R.id.view_settings_cache_size, "field 'tvCacheSize'");
    view = finder.findRequiredView(source, R.id.view_settings_language, "field 'llsettingLanguage'");
    target.llsettingLanguage = finder.castView(view, R.id.view_settings_language, "field 'llsettingLanguage'");
    view = finder.findRequiredView(source, R.id.view_settings_language_tv, "field 'tvLanguage'");
    target.tvLanguage = finder.castView(view, R.id.view_settings_language_tv, "field 'tvLanguage'");
    view = finder.findRequiredView(source, R.id.view_settings_my_account, "field 'btnSettingMyAccount'");
    target.btnSettingMyAccount = finder.castView(view, R.id.view_settings_my_account, "field 'btnSettingMyAccount'");
    view = finder.findRequiredView(source, R.id.view_settings_account_manager, "field 'btnAccountManager'");
    target.btnAccountManager = finder.castView(view, R.id.view_settings_account_manager, "field 'btnAccountManager'");
    view = finder.findRequiredView(source, R.id.view_settings_feedback, "field 'llSettingFeedback'");
    target.llSettingFeedback = finder.castView(view, R.id.view_settings_feedback, "field 'llSettingFeedback'");
    view = finder.findRequiredView(source, R.id.view_settings_about_fleaf, "field 'llSettingAboutFleaf'");
    target.llSettingAboutFleaf = finder.castView(view, R.id.view_settings_about_fleaf, "field 'llSettingAboutFleaf'");
    view = finder.findRequiredView(source, R.id.view_settings_offline, "field 'btnOffline'");
    target.btnOffline = finder.castView(view, R.id.view_settings_offline, "field 'btnOffline'");
    view = finder.findRequiredView(source, R.id.set_student_privilege, "field 'set_student_privilege'");
    target.set_student_privilege = finder.castView(view, R.id.set_student_privilege, "field 'set_student_privilege'");
  }

  /**
   * Nulls each field bound above, in the same order. A field added to bind must also be cleared
   * here, or the target keeps holding that view.
   */
  @Override public void unbind(T target) {
    target.btnNewMsgRemind = null;
    target.llClearCache = null;
    target.tvCacheSize = null;
    target.llsettingLanguage = null;
    target.tvLanguage = null;
    target.btnSettingMyAccount = null;
    target.btnAccountManager = null;
    target.llSettingFeedback = null;
    target.llSettingAboutFleaf = null;
    target.btnOffline = null;
    target.set_student_privilege = null;
  }
}
