/*
 * Fills the ten view fields of a SystemSettingsView from a view hierarchy, and empties them again.
 * bind looks up each id in source through the ButterKnife Finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets the same fields back to null, so the
 * target stops holding those views. Every lookup is a required one, so bind only succeeds on a
 * hierarchy that contains all ten ids.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SystemSettingsView$$ViewBinder<T extends SystemSettingsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each assignment stands alone, so their order does not matter. findRequiredView fails when the
   * id is absent from source, and castView fails when the view has another type; the quoted field
   * description is what identifies the culprit in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.btnNewMsgRemind = (Button) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'"), R.id.view_settings_new_msg_remind, "field 'btnNewMsgRemind'");
    target.llClearCache = (LinearLayout) finder.castView((View) finder.findRequiredView(
        source, R.id.ll_clear_cache, "field 'llClearCache'"), R.id.ll_clear_cache, "field 'llClearCache'");
    target.tvCacheSize = (TextView) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_cache_size, "field 'tvCacheSize'"), R.id.view_settings_cache_size, "field 'tvCacheSize'");
    target.llsettingLanguage = (LinearLayout) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_language, "field 'llsettingLanguage'"), R.id.view_settings_language, "field 'llsettingLanguage'");
    target.tvLanguage = (TextView) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_language_tv, "field 'tvLanguage'"), R.id.view_settings_language_tv, "field 'tvLanguage'");
    target.btnSettingMyAccount = (Button) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_my_account, "field 'btnSettingMyAccount'"), R.id.view_settings_my_account, "field 'btnSettingMyAccount'");
    target.btnAccountManager = (Button) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_account_manager, "field 'btnAccountManager'"), R.id.view_settings_account_manager, "field 'btnAccountManager'");
    target.llSettingFeedback = (LinearLayout) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_feedback, "field 'llSettingFeedback'"), R.id.view_settings_feedback, "field 'llSettingFeedback'");
    target.llSettingAboutFleaf = (LinearLayout) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_about_fleaf, "field 'llSettingAboutFleaf'"), R.id.view_settings_about_fleaf, "field 'llSettingAboutFleaf'");
    target.btnOffline = (Button) finder.castView((View) finder.findRequiredView(
        source, R.id.view_settings_offline, "field 'btnOffline'"), R.id.view_settings_offline, "field 'btnOffline'");
  }

  /**
   * Clears exactly the fields that bind sets, so a view field added to bind must also be nulled
   * here.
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
  }
}
