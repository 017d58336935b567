/*
 * Butter Knife binder that attaches each view field of the meeting-creation screen to its layout
 * view, and later clears those fields. bind looks up every id in source through the finder as a
 * required view, casts it to the field's type and stores it on the target. unbind sets the same
 * nine fields to null, so the target stops holding its views once unbinding is done.
 */
package cn.com.belterix.videomeeting;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

public class VideoMeetingCreateActivity$$ViewBinder<T extends VideoMeetingCreateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is passed to the finder to name the field being looked up, so any lookup or
    // cast problem can be traced to a field.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.tv_meeting_duration, "field 'tvMeetingDuration'");
    target.tvMeetingDuration = finder.castView(view, R.id.tv_meeting_duration, "field 'tvMeetingDuration'");
    view = finder.findRequiredView(source, R.id.ll_meeting_duration, "field 'llMeetingDuration'");
    target.llMeetingDuration = finder.castView(view, R.id.ll_meeting_duration, "field 'llMeetingDuration'");
    view = finder.findRequiredView(source, R.id.tv_create_meeting, "field 'tvCreateMeeting'");
    target.tvCreateMeeting = finder.castView(view, R.id.tv_create_meeting, "field 'tvCreateMeeting'");
    view = finder.findRequiredView(source, R.id.et_meeting_name, "field 'etMeetingName'");
    target.etMeetingName = finder.castView(view, R.id.et_meeting_name, "field 'etMeetingName'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    // ll_choose_people is declared as a plain View, so the found view is stored directly without a
    // castView step.
    view = finder.findRequiredView(source, R.id.ll_choose_people, "field 'll_choose_people'");
    target.ll_choose_people = view;
  }

  /**
   * Mirrors bind field for field: a new binding added above needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.gridview = null;
    target.tvMeetingDuration = null;
    target.llMeetingDuration = null;
    target.tvCreateMeeting = null;
    target.etMeetingName = null;
    target.tvSize = null;
    target.ll_choose_people = null;
  }
}
