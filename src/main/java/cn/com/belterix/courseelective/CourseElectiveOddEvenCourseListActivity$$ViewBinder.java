/*
 * Looks up each required view of the course list screen by resource ID and stores it in the
 * matching field of the target activity. unbind clears the same seven fields, so the activity
 * stops holding references to the views.
 */
package cn.com.belterix.courseelective;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class CourseElectiveOddEvenCourseListActivity$$ViewBinder<T extends CourseElectiveOddEvenCourseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the ID is absent from source,
    // so every view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.widget_header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_op, "field 'tvOp'");
    target.tvOp = finder.castView(view, R.id.tv_op, "field 'tvOp'");
    // The divider ID comes from a different package's R class. divider and view_empty are declared
    // as plain View, so they are assigned without castView.
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.lv_course, "field 'lvCourse'");
    target.lvCourse = finder.castView(view, R.id.lv_course, "field 'lvCourse'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = view;
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.tvOp = null;
    target.divider = null;
    target.tvTip = null;
    target.lvCourse = null;
    target.view_empty = null;
  }
}
