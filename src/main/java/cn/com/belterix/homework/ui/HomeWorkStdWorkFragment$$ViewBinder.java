/*
 * Binds each view field of HomeWorkStdWorkFragment to its view in the inflated layout, and clears
 * those fields again. ButterKnife calls bind with a Finder and a source object. Each field is
 * found by its resource id and then cast to the field's declared type. Every lookup is required,
 * so a layout that lacks any of these ids makes binding fail instead of leaving that field null.
 * unbind sets the same fields back to null, so fragment code that reads them after unbinding gets
 * null.
 */
package cn.com.belterix.homework.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The type parameter lets the same binder serve HomeWorkStdWorkFragment or any subclass of it.
 * Every field written here must not be private, because the binder assigns the fields directly
 * from outside the class.
 */
public class HomeWorkStdWorkFragment$$ViewBinder<T extends cn.com.belterix.homework.ui.HomeWorkStdWorkFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds the view under one id in source and then casts it to the target
   * field's type. The quoted text names that field and is used only in the error raised when the
   * view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // recordView and record_view are two separate ids: this one is the recorder, and record_view
    // below is the player for the voice comment. Keep them apart when editing the layout.
    view = finder.findRequiredView(source, R.id.recordView, "field 'mRecordView'");
    target.mRecordView = finder.castView(view, R.id.recordView, "field 'mRecordView'");
    view = finder.findRequiredView(source, R.id.ll_bottom_operate, "field 'llBottomOperate'");
    target.llBottomOperate = finder.castView(view, R.id.ll_bottom_operate, "field 'llBottomOperate'");
    view = finder.findRequiredView(source, R.id.tv_operate_excellent, "field 'tvOperateExcellent'");
    target.tvOperateExcellent = finder.castView(view, R.id.tv_operate_excellent, "field 'tvOperateExcellent'");
    view = finder.findRequiredView(source, R.id.tv_operate_voice, "field 'tvOperateVoice'");
    target.tvOperateVoice = finder.castView(view, R.id.tv_operate_voice, "field 'tvOperateVoice'");
    view = finder.findRequiredView(source, R.id.tv_operate_word, "field 'tvOperateWord'");
    target.tvOperateWord = finder.castView(view, R.id.tv_operate_word, "field 'tvOperateWord'");
    view = finder.findRequiredView(source, R.id.tv_operate_reject, "field 'tvOperateReject'");
    target.tvOperateReject = finder.castView(view, R.id.tv_operate_reject, "field 'tvOperateReject'");
    view = finder.findRequiredView(source, R.id.tv_operate_score, "field 'tvOperateScore'");
    target.tvOperateScore = finder.castView(view, R.id.tv_operate_score, "field 'tvOperateScore'");
    view = finder.findRequiredView(source, R.id.tv_show_correct_title, "field 'tvShowCorrectTitle'");
    target.tvShowCorrectTitle = finder.castView(view, R.id.tv_show_correct_title, "field 'tvShowCorrectTitle'");
    view = finder.findRequiredView(source, R.id.ll_show_correct_score, "field 'llShowCorrectScore'");
    target.llShowCorrectScore = finder.castView(view, R.id.ll_show_correct_score, "field 'llShowCorrectScore'");
    view = finder.findRequiredView(source, R.id.tv_show_correct_score, "field 'tvShowCorrectScore'");
    target.tvShowCorrectScore = finder.castView(view, R.id.tv_show_correct_score, "field 'tvShowCorrectScore'");
    view = finder.findRequiredView(source, R.id.rl_show_correct_comment, "field 'rlShowCorrectComment'");
    target.rlShowCorrectComment = finder.castView(view, R.id.rl_show_correct_comment, "field 'rlShowCorrectComment'");
    view = finder.findRequiredView(source, R.id.tv_show_correct_text_comment, "field 'tvShowCorrectTextComment'");
    target.tvShowCorrectTextComment = finder.castView(view, R.id.tv_show_correct_text_comment, "field 'tvShowCorrectTextComment'");
    view = finder.findRequiredView(source, R.id.ll_show_correct_audio_commment, "field 'llShowCorrectAudioCommment'");
    target.llShowCorrectAudioCommment = finder.castView(view, R.id.ll_show_correct_audio_commment, "field 'llShowCorrectAudioCommment'");
    // vVoice takes the record_view id, which is not the recordView used by mRecordView above.
    // Swapping the two ids would bind a player where a recorder is expected, and castView would
    // reject it.
    view = finder.findRequiredView(source, R.id.record_view, "field 'vVoice'");
    target.vVoice = finder.castView(view, R.id.record_view, "field 'vVoice'");
    view = finder.findRequiredView(source, R.id.rl_show_correct_reject, "field 'rlShowCorrectReject'");
    target.rlShowCorrectReject = finder.castView(view, R.id.rl_show_correct_reject, "field 'rlShowCorrectReject'");
    view = finder.findRequiredView(source, R.id.tv_show_correct_reject_title, "field 'tvShowCorrectRejectTitle'");
    target.tvShowCorrectRejectTitle = finder.castView(view, R.id.tv_show_correct_reject_title, "field 'tvShowCorrectRejectTitle'");
    view = finder.findRequiredView(source, R.id.tv_show_correct_reject_content, "field 'tvShowCorrectRejectContent'");
    target.tvShowCorrectRejectContent = finder.castView(view, R.id.tv_show_correct_reject_content, "field 'tvShowCorrectRejectContent'");
    // headerLayoutInfo is declared as a plain View, so the found view is assigned directly without
    // castView. preview below is handled the same way.
    view = finder.findRequiredView(source, R.id.header_layout_info, "field 'headerLayoutInfo'");
    target.headerLayoutInfo = view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'");
    target.imgPhoto = finder.castView(view, R.id.img_photo, "field 'imgPhoto'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.iv_youxiu, "field 'ivYouxiu'");
    target.ivYouxiu = finder.castView(view, R.id.iv_youxiu, "field 'ivYouxiu'");
    view = finder.findRequiredView(source, R.id.tv_homework_content_title, "field 'tvHomeworkContentTitle'");
    target.tvHomeworkContentTitle = finder.castView(view, R.id.tv_homework_content_title, "field 'tvHomeworkContentTitle'");
    view = finder.findRequiredView(source, R.id.rl_picture_gallery, "field 'rlPictureGallery'");
    target.rlPictureGallery = finder.castView(view, R.id.rl_picture_gallery, "field 'rlPictureGallery'");
    // The binding depends only on the id in the layout. Field names such as ivGridOnlyOne for
    // grid_only_one need not match the id.
    view = finder.findRequiredView(source, R.id.grid_only_one, "field 'ivGridOnlyOne'");
    target.ivGridOnlyOne = finder.castView(view, R.id.grid_only_one, "field 'ivGridOnlyOne'");
    view = finder.findRequiredView(source, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.widget_class_pics_album_gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = view;
    view = finder.findRequiredView(source, R.id.edited_pic_list, "field 'editedGv'");
    target.editedGv = finder.castView(view, R.id.edited_pic_list, "field 'editedGv'");
    view = finder.findRequiredView(source, R.id.attach_layout, "field 'attachLayout'");
    target.attachLayout = finder.castView(view, R.id.attach_layout, "field 'attachLayout'");
    view = finder.findRequiredView(source, R.id.homework_audio_answer, "field 'homeworkAudioAnswer'");
    target.homeworkAudioAnswer = finder.castView(view, R.id.homework_audio_answer, "field 'homeworkAudioAnswer'");
    view = finder.findRequiredView(source, R.id.tv_show_english_read_sys_comment, "field 'tvShowEnglishReadSysComment'");
    target.tvShowEnglishReadSysComment = finder.castView(view, R.id.tv_show_english_read_sys_comment, "field 'tvShowEnglishReadSysComment'");
    view = finder.findRequiredView(source, R.id.ll_show_english_read_score, "field 'llShowEnglishReadScore'");
    target.llShowEnglishReadScore = finder.castView(view, R.id.ll_show_english_read_score, "field 'llShowEnglishReadScore'");
    view = finder.findRequiredView(source, R.id.tv_show_english_read_score, "field 'tvShowEnglishReadScore'");
    target.tvShowEnglishReadScore = finder.castView(view, R.id.tv_show_english_read_score, "field 'tvShowEnglishReadScore'");
    view = finder.findRequiredView(source, R.id.tv_show_english_read_score_title, "field 'tvShowEnglishReadScoreTitle'");
    target.tvShowEnglishReadScoreTitle = finder.castView(view, R.id.tv_show_english_read_score_title, "field 'tvShowEnglishReadScoreTitle'");
    // This is the last required view. Adding a new bound field to the fragment means adding one
    // find-and-cast pair here and one null assignment in unbind.
    view = finder.findRequiredView(source, R.id.sl_homework_container, "field 'slHomeworkContainer'");
    target.slHomeworkContainer = finder.castView(view, R.id.sl_homework_container, "field 'slHomeworkContainer'");
  }

  /**
   * Nulls, one for one, every field that bind assigned, in the same order, so the fragment no
   * longer holds references to views from a layout that is going away. It does not touch the view
   * hierarchy itself. A field added to bind but not here keeps pointing at its old view after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecordView = null;
    target.llBottomOperate = null;
    target.tvOperateExcellent = null;
    target.tvOperateVoice = null;
    target.tvOperateWord = null;
    target.tvOperateReject = null;
    target.tvOperateScore = null;
    target.tvShowCorrectTitle = null;
    target.llShowCorrectScore = null;
    target.tvShowCorrectScore = null;
    target.rlShowCorrectComment = null;
    target.tvShowCorrectTextComment = null;
    target.llShowCorrectAudioCommment = null;
    target.vVoice = null;
    target.rlShowCorrectReject = null;
    target.tvShowCorrectRejectTitle = null;
    target.tvShowCorrectRejectContent = null;
    target.headerLayoutInfo = null;
    target.imgPhoto = null;
    target.tvName = null;
    target.tvDate = null;
    target.ivYouxiu = null;
    target.tvHomeworkContentTitle = null;
    target.rlPictureGallery = null;
    target.ivGridOnlyOne = null;
    target.gridView = null;
    target.preview = null;
    target.editedGv = null;
    target.attachLayout = null;
    target.homeworkAudioAnswer = null;
    target.tvShowEnglishReadSysComment = null;
    target.llShowEnglishReadScore = null;
    target.tvShowEnglishReadScore = null;
    target.tvShowEnglishReadScoreTitle = null;
    target.slHomeworkContainer = null;
  }
}
