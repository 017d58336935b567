/*
 * Finds each view that SignatureActivity keeps in a field and later clears those fields, by
 * implementing ButterKnife's ViewBinder interface. bind looks up every id in the given source
 * through the Finder and stores the result in the matching activity field. unbind sets the same
 * fields back to null. Every lookup is required, so bind only succeeds once the layout that holds
 * all these ids is in place.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.TextProgressBar;

/**
 * The type bound T lets this binder serve SignatureActivity or any subclass, since it only touches
 * fields declared on SignatureActivity.
 */
public class SignatureActivity$$ViewBinder<T extends cn.com.belterix.clover.view.SignatureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each statement finds a required view by id and casts it to the field's type. ButterKnife's
   * findRequiredView throws when the id is absent from source, and castView throws when the view
   * has another class. Both messages name the field from the description string, so a single
   * missing or mistyped view stops the whole bind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Assignments run in field declaration order, so if a lookup throws, every field after it
    // stays unassigned.
    target.honorLinearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.honor_new_linearlayout, "field 'honorLinearLayout'"), R.id.honor_new_linearlayout, "field 'honorLinearLayout'");
    target.personalRoomLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_profiles_room_ll, "field 'personalRoomLayout'"), R.id.view_settings_profiles_room_ll, "field 'personalRoomLayout'");
    target.personalRoomtTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_profiles_room_tv, "field 'personalRoomtTextView'"), R.id.view_settings_profiles_room_tv, "field 'personalRoomtTextView'");
    target.titlePersonalRoomtTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_settings_profiles_room_tv, "field 'titlePersonalRoomtTextView'"), R.id.title_settings_profiles_room_tv, "field 'titlePersonalRoomtTextView'");
    target.signTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setttings_profiles_sign_tv, "field 'signTextView'"), R.id.setttings_profiles_sign_tv, "field 'signTextView'");
    target.llSettingSignature = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_signature_ll, "field 'llSettingSignature'"), R.id.view_settings_signature_ll, "field 'llSettingSignature'");
    target.ivSignature = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_signature_arrow, "field 'ivSignature'"), R.id.iv_signature_arrow, "field 'ivSignature'");
    target.telephoneLinearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_settings_telephone_ll, "field 'telephoneLinearLayout'"), R.id.view_settings_telephone_ll, "field 'telephoneLinearLayout'");
    target.telephoneTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setttings_profiles_telephone_tv, "field 'telephoneTextView'"), R.id.setttings_profiles_telephone_tv, "field 'telephoneTextView'");
    target.ivCallTelephone = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.call_telephone_iv, "field 'ivCallTelephone'"), R.id.call_telephone_iv, "field 'ivCallTelephone'");
    target.telephoneImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.telephone_iv, "field 'telephoneImg'"), R.id.telephone_iv, "field 'telephoneImg'");
    target.ivSendSMS = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.send_sms_iv, "field 'ivSendSMS'"), R.id.send_sms_iv, "field 'ivSendSMS'");
    target.smsImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sms_iv, "field 'smsImg'"), R.id.sms_iv, "field 'smsImg'");
    target.userNameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.settings_profiles_user_name, "field 'userNameTextView'"), R.id.settings_profiles_user_name, "field 'userNameTextView'");
    target.classNameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.settings_profiles_class_tv, "field 'classNameTextView'"), R.id.settings_profiles_class_tv, "field 'classNameTextView'");
    target.tvClassTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_class_title, "field 'tvClassTitle'"), R.id.tv_class_title, "field 'tvClassTitle'");
    target.schoolNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.school_tv, "field 'schoolNameTv'"), R.id.school_tv, "field 'schoolNameTv'");
    target.sendMesbButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.settings_profiles_send_bt, "field 'sendMesbButton'"), R.id.settings_profiles_send_bt, "field 'sendMesbButton'");
    target.powerLinearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.profile_power_lin, "field 'powerLinearLayout'"), R.id.profile_power_lin, "field 'powerLinearLayout'");
    target.noPowerTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.profile_nopower_tv, "field 'noPowerTextView'"), R.id.profile_nopower_tv, "field 'noPowerTextView'");
    target.imageView1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.profile_im1, "field 'imageView1'"), R.id.profile_im1, "field 'imageView1'");
    target.imageView2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.profile_im2, "field 'imageView2'"), R.id.profile_im2, "field 'imageView2'");
    target.imageView3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.profile_im3, "field 'imageView3'"), R.id.profile_im3, "field 'imageView3'");
    target.imageView4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.profile_im4, "field 'imageView4'"), R.id.profile_im4, "field 'imageView4'");
    target.imageView5 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.profile_im5, "field 'imageView5'"), R.id.profile_im5, "field 'imageView5'");
    target.userAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'"), R.id.user_avatar, "field 'userAvatar'");
    // The view with this id must be a RelativeLayout or a subclass, because the cast is checked
    // against that class and not against plain View.
    target.backgroundView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_background, "field 'backgroundView'"), R.id.view_background, "field 'backgroundView'");
    target.loading = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'loading'"), R.id.loading, "field 'loading'");
    target.defaultHonourText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.default_honour_text, "field 'defaultHonourText'"), R.id.default_honour_text, "field 'defaultHonourText'");
    target.level_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.level_linearlayout, "field 'level_ll'"), R.id.level_linearlayout, "field 'level_ll'");
    target.ivLevel = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'"), R.id.iv_level, "field 'ivLevel'");
    target.levelTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.level_level, "field 'levelTextView'"), R.id.level_level, "field 'levelTextView'");
    target.scoreTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.level_score, "field 'scoreTextView'"), R.id.level_score, "field 'scoreTextView'");
    // levelBar is cast to the app's own TextProgressBar widget, so the layout element must be that
    // widget or a subclass of it.
    target.levelBar = (TextProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.level_bar, "field 'levelBar'"), R.id.level_bar, "field 'levelBar'");
    // The activity reads this ScrollView's first child height to compute how far to scroll, so the
    // layout must give it a child.
    target.scroller = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollContainer, "field 'scroller'"), R.id.scrollContainer, "field 'scroller'");
    // Fields declared as plain View skip castView, since findRequiredView already returns a View;
    // spareLayout, depNameL and jobNameL follow the same pattern.
    target.classView = (View) finder.findRequiredView(source, R.id.classView, "field 'classView'");
    target.spareLayout = (View) finder.findRequiredView(source, R.id.spare_telephone_ll, "field 'spareLayout'");
    target.spareText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.spare_telephone_tv, "field 'spareText'"), R.id.spare_telephone_tv, "field 'spareText'");
    target.depNameL = (View) finder.findRequiredView(source, R.id.depNameL, "field 'depNameL'");
    target.depNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.depNameTv, "field 'depNameTv'"), R.id.depNameTv, "field 'depNameTv'");
    target.depNameTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.depNameTitle, "field 'depNameTitle'"), R.id.depNameTitle, "field 'depNameTitle'");
    target.jobNameL = (View) finder.findRequiredView(source, R.id.jobNameL, "field 'jobNameL'");
    target.jobNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.jobNameTv, "field 'jobNameTv'"), R.id.jobNameTv, "field 'jobNameTv'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order, so the activity drops every
   * reference into the view tree. After this call, any activity code that reads one of these
   * fields gets null.
   */
  @Override
  public void unbind(T target) {
    // A field added to bind needs a matching line here, or the activity keeps holding that view
    // after unbinding.
    target.honorLinearLayout = null;
    target.personalRoomLayout = null;
    target.personalRoomtTextView = null;
    target.titlePersonalRoomtTextView = null;
    target.signTextView = null;
    target.llSettingSignature = null;
    target.ivSignature = null;
    target.telephoneLinearLayout = null;
    target.telephoneTextView = null;
    target.ivCallTelephone = null;
    target.telephoneImg = null;
    target.ivSendSMS = null;
    target.smsImg = null;
    target.userNameTextView = null;
    target.classNameTextView = null;
    target.tvClassTitle = null;
    target.schoolNameTv = null;
    target.sendMesbButton = null;
    target.powerLinearLayout = null;
    target.noPowerTextView = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.imageView5 = null;
    target.userAvatar = null;
    target.backgroundView = null;
    target.loading = null;
    target.defaultHonourText = null;
    target.level_ll = null;
    target.ivLevel = null;
    target.levelTextView = null;
    target.scoreTextView = null;
    target.levelBar = null;
    target.scroller = null;
    target.classView = null;
    target.spareLayout = null;
    target.spareText = null;
    target.depNameL = null;
    target.depNameTv = null;
    target.depNameTitle = null;
    target.jobNameL = null;
    target.jobNameTv = null;
  }
}
