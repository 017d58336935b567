/*
 * Looks up each view the publish screen needs by its resource id and stores it in a field of the
 * TweetPubView target, then clears those fields again. bind runs the lookups in a fixed order
 * against whatever source the Finder searches. unbind sets the same fields back to null, so the
 * target keeps no view references afterwards. The two methods must stay in step: a field added to
 * bind needs a matching null assignment in unbind.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * Works for TweetPubView and any subclass, and writes the target's fields directly rather than
 * through setters, so every field named here must exist and be reachable from this package.
 */
public class TweetPubView$$ViewBinder<T extends TweetPubView> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair of lines finds one required view and stores it. findRequiredView fails, quoting the
   * field description, if the id is absent from source. A layout missing any of these ids
   * therefore stops binding at that lookup and leaves every later field unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch variable reused for every lookup; it holds only the most recent view before that
    // view is cast or assigned.
    View view;
    view = finder.findRequiredView(source, R.id.cb_checked, "field 'cbChecked'");
    // castView converts the found view to the declared type of cbChecked, inferred from the
    // assignment. A view of another type makes binding fail with the field description instead of
    // a bare ClassCastException.
    target.cbChecked = finder.castView(view, R.id.cb_checked, "field 'cbChecked'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_scrollview, "field 'scrollContent'");
    target.scrollContent = finder.castView(view, R.id.view_tweet_publish_scrollview, "field 'scrollContent'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    // vLoading is stored without castView, so its field type must accept any View; the same holds
    // for the other direct assignments: rivReceiverAdd, receiverView, smsLay, timerLayout,
    // picAction and recordAcion.
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_receiver, "field 'llReceiver'");
    target.llReceiver = finder.castView(view, R.id.view_tweet_publish_receiver, "field 'llReceiver'");
    // rivReceiverAdd is kept as a plain View, while the sibling add controls rivSubjectAdd,
    // rivCourseAdd and rivClassroomAdd go through castView, so only those three must match a
    // specific type.
    view = finder.findRequiredView(source, R.id.view_tweet_publish_receiver_add, "field 'rivReceiverAdd'");
    target.rivReceiverAdd = view;
    view = finder.findRequiredView(source, R.id.tv_choose_count, "field 'tvReceiverCount'");
    target.tvReceiverCount = finder.castView(view, R.id.tv_choose_count, "field 'tvReceiverCount'");
    // receiverView comes from receiver_ll, an id separate from the llReceiver container, so the
    // layout must supply both ids.
    view = finder.findRequiredView(source, R.id.receiver_ll, "field 'receiverView'");
    target.receiverView = view;
    view = finder.findRequiredView(source, R.id.view_tweet_publish_title, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.view_tweet_publish_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_title_input, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.view_tweet_publish_title_input, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject, "field 'llSubject'");
    target.llSubject = finder.castView(view, R.id.view_tweet_publish_subject, "field 'llSubject'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject_input, "field 'etSubject'");
    target.etSubject = finder.castView(view, R.id.view_tweet_publish_subject_input, "field 'etSubject'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_subject_add, "field 'rivSubjectAdd'");
    target.rivSubjectAdd = finder.castView(view, R.id.view_tweet_publish_subject_add, "field 'rivSubjectAdd'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_course, "field 'llCourse'");
    target.llCourse = finder.castView(view, R.id.view_tweet_publish_course, "field 'llCourse'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_course_input, "field 'etCourse'");
    target.etCourse = finder.castView(view, R.id.view_tweet_publish_course_input, "field 'etCourse'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_course_add, "field 'rivCourseAdd'");
    target.rivCourseAdd = finder.castView(view, R.id.view_tweet_publish_course_add, "field 'rivCourseAdd'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom, "field 'llClassroom'");
    target.llClassroom = finder.castView(view, R.id.view_tweet_publish_classroom, "field 'llClassroom'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom_input, "field 'etClassroom'");
    target.etClassroom = finder.castView(view, R.id.view_tweet_publish_classroom_input, "field 'etClassroom'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_classroom_add, "field 'rivClassroomAdd'");
    target.rivClassroomAdd = finder.castView(view, R.id.view_tweet_publish_classroom_add, "field 'rivClassroomAdd'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.view_tweet_publish_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_content_input, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.view_tweet_publish_content_input, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_pictures, "field 'gvPictures'");
    target.gvPictures = finder.castView(view, R.id.view_tweet_publish_pictures, "field 'gvPictures'");
    view = finder.findRequiredView(source, R.id.noticeRepeatList, "field 'repeatList'");
    target.repeatList = finder.castView(view, R.id.noticeRepeatList, "field 'repeatList'");
    view = finder.findRequiredView(source, R.id.rtl_sms, "field 'smsLay'");
    target.smsLay = view;
    view = finder.findRequiredView(source, R.id.smsCb, "field 'smsCb'");
    target.smsCb = finder.castView(view, R.id.smsCb, "field 'smsCb'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_admin, "field 'adminLayout'");
    target.adminLayout = finder.castView(view, R.id.view_tweet_publish_admin, "field 'adminLayout'");
    view = finder.findRequiredView(source, R.id.view_tweet_publish_admin_input, "field 'adminEditText'");
    target.adminEditText = finder.castView(view, R.id.view_tweet_publish_admin_input, "field 'adminEditText'");
    view = finder.findRequiredView(source, R.id.send_timer, "field 'timerLayout'");
    target.timerLayout = view;
    view = finder.findRequiredView(source, R.id.timer_text, "field 'timerText'");
    target.timerText = finder.castView(view, R.id.timer_text, "field 'timerText'");
    view = finder.findRequiredView(source, R.id.view_settings_timer, "field 'timerSetting'");
    target.timerSetting = finder.castView(view, R.id.view_settings_timer, "field 'timerSetting'");
    // The three receiver checkboxes are bound from ids spelled notifacation_receiver_checkbox_*;
    // these references must match the names in R exactly, so renaming the layout ids means
    // changing them here too.
    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_teacher, "field 'teacherBox'");
    target.teacherBox = finder.castView(view, R.id.notifacation_receiver_checkbox_teacher, "field 'teacherBox'");
    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_parent, "field 'parentBox'");
    target.parentBox = finder.castView(view, R.id.notifacation_receiver_checkbox_parent, "field 'parentBox'");
    view = finder.findRequiredView(source, R.id.notifacation_receiver_checkbox_student, "field 'studentBox'");
    target.studentBox = finder.castView(view, R.id.notifacation_receiver_checkbox_student, "field 'studentBox'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");
    target.vVoice = finder.castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");
    view = finder.findRequiredView(source, R.id.tv_publish_admin, "field 'tvPublishAdmin'");
    target.tvPublishAdmin = finder.castView(view, R.id.tv_publish_admin, "field 'tvPublishAdmin'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnWords'");
    target.btnWords = finder.castView(view, R.id.view_note_publish_words_left, "field 'btnWords'");
    // The two icons are kept as plain Views and no listener is attached here, so bind only makes
    // them reachable from the target.
    view = finder.findRequiredView(source, R.id.icon_pic, "field 'picAction'");
    target.picAction = view;
    view = finder.findRequiredView(source, R.id.icon_recorder, "field 'recordAcion'");
    target.recordAcion = view;
  }

  /**
   * Clears every field that bind assigned, in the same order, so the target no longer references
   * the layout's views. It does not check whether bind completed and just writes null to fields
   * that were never set.
   */
  @Override public void unbind(T target) {
    target.cbChecked = null;
    target.scrollContent = null;
    target.vLoading = null;
    target.ivLoading = null;
    target.llReceiver = null;
    target.rivReceiverAdd = null;
    target.tvReceiverCount = null;
    target.receiverView = null;
    target.llTitle = null;
    target.etTitle = null;
    target.llSubject = null;
    target.etSubject = null;
    target.rivSubjectAdd = null;
    target.llCourse = null;
    target.etCourse = null;
    target.rivCourseAdd = null;
    target.llClassroom = null;
    target.etClassroom = null;
    target.rivClassroomAdd = null;
    target.llContent = null;
    target.etContent = null;
    target.gvPictures = null;
    target.repeatList = null;
    target.smsLay = null;
    target.smsCb = null;
    target.adminLayout = null;
    target.adminEditText = null;
    target.timerLayout = null;
    target.timerText = null;
    target.timerSetting = null;
    target.teacherBox = null;
    target.parentBox = null;
    target.studentBox = null;
    target.vVoice = null;
    target.tvPublishAdmin = null;
    target.btnWords = null;
    target.picAction = null;
    target.recordAcion = null;
  }
}
