/*
 * Connects each view field of a MeView to the matching view in its layout, and clears those fields
 * again. bind looks up every id in source through the Finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets the same fields back to null, so the
 * fragment stops holding views once its layout is gone. bind must run on an inflated layout before
 * MeView reads any of these fields.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TextProgressBar;

/**
 * The type parameter lets one binder fill a MeView or any subclass, because it only writes fields
 * that MeView declares.
 */
public class MeView$$ViewBinder<T extends cn.com.belterix.clover.view.MeView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when source has no view with that id,
   * so every id below must exist in the layout. castView then checks the view's class and names
   * the same field in its error when the class does not match the declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.llClassFile = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_class_file_ll, "field 'llClassFile'"), R.id.view_class_file_ll, "field 'llClassFile'");
    target.llClassAlbum = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_class_album_ll, "field 'llClassAlbum'"), R.id.view_class_album_ll, "field 'llClassAlbum'");
    target.llClassTimetable = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_class_timetable_ll, "field 'llClassTimetable'"), R.id.view_class_timetable_ll, "field 'llClassTimetable'");
    // Fields declared as plain View skip castView, since any view found already fits. The same
    // holds for learningView, beanView, divider and metalView.
    target.activenessV = (View) finder.findRequiredView(source, R.id.view_activeness_ll, "field 'activenessV'");
    target.llGroup = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_group_ll, "field 'llGroup'"), R.id.view_group_ll, "field 'llGroup'");
    target.ivRole = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_role, "field 'ivRole'"), R.id.iv_role, "field 'ivRole'");
    target.ivLevel = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'"), R.id.iv_level, "field 'ivLevel'");
    target.llUser = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_user, "field 'llUser'"), R.id.view_settings_user, "field 'llUser'");
    target.ivPhoto = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_photo, "field 'ivPhoto'"), R.id.view_settings_photo, "field 'ivPhoto'");
    target.tvUserName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_username, "field 'tvUserName'"), R.id.view_settings_username, "field 'tvUserName'");
    target.llRelatedMe = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_related_me_ll, "field 'llRelatedMe'"), R.id.view_settings_related_me_ll, "field 'llRelatedMe'");
    target.llClassCode = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_class_code_ll, "field 'llClassCode'"), R.id.view_settings_class_code_ll, "field 'llClassCode'");
    target.levelTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setting_level_tv, "field 'levelTextView'"), R.id.setting_level_tv, "field 'levelTextView'");
    // The cast requires the layout to use the app's TextProgressBar at level_bar; a stock progress
    // bar there fails the castView check.
    target.levelBar = (TextProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.level_bar, "field 'levelBar'"), R.id.level_bar, "field 'levelBar'");
    target.scoreTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setting_score_tv, "field 'scoreTextView'"), R.id.setting_score_tv, "field 'scoreTextView'");
    target.draftBox = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_draft_box, "field 'draftBox'"), R.id.view_settings_draft_box, "field 'draftBox'");
    target.relatedCountView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.relatede_me_new_msg_count, "field 'relatedCountView'"), R.id.relatede_me_new_msg_count, "field 'relatedCountView'");
    target.dropBoxCountView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dropbox_msg_count, "field 'dropBoxCountView'"), R.id.dropbox_msg_count, "field 'dropBoxCountView'");
    target.learningView = (View) finder.findRequiredView(source, R.id.learningView, "field 'learningView'");
    target.beansCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.beansCount, "field 'beansCount'"), R.id.beansCount, "field 'beansCount'");
    target.beanView = (View) finder.findRequiredView(source, R.id.beanView, "field 'beanView'");
    target.divider = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.metalView = (View) finder.findRequiredView(source, R.id.metalView, "field 'metalView'");
    target.metalCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.metalText, "field 'metalCount'"), R.id.metalText, "field 'metalCount'");
  }

  /**
   * Clears exactly the 24 fields that bind set, in the same order. After this, MeView code that
   * reads them gets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.llClassFile = null;
    target.llClassAlbum = null;
    target.llClassTimetable = null;
    target.activenessV = null;
    target.llGroup = null;
    target.ivRole = null;
    target.ivLevel = null;
    target.llUser = null;
    target.ivPhoto = null;
    target.tvUserName = null;
    target.llRelatedMe = null;
    target.llClassCode = null;
    target.levelTextView = null;
    target.levelBar = null;
    target.scoreTextView = null;
    target.draftBox = null;
    target.relatedCountView = null;
    target.dropBoxCountView = null;
    target.learningView = null;
    target.beansCount = null;
    target.beanView = null;
    target.divider = null;
    target.metalView = null;
    target.metalCount = null;
  }
}
