/*
 * Connects the view fields of a HomeworkArrangeView to views in its layout and releases them
 * again. bind looks up each view by resource id in the given source and stores it, cast to the
 * field's type, straight into the target's fields, which therefore cannot be private. unbind sets
 * every field that bind assigned back to null. bind must run before any of these fields are used,
 * and unbind should run once the views are no longer needed, so the target keeps no references to
 * them.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeworkArrangeView$$ViewBinder<T extends com.iflytek.eclass.views.HomeworkArrangeView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what Finder searches for the ids. The quoted description names the field in any
   * error raised for a missing or mistyped view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup, because every view is stored into its field right
    // after it is found.
    View view;
    // findRequiredView raises an error instead of returning null, so a layout without any of these
    // ids fails at bind time, not later when the field is used.
    view = finder.findRequiredView(source, R.id.post_save, "field 'headerOp'");
    target.headerOp = finder.castView(view, R.id.post_save, "field 'headerOp'");
    // This id comes from the support design library's R class, not the app's own R, so the layout
    // must use that library id for the title view.
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'headerTitle'");
    // castView casts to the declared type of headerTitle and reports a mismatch with the same
    // field description.
    target.headerTitle = finder.castView(view, android.support.design.R.id.title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_receiver, "field 'tvReceiver'");
    target.tvReceiver = finder.castView(view, R.id.tv_receiver, "field 'tvReceiver'");
    view = finder.findRequiredView(source, R.id.homework_receiver_layout, "field 'homeworkReceiverLayout'");
    target.homeworkReceiverLayout = finder.castView(view, R.id.homework_receiver_layout, "field 'homeworkReceiverLayout'");
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.homework_subject_layout, "field 'homeworkSubjectLayout'");
    target.homeworkSubjectLayout = finder.castView(view, R.id.homework_subject_layout, "field 'homeworkSubjectLayout'");
    view = finder.findRequiredView(source, R.id.homework_name, "field 'mHomeWorkTitleEdit'");
    target.mHomeWorkTitleEdit = finder.castView(view, R.id.homework_name, "field 'mHomeWorkTitleEdit'");
    view = finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    // The view is stored without a cast, so this field is a plain View. The same holds for
    // contentBtnContainer and homework_oral_evaluation.
    target.contentContainer = view;
    view = finder.findRequiredView(source, R.id.content_btn_container, "field 'contentBtnContainer'");
    target.contentBtnContainer = view;
    view = finder.findRequiredView(source, R.id.post_description, "field 'mHomeworkContentEdit'");
    target.mHomeworkContentEdit = finder.castView(view, R.id.post_description, "field 'mHomeworkContentEdit'");
    view = finder.findRequiredView(source, R.id.rg_public_mode, "field 'rgPublicMode'");
    target.rgPublicMode = finder.castView(view, R.id.rg_public_mode, "field 'rgPublicMode'");
    view = finder.findRequiredView(source, R.id.rb_public, "field 'rbPublic'");
    target.rbPublic = finder.castView(view, R.id.rb_public, "field 'rbPublic'");
    view = finder.findRequiredView(source, R.id.rb_private, "field 'rbPrivate'");
    target.rbPrivate = finder.castView(view, R.id.rb_private, "field 'rbPrivate'");
    view = finder.findRequiredView(source, R.id.public_mode_tip, "field 'publicModeTip'");
    target.publicModeTip = finder.castView(view, R.id.public_mode_tip, "field 'publicModeTip'");
    view = finder.findRequiredView(source, R.id.deadline_ico, "field 'mChooseDeadLineIcon'");
    target.mChooseDeadLineIcon = finder.castView(view, R.id.deadline_ico, "field 'mChooseDeadLineIcon'");
    view = finder.findRequiredView(source, R.id.deadline_time, "field 'mDeadlineDateText'");
    target.mDeadlineDateText = finder.castView(view, R.id.deadline_time, "field 'mDeadlineDateText'");
    view = finder.findRequiredView(source, R.id.icon_recorder, "field 'mRecordImage'");
    target.mRecordImage = finder.castView(view, R.id.icon_recorder, "field 'mRecordImage'");
    view = finder.findRequiredView(source, R.id.icon_pic, "field 'mPicImage'");
    target.mPicImage = finder.castView(view, R.id.icon_pic, "field 'mPicImage'");
    view = finder.findRequiredView(source, R.id.attchments_only_record_layout, "field 'mOnlyRecordLayout'");
    // The two record layouts are bound from separate ids, attchments_only_record_layout and
    // attchments_record_layout, each with its own delete button field.
    target.mOnlyRecordLayout = finder.castView(view, R.id.attchments_only_record_layout, "field 'mOnlyRecordLayout'");
    view = finder.findRequiredView(source, R.id.single_audio_view, "field 'singleAudioView'");
    target.singleAudioView = finder.castView(view, R.id.single_audio_view, "field 'singleAudioView'");
    view = finder.findRequiredView(source, R.id.btn_delete_record, "field 'mOnlyRecordDeleteImg'");
    target.mOnlyRecordDeleteImg = finder.castView(view, R.id.btn_delete_record, "field 'mOnlyRecordDeleteImg'");
    view = finder.findRequiredView(source, R.id.attchments_record_layout, "field 'mRecordLayout'");
    target.mRecordLayout = finder.castView(view, R.id.attchments_record_layout, "field 'mRecordLayout'");
    view = finder.findRequiredView(source, R.id.record_with_pic, "field 'recordWithPic'");
    target.recordWithPic = finder.castView(view, R.id.record_with_pic, "field 'recordWithPic'");
    view = finder.findRequiredView(source, R.id.btn_delete_record_img, "field 'mRecordDeleteImg'");
    target.mRecordDeleteImg = finder.castView(view, R.id.btn_delete_record_img, "field 'mRecordDeleteImg'");
    view = finder.findRequiredView(source, R.id.picgrid, "field 'mPicgrid'");
    target.mPicgrid = finder.castView(view, R.id.picgrid, "field 'mPicgrid'");
    // This field is stored as a plain View, so no castView call is made for it.
    view = finder.findRequiredView(source, R.id.homework_oral_evaluation, "field 'homework_oral_evaluation'");
    target.homework_oral_evaluation = view;
    view = finder.findRequiredView(source, R.id.oral_evaluation_btn, "field 'oral_evaluation_btn'");
    target.oral_evaluation_btn = finder.castView(view, R.id.oral_evaluation_btn, "field 'oral_evaluation_btn'");
    view = finder.findRequiredView(source, R.id.oral_more_layout, "field 'oral_more_layout'");
    target.oral_more_layout = finder.castView(view, R.id.oral_more_layout, "field 'oral_more_layout'");
    view = finder.findRequiredView(source, R.id.homework_book_layout, "field 'bookLayout'");
    target.bookLayout = finder.castView(view, R.id.homework_book_layout, "field 'bookLayout'");
    view = finder.findRequiredView(source, R.id.et_oral_content, "field 'etOralContent'");
    target.etOralContent = finder.castView(view, R.id.et_oral_content, "field 'etOralContent'");
    view = finder.findRequiredView(source, R.id.oral_evaluation_text, "field 'oralEvaluationText'");
    target.oralEvaluationText = finder.castView(view, R.id.oral_evaluation_text, "field 'oralEvaluationText'");
    view = finder.findRequiredView(source, R.id.tv_oral_verify_result, "field 'tvOralVerifyResult'");
    target.tvOralVerifyResult = finder.castView(view, R.id.tv_oral_verify_result, "field 'tvOralVerifyResult'");
  }

  /**
   * Clears each field that bind set, in the same order, so the target drops every view reference
   * once it is unbound.
   */
  @Override public void unbind(T target) {
    target.headerOp = null;
    target.headerTitle = null;
    target.tvReceiver = null;
    target.homeworkReceiverLayout = null;
    target.tvSubject = null;
    target.homeworkSubjectLayout = null;
    target.mHomeWorkTitleEdit = null;
    target.contentContainer = null;
    target.contentBtnContainer = null;
    target.mHomeworkContentEdit = null;
    target.rgPublicMode = null;
    target.rbPublic = null;
    target.rbPrivate = null;
    target.publicModeTip = null;
    target.mChooseDeadLineIcon = null;
    target.mDeadlineDateText = null;
    target.mRecordImage = null;
    target.mPicImage = null;
    target.mOnlyRecordLayout = null;
    target.singleAudioView = null;
    target.mOnlyRecordDeleteImg = null;
    target.mRecordLayout = null;
    target.recordWithPic = null;
    target.mRecordDeleteImg = null;
    target.mPicgrid = null;
    target.homework_oral_evaluation = null;
    target.oral_evaluation_btn = null;
    target.oral_more_layout = null;
    target.bookLayout = null;
    target.etOralContent = null;
    target.oralEvaluationText = null;
    target.tvOralVerifyResult = null;
  }
}
