/*
 * Binds views from a layout source to the fields of HomeworkTeacherArrangeView through
 * ButterKnife's ViewBinder interface, and releases them again. bind looks up each resource id in
 * source through the finder, casts the view to the field's declared type where needed, and assigns
 * it to the target. unbind sets the same 36 fields back to null. bind must run before the target
 * uses any of these fields, and it fails fast if the layout lacks any listed id. Every field
 * assigned in bind has a matching null assignment in unbind, and a field added to one method needs
 * the same change in the other.
 */
package com.iflytek.eclass.views;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The type bound lets this binder serve HomeworkTeacherArrangeView and any subclass of it, with
 * each field set on the given target instance.
 */
public class HomeworkTeacherArrangeView$$ViewBinder<T extends com.iflytek.eclass.views.HomeworkTeacherArrangeView> implements ButterKnife.ViewBinder<T>{

	/**
	 * findRequiredView does not return null for an absent id; it fails, using the quoted field
	 * description to name the field in the error message.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// castView turns the plain View into the field's declared type, which is inferred from the
		// assignment target.
		target.wordCounterTv = finder.castView((View)finder.findRequiredView(source, R.id.wordCounterTv, "field 'wordCounterTv'"), R.id.wordCounterTv, "field 'wordCounterTv'");
		target.headerOp = finder.castView((View)finder.findRequiredView(source, R.id.post_save, "field 'headerOp'"), R.id.post_save, "field 'headerOp'");
		// This id comes from the support design library's R class rather than the app's own R, so
		// the bound layout must hold a view with that library id.
		target.headerTitle = finder.castView((View)finder.findRequiredView(source, android.support.design.R.id.title, "field 'headerTitle'"), android.support.design.R.id.title, "field 'headerTitle'");
		// The Chinese and Chinese-one groups each bind a layout, an arrow image and a text view,
		// so both subject rows need all three ids in the layout.
		target.subJectRelativeLayout = finder.castView((View)finder.findRequiredView(source, R.id.homework_subject_layout_chinese, "field 'subJectRelativeLayout'"), R.id.homework_subject_layout_chinese, "field 'subJectRelativeLayout'");
		target.imageViewSubjectChinese = finder.castView((View)finder.findRequiredView(source, R.id.arrow_subject_chinese, "field 'imageViewSubjectChinese'"), R.id.arrow_subject_chinese, "field 'imageViewSubjectChinese'");
		target.textViewChinese = finder.castView((View)finder.findRequiredView(source, R.id.tv_subject_chinese, "field 'textViewChinese'"), R.id.tv_subject_chinese, "field 'textViewChinese'");
		target.subJectRelativeLayoutOne = finder.castView((View)finder.findRequiredView(source, R.id.homework_subject_layout_chinese_one, "field 'subJectRelativeLayoutOne'"), R.id.homework_subject_layout_chinese_one, "field 'subJectRelativeLayoutOne'");
		target.imageViewSubjectChineseOne = finder.castView((View)finder.findRequiredView(source, R.id.arrow_subject_chinese_one, "field 'imageViewSubjectChineseOne'"), R.id.arrow_subject_chinese_one, "field 'imageViewSubjectChineseOne'");
		target.textViewChineseOne = finder.castView((View)finder.findRequiredView(source, R.id.tv_subject_chinese_one, "field 'textViewChineseOne'"), R.id.tv_subject_chinese_one, "field 'textViewChineseOne'");
		// contentLayout and oralLayout are assigned without castView, so these fields take the
		// plain View returned by the lookup.
		target.contentLayout = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
		target.oralLayout = finder.findRequiredView(source, R.id.oral_layout, "field 'oralLayout'");
		target.tvReceiver = finder.castView((View)finder.findRequiredView(source, R.id.tv_receiver, "field 'tvReceiver'"), R.id.tv_receiver, "field 'tvReceiver'");
		target.homeworkReceiverLayout = finder.castView((View)finder.findRequiredView(source, R.id.homework_receiver_layout, "field 'homeworkReceiverLayout'"), R.id.homework_receiver_layout, "field 'homeworkReceiverLayout'");
		target.mHomeWorkTitleEditP1 = finder.castView((View)finder.findRequiredView(source, R.id.homework_name_p1, "field 'mHomeWorkTitleEditP1'"), R.id.homework_name_p1, "field 'mHomeWorkTitleEditP1'");
		target.mHomeWorkTitleEditP2 = finder.castView((View)finder.findRequiredView(source, R.id.homework_name_p2, "field 'mHomeWorkTitleEditP2'"), R.id.homework_name_p2, "field 'mHomeWorkTitleEditP2'");
		target.mHomeworkContentEdit = finder.castView((View)finder.findRequiredView(source, R.id.post_description, "field 'mHomeworkContentEdit'"), R.id.post_description, "field 'mHomeworkContentEdit'");
		// The radio group and its two buttons are bound separately, which gives the target both
		// the group and each choice.
		target.rgPublicMode = finder.castView((View)finder.findRequiredView(source, R.id.rg_public_mode, "field 'rgPublicMode'"), R.id.rg_public_mode, "field 'rgPublicMode'");
		target.rbPublic = finder.castView((View)finder.findRequiredView(source, R.id.rb_public, "field 'rbPublic'"), R.id.rb_public, "field 'rbPublic'");
		target.rbPrivate = finder.castView((View)finder.findRequiredView(source, R.id.rb_private, "field 'rbPrivate'"), R.id.rb_private, "field 'rbPrivate'");
		target.publicModeTip = finder.castView((View)finder.findRequiredView(source, R.id.public_mode_tip, "field 'publicModeTip'"), R.id.public_mode_tip, "field 'publicModeTip'");
		target.deadline_ico = finder.castView((View)finder.findRequiredView(source, R.id.deadline_ico, "field 'deadline_ico'"), R.id.deadline_ico, "field 'deadline_ico'");
		target.mDeadlineDateText = finder.castView((View)finder.findRequiredView(source, R.id.deadline_time, "field 'mDeadlineDateText'"), R.id.deadline_time, "field 'mDeadlineDateText'");
		target.mRecordImage = finder.castView((View)finder.findRequiredView(source, R.id.icon_recorder, "field 'mRecordImage'"), R.id.icon_recorder, "field 'mRecordImage'");
		target.mPicImage = finder.castView((View)finder.findRequiredView(source, R.id.icon_pic, "field 'mPicImage'"), R.id.icon_pic, "field 'mPicImage'");
		// The record-only layout and the record-with-picture layout each bind a container, an
		// audio view and a delete button, so both attachment arrangements must be present in the
		// layout.
		target.mOnlyRecordLayout = finder.castView((View)finder.findRequiredView(source, R.id.attchments_only_record_layout, "field 'mOnlyRecordLayout'"), R.id.attchments_only_record_layout, "field 'mOnlyRecordLayout'");
		target.singleAudioView = finder.castView((View)finder.findRequiredView(source, R.id.single_audio_view, "field 'singleAudioView'"), R.id.single_audio_view, "field 'singleAudioView'");
		target.mOnlyRecordDeleteImg = finder.castView((View)finder.findRequiredView(source, R.id.btn_delete_record, "field 'mOnlyRecordDeleteImg'"), R.id.btn_delete_record, "field 'mOnlyRecordDeleteImg'");
		target.mRecordLayout = finder.castView((View)finder.findRequiredView(source, R.id.attchments_record_layout, "field 'mRecordLayout'"), R.id.attchments_record_layout, "field 'mRecordLayout'");
		target.recordWithPic = finder.castView((View)finder.findRequiredView(source, R.id.record_with_pic, "field 'recordWithPic'"), R.id.record_with_pic, "field 'recordWithPic'");
		target.mRecordDeleteImg = finder.castView((View)finder.findRequiredView(source, R.id.btn_delete_record_img, "field 'mRecordDeleteImg'"), R.id.btn_delete_record_img, "field 'mRecordDeleteImg'");
		target.mPicgrid = finder.castView((View)finder.findRequiredView(source, R.id.picgrid, "field 'mPicgrid'"), R.id.picgrid, "field 'mPicgrid'");
		target.bookLayout = finder.castView((View)finder.findRequiredView(source, R.id.homework_book_layout, "field 'bookLayout'"), R.id.homework_book_layout, "field 'bookLayout'");
		target.etOralContent = finder.castView((View)finder.findRequiredView(source, R.id.et_oral_content, "field 'etOralContent'"), R.id.et_oral_content, "field 'etOralContent'");
		target.tvOralVerifyResult = finder.castView((View)finder.findRequiredView(source, R.id.tv_oral_verify_result, "field 'tvOralVerifyResult'"), R.id.tv_oral_verify_result, "field 'tvOralVerifyResult'");
		// first_page and second_page, like contentLayout, are stored as plain Views with no cast.
		target.first_page = finder.findRequiredView(source, R.id.first_page, "field 'first_page'");
		target.second_page = finder.findRequiredView(source, R.id.second_page, "field 'second_page'");
	}

	/**
	 * Nulling every bound field drops the target's references to the views, so they are not kept
	 * alive by the target after unbind; a field read after this call is null.
	 */
	@Override
	public void unbind(T target) {
		target.wordCounterTv = null;
		target.headerOp = null;
		target.headerTitle = null;
		target.subJectRelativeLayout = null;
		target.imageViewSubjectChinese = null;
		target.textViewChinese = null;
		target.subJectRelativeLayoutOne = null;
		target.imageViewSubjectChineseOne = null;
		target.textViewChineseOne = null;
		target.contentLayout = null;
		target.oralLayout = null;
		target.tvReceiver = null;
		target.homeworkReceiverLayout = null;
		target.mHomeWorkTitleEditP1 = null;
		target.mHomeWorkTitleEditP2 = null;
		target.mHomeworkContentEdit = null;
		target.rgPublicMode = null;
		target.rbPublic = null;
		target.rbPrivate = null;
		target.publicModeTip = null;
		target.deadline_ico = null;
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
		target.bookLayout = null;
		target.etOralContent = null;
		target.tvOralVerifyResult = null;
		target.first_page = null;
		target.second_page = null;
	}

}
