/*
 * Connects each view field of a SettingsMessageView to the view with the matching resource id
 * inside a source object. bind looks up every id with findRequiredView and assigns the result.
 * Plain View fields take the found view as is, while CheckBox, TextView and LinearLayout fields
 * pass through castView first. unbind sets the same twenty fields back to null. bind has to run
 * before any of these fields is read, and after unbind every one of them is null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * T is bounded by SettingsMessageView so that bind and unbind can write its package-private fields
 * directly, which works because this class sits in the same package.
 */
public class SettingsMessageView$$ViewBinder<T extends SettingsMessageView> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder does the searching inside source, and the quoted text in each call names the field
   * in the error raised when a required view cannot be found or cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The sound and vibration boxes are stored as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_settings_sound_box, "field 'vSoundSetting'");
    target.vSoundSetting = view;
    view = finder.findRequiredView(source, R.id.view_settings_sound, "field 'toggleSoundRemind'");
    // castView fits the found view to the field's declared widget type, here CheckBox, and reports
    // the id and the field name if the view is of another type.
    target.toggleSoundRemind = finder.castView(view, R.id.view_settings_sound, "field 'toggleSoundRemind'");
    view = finder.findRequiredView(source, R.id.view_settings_vibration_box, "field 'vVibrationSetting'");
    target.vVibrationSetting = view;
    view = finder.findRequiredView(source, R.id.view_settings_vibration, "field 'toggleVibrationRemind'");
    target.toggleVibrationRemind = finder.castView(view, R.id.view_settings_vibration, "field 'toggleVibrationRemind'");
    view = finder.findRequiredView(source, R.id.view_settings_msg_select_interval, "field 'tvSelectMsgReceiveInterval'");
    target.tvSelectMsgReceiveInterval = finder.castView(view, R.id.view_settings_msg_select_interval, "field 'tvSelectMsgReceiveInterval'");
    view = finder.findRequiredView(source, R.id.view_tween_notice, "field 'cbTweenNotice'");
    target.cbTweenNotice = finder.castView(view, R.id.view_tween_notice, "field 'cbTweenNotice'");
    view = finder.findRequiredView(source, R.id.view_info_notice, "field 'cbInfoNotice'");
    target.cbInfoNotice = finder.castView(view, R.id.view_info_notice, "field 'cbInfoNotice'");
    view = finder.findRequiredView(source, R.id.view_group_msg, "field 'cbGroupNotice'");
    target.cbGroupNotice = finder.castView(view, R.id.view_group_msg, "field 'cbGroupNotice'");
    view = finder.findRequiredView(source, R.id.view_weike_notice, "field 'cbWeiKeNotice'");
    target.cbWeiKeNotice = finder.castView(view, R.id.view_weike_notice, "field 'cbWeiKeNotice'");
    view = finder.findRequiredView(source, R.id.view_homework_notice, "field 'cbHomeWorkNotice'");
    target.cbHomeWorkNotice = finder.castView(view, R.id.view_homework_notice, "field 'cbHomeWorkNotice'");
    view = finder.findRequiredView(source, R.id.view_exam_notice, "field 'cbExamNotice'");
    target.cbExamNotice = finder.castView(view, R.id.view_exam_notice, "field 'cbExamNotice'");
    view = finder.findRequiredView(source, R.id.view_me_notice, "field 'cbAtMeNotice'");
    target.cbAtMeNotice = finder.castView(view, R.id.view_me_notice, "field 'cbAtMeNotice'");
    // weikeView and examView are the rows that the activity hides depending on the user's role.
    view = finder.findRequiredView(source, R.id.view_settings_weike_notice, "field 'weikeView'");
    target.weikeView = view;
    view = finder.findRequiredView(source, R.id.view_settings_exam_notice, "field 'examView'");
    target.examView = view;
    // These four rows are LinearLayout fields, so they are cast even though the activity only
    // changes their visibility.
    view = finder.findRequiredView(source, R.id.view_settings_tween_notice, "field 'view_settings_tween_notice'");
    target.view_settings_tween_notice = finder.castView(view, R.id.view_settings_tween_notice, "field 'view_settings_tween_notice'");
    view = finder.findRequiredView(source, R.id.view_settings_me_notice, "field 'view_settings_me_notice'");
    target.view_settings_me_notice = finder.castView(view, R.id.view_settings_me_notice, "field 'view_settings_me_notice'");
    view = finder.findRequiredView(source, R.id.view_settings_homework_notice, "field 'view_settings_homework_notice'");
    target.view_settings_homework_notice = finder.castView(view, R.id.view_settings_homework_notice, "field 'view_settings_homework_notice'");
    view = finder.findRequiredView(source, R.id.view_settings_info_notice, "field 'view_settings_info_notice'");
    target.view_settings_info_notice = finder.castView(view, R.id.view_settings_info_notice, "field 'view_settings_info_notice'");
    // The do-not-disturb row is kept as a plain View, and only its time label is cast to TextView.
    view = finder.findRequiredView(source, R.id.do_not_disturb, "field 'freeTimeSetting'");
    target.freeTimeSetting = view;
    view = finder.findRequiredView(source, R.id.do_not_disturb_time, "field 'freeTimeText'");
    target.freeTimeText = finder.castView(view, R.id.do_not_disturb_time, "field 'freeTimeText'");
  }

  /**
   * Clears the same twenty fields that bind filled. After this runs, any code that touches one of
   * the fields will get a null reference.
   */
  @Override public void unbind(T target) {
    target.vSoundSetting = null;
    target.toggleSoundRemind = null;
    target.vVibrationSetting = null;
    target.toggleVibrationRemind = null;
    target.tvSelectMsgReceiveInterval = null;
    target.cbTweenNotice = null;
    target.cbInfoNotice = null;
    target.cbGroupNotice = null;
    target.cbWeiKeNotice = null;
    target.cbHomeWorkNotice = null;
    target.cbExamNotice = null;
    target.cbAtMeNotice = null;
    target.weikeView = null;
    target.examView = null;
    target.view_settings_tween_notice = null;
    target.view_settings_me_notice = null;
    target.view_settings_homework_notice = null;
    target.view_settings_info_notice = null;
    target.freeTimeSetting = null;
    target.freeTimeText = null;
  }
}
