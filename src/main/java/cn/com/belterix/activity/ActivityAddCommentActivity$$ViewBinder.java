/*
 * Connects the comment screen's view fields to its inflated layout. bind looks up fifteen views by
 * resource id in source, casts each to its field's declared type and stores it on target. unbind
 * sets the same fifteen fields back to null. bind has to run before any of these fields is used,
 * and after unbind the fields hold null until bind runs again.
 */
package cn.com.belterix.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The binder is generic over T, so one binder serves ActivityAddCommentActivity and any subclass
 * of it, writing straight into the package-visible fields.
 */
public class ActivityAddCommentActivity$$ViewBinder<T extends cn.com.belterix.activity.ActivityAddCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view takes two steps. findRequiredView throws when the id is not found in source, and
    // the quoted field name goes into the error. castView then converts the view to the field's
    // type. So every id listed here has to exist in the layout that source holds, and a removed
    // view must be removed from both places.
    view = finder.findRequiredView(source, R.id.et_reply_main_content, "field 'et_reply_main_content'");
    target.et_reply_main_content = finder.castView(view, R.id.et_reply_main_content, "field 'et_reply_main_content'");
    view = finder.findRequiredView(source, R.id.iv_reply_main_emotion, "field 'iv_reply_main_emotion'");
    target.iv_reply_main_emotion = finder.castView(view, R.id.iv_reply_main_emotion, "field 'iv_reply_main_emotion'");
    view = finder.findRequiredView(source, R.id.iv_reply_main_keybroad, "field 'iv_reply_main_keybroad'");
    target.iv_reply_main_keybroad = finder.castView(view, R.id.iv_reply_main_keybroad, "field 'iv_reply_main_keybroad'");
    view = finder.findRequiredView(source, R.id.tv_reply_main_wordNum, "field 'tv_reply_main_wordNum'");
    target.tv_reply_main_wordNum = finder.castView(view, R.id.tv_reply_main_wordNum, "field 'tv_reply_main_wordNum'");
    view = finder.findRequiredView(source, R.id.mgv_reply_main_picture, "field 'mgv_reply_main_picture'");
    target.mgv_reply_main_picture = finder.castView(view, R.id.mgv_reply_main_picture, "field 'mgv_reply_main_picture'");
    view = finder.findRequiredView(source, R.id.tv_reply_main_record, "field 'tv_reply_main_record'");
    target.tv_reply_main_record = finder.castView(view, R.id.tv_reply_main_record, "field 'tv_reply_main_record'");
    view = finder.findRequiredView(source, R.id.rl_reply_main_record, "field 'rl_reply_main_record'");
    target.rl_reply_main_record = finder.castView(view, R.id.rl_reply_main_record, "field 'rl_reply_main_record'");
    view = finder.findRequiredView(source, R.id.rl_reply_main_recorder_box, "field 'rl_reply_main_recorder_box'");
    target.rl_reply_main_recorder_box = finder.castView(view, R.id.rl_reply_main_recorder_box, "field 'rl_reply_main_recorder_box'");
    view = finder.findRequiredView(source, R.id.tv_reply_main_recorder_desc, "field 'tv_reply_main_recorder_desc'");
    target.tv_reply_main_recorder_desc = finder.castView(view, R.id.tv_reply_main_recorder_desc, "field 'tv_reply_main_recorder_desc'");
    view = finder.findRequiredView(source, R.id.btn_reply_main_finish_record, "field 'btn_reply_main_finish_record'");
    target.btn_reply_main_finish_record = finder.castView(view, R.id.btn_reply_main_finish_record, "field 'btn_reply_main_finish_record'");
    view = finder.findRequiredView(source, R.id.btn_reply_main_remove_record, "field 'btn_reply_main_remove_record'");
    target.btn_reply_main_remove_record = finder.castView(view, R.id.btn_reply_main_remove_record, "field 'btn_reply_main_remove_record'");
    view = finder.findRequiredView(source, R.id.ll_reply_main_record_icon_box, "field 'll_reply_main_record_icon_box'");
    target.ll_reply_main_record_icon_box = finder.castView(view, R.id.ll_reply_main_record_icon_box, "field 'll_reply_main_record_icon_box'");
    view = finder.findRequiredView(source, R.id.iv_reply_main_record_icon, "field 'iv_reply_main_record_icon'");
    target.iv_reply_main_record_icon = finder.castView(view, R.id.iv_reply_main_record_icon, "field 'iv_reply_main_record_icon'");
    view = finder.findRequiredView(source, R.id.rl_reply_main_play_record_box, "field 'rl_reply_main_play_record_box'");
    target.rl_reply_main_play_record_box = finder.castView(view, R.id.rl_reply_main_play_record_box, "field 'rl_reply_main_play_record_box'");
    // The field name and the resource id differ here. The lookup uses the id
    // view_note_publish_voice_record, and the error text names the field vVoice.
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");
    target.vVoice = finder.castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");
  }

  @Override
  public void unbind(T target) {
    // Each field set by bind is cleared here, so after unbind the target keeps no references to
    // the destroyed views. The order of the assignments does not matter.
    target.et_reply_main_content = null;
    target.iv_reply_main_emotion = null;
    target.iv_reply_main_keybroad = null;
    target.tv_reply_main_wordNum = null;
    target.mgv_reply_main_picture = null;
    target.tv_reply_main_record = null;
    target.rl_reply_main_record = null;
    target.rl_reply_main_recorder_box = null;
    target.tv_reply_main_recorder_desc = null;
    target.btn_reply_main_finish_record = null;
    target.btn_reply_main_remove_record = null;
    target.ll_reply_main_record_icon_box = null;
    target.iv_reply_main_record_icon = null;
    target.rl_reply_main_play_record_box = null;
    target.vVoice = null;
  }
}
