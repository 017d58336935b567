/*
 * Wires the fragment's layout views to its fields and click handlers in bind, then clears those
 * field references in unbind. bind looks up each id in source through the finder, casts the view
 * to the field's declared type, and for clickable views attaches a debouncing listener that calls
 * back into the target fragment. The quoted descriptions only name the field or method in the
 * finder's error when a required view is missing or has the wrong type. The fragment's handlers
 * depend on fields assigned here, so binding must happen before they run.
 */
package cn.com.belterix.sms.sender;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;

public class SmsSenderFragment$$ViewBinder<T extends SmsSenderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id fails bind itself instead of leaving a null field
   * behind. The single view variable is reused for each id, which is why each listener is attached
   * before the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rec_teacher, "field 'recTeacherTv'");
    target.recTeacherTv = finder.castView(view, R.id.rec_teacher, "field 'recTeacherTv'");
    view = finder.findRequiredView(source, R.id.rec_parent, "field 'recParentTv'");
    target.recParentTv = finder.castView(view, R.id.rec_parent, "field 'recParentTv'");
    view = finder.findRequiredView(source, R.id.rec_student, "field 'recStudentTv'");
    target.recStudentTv = finder.castView(view, R.id.rec_student, "field 'recStudentTv'");
    view = finder.findRequiredView(source, R.id.rec_other, "field 'recOtherTv'");
    target.recOtherTv = finder.castView(view, R.id.rec_other, "field 'recOtherTv'");
    view = finder.findRequiredView(source, R.id.rec_teacher_more, "field 'recTeacherMoreTv'");
    target.recTeacherMoreTv = finder.castView(view, R.id.rec_teacher_more, "field 'recTeacherMoreTv'");
    view = finder.findRequiredView(source, R.id.rec_parent_more, "field 'recParentMoreTv'");
    target.recParentMoreTv = finder.castView(view, R.id.rec_parent_more, "field 'recParentMoreTv'");
    view = finder.findRequiredView(source, R.id.rec_student_more, "field 'recStudentMoreTv'");
    target.recStudentMoreTv = finder.castView(view, R.id.rec_student_more, "field 'recStudentMoreTv'");
    view = finder.findRequiredView(source, R.id.rec_other_more, "field 'recOtherMoreTv'");
    target.recOtherMoreTv = finder.castView(view, R.id.rec_other_more, "field 'recOtherMoreTv'");
    view = finder.findRequiredView(source, R.id.slipBtn, "field 'slipButton'");
    target.slipButton = finder.castView(view, R.id.slipBtn, "field 'slipButton'");
    view = finder.findRequiredView(source, R.id.timeline, "field 'timeLine'");
    // timeLine and timeLayout are declared as plain View, so they are assigned without a cast; the
    // fragment only toggles their visibility.
    target.timeLine = view;
    view = finder.findRequiredView(source, R.id.timeL, "field 'timeLayout'");
    target.timeLayout = view;
    // This view backs both a field and a click method, so its lookup description names both for
    // the error message.
    view = finder.findRequiredView(source, R.id.timeText, "field 'timeTv' and method 'showTimerPicker'");
    target.timeTv = finder.castView(view, R.id.timeText, "field 'timeTv'");
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap opens the
    // time picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimerPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv' and method 'sendSms'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    // Debouncing here keeps a double tap on the header action from handing the text to the send
    // path twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSms();
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tipsTv'");
    target.tipsTv = finder.castView(view, R.id.tips, "field 'tipsTv'");
    // The four receiver rows share selectReceivers and pass the clicked view, which the fragment
    // switches on by id to choose the role.
    view = finder.findRequiredView(source, R.id.teacherL, "method 'selectReceivers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReceivers(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.studentL, "method 'selectReceivers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReceivers(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.parentL, "method 'selectReceivers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReceivers(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.otherL, "method 'selectReceivers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReceivers(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.header_back, "method 'backPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.recTeacherTv = null;
    target.recParentTv = null;
    target.recStudentTv = null;
    target.recOtherTv = null;
    target.recTeacherMoreTv = null;
    target.recParentMoreTv = null;
    target.recStudentMoreTv = null;
    target.recOtherMoreTv = null;
    target.slipButton = null;
    target.timeLine = null;
    target.timeLayout = null;
    target.timeTv = null;
    target.titleTv = null;
    target.operateTv = null;
    target.editText = null;
    target.tipsTv = null;
  }
}
